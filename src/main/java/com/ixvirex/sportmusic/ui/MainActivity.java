/*
 * Hosts the app's three swipeable pages (music, sport, headset) in a ViewPager, with tab titles
 * and a sliding underline that follow the current page. On creation it starts HeadSetService and
 * registers a receiver that closes the screen on logout or app-close broadcasts. It also downloads
 * the user's sport records in the background, stores each locally once it has been saved back, and
 * asks the user to turn Bluetooth on if it is off. Tab clicks only move the pager, so title colour
 * and underline position are both driven by the pager's listener. onDestroy stops the service and
 * removes the receiver set up in onCreate.
 */
package com.ixvirex.sportmusic.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvirex.account.shared.DroiAccount;
import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sdk.core.DroiQueryCallback;
import com.ixvirex.sdk.selfupdate.DroiUpdate;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.SportsData;
import com.ixvirex.sportmusic.service.HeadSetService;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.StatusBarUtils;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private TextView mTabMusicTv;
    private TextView mTabSportTv;
    private TextView mTabHeadSetTv;
    private ViewPager mPageVp;
    private List<Fragment> fragmentList;
    private ImageView mTabLineIv;
    /**
     * Kept so that onDestroy stops exactly the service that onCreate started.
     */
    private Intent intent;
    private ImageView personInfo;
    /**
     * Identity that filters the remote SportsData query: the WeChat id first, with the account id
     * as a fallback when it is empty.
     */
    private String openId;

    /**
     * 蓝牙
     */
    private BluetoothAdapter mBluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DroiUpdate.update(this);
        StatusBarUtils.transparencyBar(this, false);
        // Both actions handled by mBroadcast make the activity finish, and the receiver is
        // unregistered again in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixvirex.sportmusic.logout");
        intentFilter.addAction("com.ixvirex.close.app");
        registerReceiver(mBroadcast, intentFilter);
        intent = new Intent(this, HeadSetService.class);
        startService(intent);
        // The order matters: initData sets mBluetoothAdapter before openBluetooth reads it, and
        // initTabLine fetches mTabLineIv before initFragment calls setTabLine(1).
        initView();
        initData();
        initTabLine();
        initFragment();
        openBluetooth();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mTabMusicTv = (TextView) findViewById(R.id.tab_music_tv);
        mTabSportTv = (TextView) findViewById(R.id.tab_sport_tv);
        mTabHeadSetTv = (TextView) findViewById(R.id.tab_headset_tv);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        mTabMusicTv.setOnClickListener(this);
        mTabHeadSetTv.setOnClickListener(this);
        mTabSportTv.setOnClickListener(this);
        personInfo = (ImageView) findViewById(R.id.person_info_img);
        personInfo.setOnClickListener(this);

    }

    private void initData() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        openId = Tools.getWeChatOpenid();
        // 如果open微信取不到，读droiAccount
        if (TextUtils.isEmpty(openId))
            openId = DroiAccount.getInstance(this).getOpenId();

        // 1.查询条件
        DroiCondition cond = DroiCondition.cond("openID", "EQ", openId);

        // 2.构造查询对象并设置查询条件
        DroiQuery droiQuery = DroiQuery.Builder.newBuilder().query(SportsData.class).where(cond).build();

        // 3.异步查询
        droiQuery.runQueryInBackground(new DroiQueryCallback<SportsData>() {
            @Override
            public void result(List<SportsData> list, DroiError droiError) {
                Log.i("hph", "list.size=" + list.size());
                Log.i("hph", "droiError.isOk=" + droiError.isOk());
                Log.i("hph", "droiError=" + droiError.toString());

                // Records are processed only when at least one came back and the error reports ok;
                // an empty result and a failed query both end in the download-failed toast.
                if (list.size() > 0 && droiError.isOk()) {
                    for (int i = 0; i < list.size(); i++) {
                        final SportsData sportsData = list.get(i);
                        sportsData.setTotalStep(sportsData.getTotalStep());
                        sportsData.setIsUpload(sportsData.getIsUpload());
                        sportsData.setSportDate(sportsData.getSportDate());

                        // Each record is first written back through saveInBackground, and it is
                        // added to the local database through DbHelper only when that save reports
                        // success, so a record whose save fails is not stored locally.
                        sportsData.saveInBackground(new DroiCallback<Boolean>() {
                            @Override
                            public void result(Boolean aBoolean, DroiError droiError) {
                                if (aBoolean && droiError.isOk()) {
                                    DbHelper.getInstance().insert(sportsData);
                                }
                            }
                        });
                    }
                } else {
                    Tools.makeToast(getString(R.string.download_sport_data_failed));
                }
            }
        });
    }


    /**
     * 初始化滑块的位置
     */
    private void initTabLine() {
        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        // The underline starts 16dp from the left edge, the same offset setTabLine adds for index
        // 0.
        lp.setMargins(Tools.dip2px(16), 0, 0, 0);
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * Updating current title according to the current page position
     *
     * @param position
     */
    private void updateTitle(int position) {
        // Gives the tab at this position main_text_color and greys out the other two; a position
        // outside 0..2 leaves every colour as it was.
        switch (position) {
            case 0:
                mTabMusicTv.setTextColor(getResources().getColor(
                        R.color.main_text_color));
                mTabSportTv.setTextColor(getResources().getColor(
                        R.color.title_unselect_color));
                mTabHeadSetTv.setTextColor(getResources().getColor(
                        R.color.title_unselect_color));
                break;
            case 1:
                mTabMusicTv.setTextColor(getResources().getColor(
                        R.color.title_unselect_color));
                mTabSportTv.setTextColor(getResources().getColor(
                        R.color.main_text_color));
                mTabHeadSetTv.setTextColor(getResources().getColor(
                        R.color.title_unselect_color));
                break;
            case 2:
                mTabMusicTv.setTextColor(getResources().getColor(
                        R.color.title_unselect_color));
                mTabSportTv.setTextColor(getResources().getColor(
                        R.color.title_unselect_color));
                mTabHeadSetTv.setTextColor(getResources().getColor(
                        R.color.main_text_color));
                break;
            default:
        }
    }

    /**
     * 初始化将要被viewpager显示的fragment
     */
    private void initFragment() {
        fragmentList = new ArrayList<Fragment>();
        SportFragment sportFragment = new SportFragment();
        MusicFragment musicFragment = new MusicFragment();
        HeadsetFragment headsetFragment = new HeadsetFragment();
        // The insertion order fixes the page indexes (0 music, 1 sport, 2 headset), which onClick
        // and updateTitle both rely on.
        fragmentList.add(musicFragment);
        fragmentList.add(sportFragment);
        fragmentList.add(headsetFragment);

        FragmentAdapter mFragmentAdapter = new FragmentAdapter(
                getSupportFragmentManager());
        mPageVp.setAdapter(mFragmentAdapter);
        // The sport tab opens first. The title and the tab line are set explicitly because the
        // page listener is attached only after this call.
        mPageVp.setCurrentItem(1);
        updateTitle(1);
        setTabLine(1);
        // A limit of 3 covers every other page from any position, so none of the three fragments
        // is destroyed while swiping.
        mPageVp.setOffscreenPageLimit(3);
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Adding the fractional offset gives a continuous index; halfway from page 1 to
                // page 2 yields 1.5, so the line sits midway between those tabs.
                setTabLine(position + positionOffset);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void openBluetooth() {
        // The prompt appears only when the device has a Bluetooth adapter and it is off;
        // getDefaultAdapter returns null on a device without Bluetooth, and then nothing is shown.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            // 提示打开蓝牙
            MyAlertDialog builder = new MyAlertDialog(this);
            builder.setTitle(R.string.alert_title);
            builder.setMessage(getResources().getString(R.string.tip_open_bt));
            builder.setRightButton(R.string.open_bluetooth, new MyAlertDialog.OnClickListener() {

                @Override
                public void onClick(int witch) {
                    if (mBluetoothAdapter != null) {
                        // Turns Bluetooth on directly through the adapter once the user confirms.
                        mBluetoothAdapter.enable();
                    }

                }
            });
            // Cancel leaves Bluetooth off and adds no handling of its own.
            builder.setLeftButton(R.string.bottom_cancle, new MyAlertDialog.OnClickListener() {

                @Override
                public void onClick(int witch) {

                }
            });
            builder.show();
        }
    }

    @Override
    public void onClick(View v) {
        onclick = true;
        // Tab ids map to the same indexes as fragmentList; setCurrentItem then fires the page
        // listener, which updates the title and the underline.
        switch (v.getId()) {
            case R.id.tab_music_tv:
                mPageVp.setCurrentItem(0);
                break;
            case R.id.tab_sport_tv:
                mPageVp.setCurrentItem(1);
                break;
            case R.id.tab_headset_tv:
                mPageVp.setCurrentItem(2);
                break;
            case R.id.person_info_img:
                startActivity(new Intent(this, PersonalInfoActivity.class));
                break;
            default:
                break;
        }
    }

    private boolean onclick = false;

    /**
     * Serves pages straight from fragmentList, so the list must already be filled when the adapter
     * is set on the pager.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * 设置滑块的位置
     */
    private void setTabLine(float index) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        // Margin = index * 150dp / 3 + 16dp; while swiping, the index carries the page offset
        // (0..1), so the line moves between two tabs. With dip2px(150)=450 and dip2px(16)=48,
        // index 2 gives 2*450/3 + 48 = 348px.
        lp.setMargins((int) (index * Tools.dip2px(150) / 3) + Tools.dip2px(16), 0, 0, 0);
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // HeadSetService keep running until a close broadcast or the system ends them.
        moveTaskToBack(true);
    }

    /**
     * 登出和退出应用时的广播
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logout and app close are handled the same way; finishing leads to onDestroy, which
            // stops the service and unregisters this receiver.
            String action = intent.getAction();
            if ("com.ixvirex.sportmusic.logout".equals(action)) {
                finish();
            } else if ("com.ixvirex.close.app".equals(action)) {
                finish();
            }
        }

    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service with the intent saved in onCreate, then removes the receiver
        // registered there.
        stopService(intent);
        unregisterReceiver(mBroadcast);
    }
}
