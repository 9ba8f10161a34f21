/*
 * Shows the connected headset's name, connection state and today's step count, and syncs step
 * totals from the headset to a local database and then to a cloud backend. initData binds the
 * views to the device state and is run again from onCreateView, onResume and setUserVisibleHint,
 * so it must be safe to repeat. A pull-to-refresh asks the device for totals through
 * mGetTotalCallback. Its success callback writes each day's total locally with the upload flag
 * cleared. Its end callback uploads the pending rows, updating a server record that has the same
 * date or saving a new one, and sets each row's flag once its save succeeds.
 */
package com.ixvirex.sportmusic.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvirex.account.shared.DroiAccount;
import com.ixvirex.btlib.service.BtDevice;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sdk.core.DroiQueryCallback;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.SportsData;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.tools.Util;
import com.ixvirex.sportmusic.view.MyActionBar;
import com.ixvirex.sportmusic.view.MyAlertDialog;
import com.ixvirex.sportmusic.view.StepView;
import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class HeadsetFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private MyActionBar myActionBar;
    private View mHeadSetView;
    private StepView mStepView;
    /**
     * These views are looked up once in initView, and every later callback and initData call
     * updates the same instances.
     */
    private RelativeLayout mDeviceBottomRL, mDeviceConnectRL, mManageHeadsetMusicRL, mAddDeviceRl;
    private ImageView mDeviceIconImg, mManageHeadsetMusicImg, mConnectingPointImg;
    private TextView mDeviceNameTV, mDeviceNameBottomTV, mDeviceConnectStateTV, mSyncDeviceDataStateTv;
    private Button mAddDeviceBt;
    private PullToRefreshScrollView mPullRefreshView;
    private LoadingLayoutProxy mLoadingLayoutProxy;

    private String mParam1;
    private String mParam2;
    /**
     * Set only after the views have been inflated, so setUserVisibleHint can skip initData while
     * the views are still null.
     */
    private boolean isPrepare = false;
    private List<SportsData> mSportList = new ArrayList<>();
    private SportsData mSportDataItem = new SportsData();
    /**
     * Nothing in this class sets this to true, so every total written by mGetTotalCallback.success
     * is stored as not yet uploaded.
     */
    private boolean isUploaded = false;
    private String mOpenId;
    /**
     * Starts true, so the "sync done" label stays hidden until a connect callback or the CONNECTED
     * branch of initData clears it.
     */
    private boolean isDisconnect = true;
    private BluetoothAdapter mBluetoothAdapter;
    private int mTodayStep;
    private BtDevice mBtDevice;
    /**
     * Receives the result of every mBtDevice.connect call made by initData and by the
     * device_connect_rl click, and keeps the views and isDisconnect in step with the link.
     */
    private BtDevice.ConnectCallback mConnectDeviceCallback = new BtDevice.ConnectCallback() {
        @Override
        public void success(BtDevice device) {
            // Keeps the device object passed back, so later refreshes and clicks use it.
            mBtDevice = device;
            mDeviceNameTV.setText(mBtDevice.getName());
            mDeviceNameBottomTV.setText(mBtDevice.getName());
            mDeviceConnectStateTV.setText(HeadsetFragment.this.getString(R.string.device_connect));
            mDeviceIconImg.setVisibility(View.VISIBLE);
            mDeviceIconImg.setImageResource(Util.getProductSearchIcon(mBtDevice.getName(), true));
            mManageHeadsetMusicImg.setImageResource(R.drawable.manage_headset_music_normal);
            mPullRefreshView.setVisibility(View.VISIBLE);
            mAddDeviceRl.setVisibility(View.GONE);
            mConnectingPointImg.setVisibility(View.GONE);
            // Sets the two global Tools flags that are cleared again only in disconnect, where the
            // cadence flag is reset.
            Tools.setIsObtainMusicList(true);
            Tools.setIsCandenceSong(true);
            isDisconnect = false;
            Log.i("hph", "success connect");
        }

        @Override
        public void fail(int state) {
            switch (state) {
                // Only code 0 resets the screen to the disconnected look and shows the timeout
                // toast. Code 1 only hides the sync label, and any other code changes nothing but
                // the log.
                case 0://time out
                    if (mBtDevice != null) {
                        mDeviceNameTV.setText(mBtDevice.getName());
                        mDeviceNameBottomTV.setText(mBtDevice.getName());
                        mDeviceIconImg.setImageResource(Util.getProductSearchIcon(mBtDevice.getName(), false));
                    }
                    mDeviceConnectStateTV.setText(HeadsetFragment.this.getString(R.string.device_disconnect));
                    mDeviceIconImg.setVisibility(View.VISIBLE);
                    mManageHeadsetMusicImg.setImageResource(R.drawable.manage_headset_music);
                    mConnectingPointImg.setVisibility(View.GONE);
                    mSyncDeviceDataStateTv.setVisibility(View.GONE);
                    Tools.makeToast(HeadsetFragment.this.getString(R.string.connect_time_out_toast));
                    break;
                case 1:
                    mSyncDeviceDataStateTv.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            Log.i("hph", "fail state=" + state);
        }

        @Override
        public void battery(int battery) {

        }

        @Override
        public void disconnect(BtDevice device) {
            // Reads the name from the stored mBtDevice field, not from the device argument.
            mDeviceNameTV.setText(mBtDevice.getName());
            mDeviceNameBottomTV.setText(mBtDevice.getName());
            mDeviceConnectStateTV.setText(HeadsetFragment.this.getString(R.string.device_disconnect));
            mDeviceIconImg.setVisibility(View.VISIBLE);
            mDeviceIconImg.setImageResource(Util.getProductSearchIcon(mBtDevice.getName(), false));
            mManageHeadsetMusicImg.setImageResource(R.drawable.manage_headset_music);
            mConnectingPointImg.setVisibility(View.GONE);
            mSyncDeviceDataStateTv.setVisibility(View.GONE);
            // Once this is true, onRefresh and onHeaderSize keep the sync label hidden.
            isDisconnect = true;
            Tools.setIsCandenceSong(false);
            Log.i("hph", "disconnect disconnect");
        }
    };

    /**
     * Passed to mBtDevice.getTotalStep from onRefresh. success is called with a step total and its
     * date string, and end is called once the sync has stopped.
     */
    private BtManagerService.GetTotalStepCallback mGetTotalCallback = new BtManagerService.GetTotalStepCallback() {

        @Override
        public void success(int step, String date) {

            // Only today's total moves the ring and is checked against the stored row. Totals for
            // other dates are just written to the database below.
            if (Tools.getTodaySportDate().equals(date)) {
                mStepView.setStep(Tools.getSportTargetStep(), step);
                mStepView.startAnim(1000, 500);
                mTodayStep = step;
                // Reloads today's stored row, keyed by the timestamp of today's date string, to
                // compare it with the device.
                mSportList = DbHelper.getInstance().getSportTotalStep(Tools.getTimeStamp(Tools.getTodaySportDate()));
                if (mSportList != null && mSportList.size() > 0) {
                    // A device total above the stored one marks that stored row as not uploaded,
                    // so the end callback sends it again. For example, 5200 from the device
                    // against 4800 stored clears the flag.
                    if (step > mSportList.get(0).getTotalStep()) {
                        SportsData itemData = mSportList.get(0);
                        itemData.setIsUpload(false);
                        DbHelper.getInstance().insert(itemData);
                    }
                }
            }
            // A new object is built for each callback, so a total for each date reported by the
            // device is written with this user's open id.
            mSportDataItem = new SportsData();
            mSportDataItem.setTotalStep(step);
            mSportDataItem.setSportDate(Tools.getTimeStamp(date));
            mSportDataItem.setIsUpload(isUploaded);
            mSportDataItem.setOpenID(mOpenId);
            DbHelper.getInstance().insert(mSportDataItem);
            Log.i("hph", "date=" + date);
            Log.i("hph", "step=" + step);
            Log.i("hph", "getTimeStamp=" + Tools.getTimeStamp(date));
            Log.i("hph", "mOpenId=" + mOpenId);
        }

        @Override
        public void end(BtManagerService.END_STATE state) {
            // Ends the refresh spinner before the upload starts, so the upload runs in the
            // background without blocking the list.
            mLoadingLayoutProxy.setProgressLabel("同步设备数据完成");
            mPullRefreshView.onRefreshComplete();
            Log.i("hph", "BtManagerService.END_STATE end");
            // Asks the server for this user's records whose sportDate timestamp is at or after the
            // timestamp of Tools.getPreTwoData().
            DroiCondition cond = DroiCondition.cond("sportDate", "GT_OR_EQ", Tools.getTimeStamp(Tools.getPreTwoData()))
                    .and(DroiCondition.cond("openID", "EQ", mOpenId));
            DroiQuery droiQuery = DroiQuery.Builder.newBuilder().query(SportsData.class).where(cond).build();
            // This local final list shadows the field of the same name, so the nested callbacks
            // all work on this one snapshot of the rows not yet uploaded.
            final List<SportsData> mSportList = DbHelper.getInstance().getSportDataIsUpload(false);
            // With no pending rows the server is never queried.
            if (mSportList != null && mSportList.size() > 0) {
                droiQuery.runQueryInBackground(new DroiQueryCallback<SportsData>() {
                    public void result(final List<SportsData> list, DroiError droiError) {
                        Log.i("hph", "server list=" + list.size());
                        Log.i("hph", "droiError=" + droiError.toString());
                        Log.i("hph", "errorCode=" + droiError.getCode());
                        // When the query fails, neither branch runs and the rows stay pending
                        // until the next refresh.
                        if (list.size() == 0 && droiError.isOk()) {
                            // If the server has no records in that range, all pending rows are
                            // saved at once, and each is flagged as uploaded only when the whole
                            // batch reports success.
                            DroiObject.saveAllInBackground(mSportList, new DroiCallback<Boolean>() {
                                public void result(Boolean aBoolean, DroiError droiError) {
                                    Log.i("hph", "aBoolean==" + aBoolean + "droiError==" + droiError.toString());
                                    if (aBoolean && droiError.isOk()) {
                                        for (int i = 0; i < mSportList.size(); i++) {
                                            Log.i("hph", "date1=" + mSportList.get(i).getSportDate());
                                            Log.i("hph", "step1=" + mSportList.get(i).getTotalStep());
                                            Log.i("hph", "mSportList.size()1=" + mSportList.size());
                                            SportsData dataItem = mSportList.get(i);
                                            dataItem.setIsUpload(true);
                                            DbHelper.getInstance().insert(dataItem);
                                        }
                                    }
                                }
                            });
                        } else if (list.size() > 0 && droiError.isOk()) {
                            // The server has records in that range, so each pending row either
                            // updates the server record with the same date or is saved as a new
                            // one.
                            Log.i("hph", "getPreTwoData=" + Tools.getTimeStamp(Tools.getPreTwoData()));
                            Log.i("hph", "getTodaySportDate=" + Tools.getTimeStamp(Tools.getTodaySportDate()));
                            Log.i("hph", "mSportList=" + mSportList.size());
                            // Collects the local rows that matched a server record, so the second
                            // loop can save only the rows that did not match.
                            ArrayList<SportsData> containList = new ArrayList<>();
                            for (int i = 0; i < mSportList.size(); i++) {
                                Log.i("hph", "date===" + mSportList.get(i).getSportDate());
                                Log.i("hph", "step===" + mSportList.get(i).getTotalStep());
                                for (int j = 0; j < list.size(); j++) {
                                    Log.i("hph", "mSportList.get(i).getSportDate()=" + mSportList.get(i).getSportDate());
                                    Log.i("hph", "SportsData) list.get(j)).getSportDate=" + list.get(j).getSportDate());
                                    // Dates are compared with equals on the stored timestamps, and
                                    // the inner loop stops at the first server record that
                                    // matches.
                                    if (mSportList.get(i).getSportDate().equals(list.get(j).getSportDate())) {
                                        {
                                            Log.i("hph", "local  getSportDate=" + mSportList.get(i).getSportDate());
                                            Log.i("hph", "server getSportDate=" + list.get(j).getSportDate());
                                            containList.add(mSportList.get(i));
                                            // Kept final for the callback, which flags this local
                                            // row as uploaded, not the server object that was
                                            // saved.
                                            final SportsData localData = mSportList.get(i);
                                            SportsData sportData = list.get(j);
                                            // Copies the local date, steps and open id onto the
                                            // server object, so saving it overwrites that server
                                            // record instead of adding a second record for the
                                            // same day.
                                            sportData.setSportDate(mSportList.get(i).getSportDate());
                                            sportData.setTotalStep(mSportList.get(i).getTotalStep());
                                            sportData.setOpenID(mOpenId);
                                            sportData.saveInBackground(new DroiCallback<Boolean>() {
                                                public void result(Boolean aBoolean, DroiError droiError) {
                                                    if (aBoolean && droiError.isOk()) {
                                                        localData.setIsUpload(true);
                                                        DbHelper.getInstance().insert(localData);
                                                    }
                                                }
                                            });

                                            Log.i("hph", "mSportList.get(i)=" + mSportList.get(i).getTotalStep());
                                            Log.i("hph", "mSportList.get(i)=" + mSportList.get(i).getSportDate());
                                            Log.i("hph", "mSportList.get(i)=" + mSportList.get(i).getOpenID());
                                            break;
                                        }
                                    }
                                }
                            }

                            // Example: pending rows for dates A and B with only A on the server. A
                            // updates the server record above, and B is saved here as a new
                            // object. Each row is flagged as uploaded only when its own save
                            // succeeds.
                            for (int m = 0; m < mSportList.size(); m++) {
                                    // Finds the rows added above by object identity, since equals
                                    // is reflexive on the same instance.
                                    if (!containList.contains(mSportList.get(m))) {
                                        SportsData sportData = mSportList.get(m);
                                        sportData.setSportDate(mSportList.get(m).getSportDate());
                                        sportData.setTotalStep(mSportList.get(m).getTotalStep());
                                        // The date and step assignments above copy the object onto
                                        // itself, so the open id is the only value this block
                                        // changes before saving.
                                        sportData.setOpenID(mOpenId);
                                        sportData.saveInBackground(new DroiCallback<Boolean>() {
                                            public void result(Boolean aBoolean, DroiError droiError) {
                                                Log.i("hph", "上传成功3 aBoolean=" + aBoolean);
                                                Log.i("hph", "上传成功3 droiError=" + droiError);
                                                if (aBoolean && droiError.isOk()) {
                                                    sportData.setIsUpload(true);
                                                    DbHelper.getInstance().insert(sportData);
                                                }
                                            }
                                        });
                                    }

                            }
                        }
                    }
                });
            }
        }
    };


    /**
     * Kept public with no arguments so the framework can recreate the fragment. Arguments travel
     * through newInstance instead.
     */
    public HeadsetFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HeadsetFragment.
     */
    public static HeadsetFragment newInstance(String param1, String param2) {
        // The two strings are stored in the argument bundle, which the framework restores with the
        // fragment, and onCreate reads them back into mParam1 and mParam2.
        HeadsetFragment fragment = new HeadsetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the constructor alone has no arguments, and then both fields stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mHeadSetView = inflater.inflate(R.layout.fragment_headset, container, false);
        // initView must run before initData, because initData writes to the views that initView
        // looks up.
        initView();
        initData();
        return mHeadSetView;
    }

    /**
     * Only looks up views and sets this fragment as the click listener of the four clickable
     * areas, which onClick tells apart by view id.
     */
    private void initView() {
        mStepView = (StepView) mHeadSetView.findViewById(R.id.step_view);
        mDeviceBottomRL = (RelativeLayout) mHeadSetView.findViewById(R.id.device_bottom_rl);
        myActionBar = (MyActionBar) mHeadSetView.findViewById(R.id.headset_fragment_actionbar);
        mDeviceNameTV = (TextView) mHeadSetView.findViewById(R.id.device_name_tv);
        mDeviceNameBottomTV = (TextView) mHeadSetView.findViewById(R.id.device_name_bottom_tv);
        mDeviceConnectStateTV = (TextView) mHeadSetView.findViewById(R.id.device_connect_state_tv);
        mDeviceIconImg = (ImageView) mHeadSetView.findViewById(R.id.device_connect_img);
        mManageHeadsetMusicImg = (ImageView) mHeadSetView.findViewById(R.id.manage_headset_music_img);
        mPullRefreshView = (PullToRefreshScrollView) mHeadSetView.findViewById(R.id.headset_pulltorefresh_view);
        mManageHeadsetMusicRL = (RelativeLayout) mHeadSetView.findViewById(R.id.manage_headset_music_rl);
        mDeviceConnectRL = (RelativeLayout) mHeadSetView.findViewById(R.id.device_connect_rl);
        mSyncDeviceDataStateTv = (TextView) mHeadSetView.findViewById(R.id.sync_device_data_state_tv);
        mAddDeviceRl = (RelativeLayout) mHeadSetView.findViewById(R.id.add_device_rl);
        mAddDeviceBt = (Button) mHeadSetView.findViewById(R.id.add_device_bt);
        mConnectingPointImg = (ImageView) mHeadSetView.findViewById(R.id.connecting_point_img);

        // Only these four views route to onClick. The step view gets its own listener in initData.
        mDeviceBottomRL.setOnClickListener(this);
        mManageHeadsetMusicRL.setOnClickListener(this);
        mDeviceConnectRL.setOnClickListener(this);
        mAddDeviceBt.setOnClickListener(this);
    }

    /**
     * Runs on every view creation, resume and visible hint. Each run reloads today's steps, asks
     * for the connected device again, starts a new connect, and sets the listeners again.
     */
    private void initData() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Today's total comes from the local database here. The device total arrives only through
        // a pull-to-refresh.
        mSportList = DbHelper.getInstance().getSportTotalStep(Tools.getTimeStamp(Tools.getTodaySportDate()));
        // A null or empty result shows 0 steps against the user's target.
        if (mSportList == null || mSportList.isEmpty()) {
            mStepView.setStep(Tools.getSportTargetStep(), 0, false);
        } else {
            mStepView.setStep(Tools.getSportTargetStep(), mSportList.get(0).getTotalStep(), false);
        }
        mStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SportDayDetailActivity.class));
            }
        });
        // Set here so the next setUserVisibleHint(true) runs initData again.
        isPrepare = true;
        mBtDevice = BtManagerService.getConnectDevice(null);
        // With a device, the screen first shows it as connecting with a looping dot animation. The
        // switch below then replaces that look when the device is already connected or
        // disconnected.
        if (mBtDevice != null) {
            // Each call passes the same callback object, which onDestroy removes from
            // BtManagerService.
            mBtDevice.connect(mConnectDeviceCallback);
            mDeviceNameTV.setText(mBtDevice.getName());
            mDeviceNameBottomTV.setText(mBtDevice.getName());
            mDeviceConnectStateTV.setText(HeadsetFragment.this.getString(R.string.device_connecting));
            mDeviceIconImg.setVisibility(View.VISIBLE);
            mDeviceIconImg.setImageResource(Util.getProductSearchIcon(mBtDevice.getName(), false));
            mManageHeadsetMusicImg.setImageResource(R.drawable.manage_headset_music);
            mConnectingPointImg.setVisibility(View.VISIBLE);
            mConnectingPointImg.setImageResource(R.drawable.loading_point);
            // Assumes the loading_point drawable is an AnimationDrawable. setOneShot(false) makes
            // it loop until the view is hidden.
            AnimationDrawable loadingAnim = (AnimationDrawable) mConnectingPointImg.getDrawable();
            loadingAnim.setOneShot(false);
            loadingAnim.start();
            // Shows the step area and hides the add-device prompt, the reverse of the branch with
            // no device.
            mPullRefreshView.setVisibility(View.VISIBLE);
            mAddDeviceRl.setVisibility(View.GONE);
            // Any other connect state keeps the connecting look set above.
            switch (mBtDevice.getConnectState()) {
                // Already connected, so the connected look replaces the connecting dots, the same
                // as in the success callback.
                case CONNECTED:
                    mDeviceNameTV.setText(mBtDevice.getName());
                    mDeviceNameBottomTV.setText(mBtDevice.getName());
                    mDeviceConnectStateTV.setText(HeadsetFragment.this.getString(R.string.device_connect));
                    mDeviceIconImg.setVisibility(View.VISIBLE);
                    mDeviceIconImg.setImageResource(Util.getProductSearchIcon(mBtDevice.getName(), true));
                    mManageHeadsetMusicImg.setImageResource(R.drawable.manage_headset_music_normal);
                    mConnectingPointImg.setVisibility(View.GONE);
                    isDisconnect = false;
                    break;
                case DISCONNECTED:
                    mDeviceNameTV.setText(mBtDevice.getName());
                    mDeviceNameBottomTV.setText(mBtDevice.getName());
                    mDeviceConnectStateTV.setText(HeadsetFragment.this.getString(R.string.device_disconnect));
                    mDeviceIconImg.setVisibility(View.VISIBLE);
                    // Hidden with INVISIBLE rather than GONE, so it still takes up layout space.
                    mConnectingPointImg.setVisibility(View.INVISIBLE);
                    mDeviceIconImg.setImageResource(Util.getProductSearchIcon(mBtDevice.getName(), false));
                    mManageHeadsetMusicImg.setImageResource(R.drawable.manage_headset_music);
                    mSyncDeviceDataStateTv.setVisibility(View.GONE);
                    isDisconnect = true;
                    break;
                default:
                    break;
            }
        } else {
            Log.i("hph", "mDeviceNameBottomTV == null");
            // With no known device, only the add-device prompt is shown, and the step area is
            // hidden.
            mPullRefreshView.setVisibility(View.GONE);
            mAddDeviceRl.setVisibility(View.VISIBLE);
        }
        // Checks the state of the device when the user pulls, not the isDisconnect flag.
        mPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Sync step data from the device only while it is connected
                if (mBtDevice != null && mBtDevice.getConnectState() == BtManagerService.CONNECT_STATE.CONNECTED) {
                    // The request goes out first, and the label and header text set below appear
                    // while mGetTotalCallback is pending.
                    mBtDevice.getTotalStep(mGetTotalCallback);
                    // The "syncing" label is shown only if a connect callback has also marked the
                    // device connected.
                    if (!isDisconnect) {
                        mSyncDeviceDataStateTv.setVisibility(View.VISIBLE);
                        mSyncDeviceDataStateTv.setText(HeadsetFragment.this.getString(R.string.sync_device_data_doing));
                    } else {
                        mSyncDeviceDataStateTv.setVisibility(View.GONE);
                    }

                    // Uses mLoadingLayoutProxy, which is assigned near the end of initData, before
                    // any pull can trigger this listener.
                    mLoadingLayoutProxy.setPullLabel("下拉同步设备数据");
                    mLoadingLayoutProxy.setReleaseLabel("松开同步设备数据");
                    mLoadingLayoutProxy.setRefreshingLabel("正在同步设备数据");
                    mLoadingLayoutProxy.setProgressLabel(HeadsetFragment.this.getString(R.string.sync_device_data_doing));
                } else {
                    Tools.makeToast(HeadsetFragment.this.getString(R.string.sync_device_data_not_connect));
                    // Without this call the header would stay in its refreshing state, since end
                    // on mGetTotalCallback never runs.
                    mPullRefreshView.onRefreshComplete();
                }
                Log.i("hph", "mBtDevice=" + mBtDevice);
            }
        });

        // A header size of 0 means the pull header has fully collapsed. The label then switches to
        // "sync done", but only while connected.
        mPullRefreshView.setOnHeaderSizeListener(new PullToRefreshBase.OnHeaderSizeListener() {
            @Override
            public void onHeaderSize(int headerSize) {
                if (headerSize == 0) {
                    if (!isDisconnect) {
                        mSyncDeviceDataStateTv.setVisibility(View.VISIBLE);
                        mSyncDeviceDataStateTv.setText(HeadsetFragment.this.getString(R.string.sync_device_data_done));
                    } else {
                        mSyncDeviceDataStateTv.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Sets the label's first state from the isDisconnect value left by the code above or by an
        // earlier callback.
        if (!isDisconnect) {
            mSyncDeviceDataStateTv.setVisibility(View.VISIBLE);
            mSyncDeviceDataStateTv.setText(HeadsetFragment.this.getString(R.string.sync_device_data_done));
        } else {
            mSyncDeviceDataStateTv.setVisibility(View.GONE);
        }
        mLoadingLayoutProxy = (LoadingLayoutProxy) mPullRefreshView.getLoadingLayoutProxy();
        // Prefers the WeChat open id and falls back to the account open id when it is null or
        // empty. The result tags each saved row and filters the server query.
        mOpenId = Tools.getWeChatOpenid();
        if (TextUtils.isEmpty(mOpenId)) {
            mOpenId = DroiAccount.getInstance(getContext()).getOpenId();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both checks are needed: the hint can arrive before onCreateView, when initData would
        // write to views that do not exist yet.
        if (isVisibleToUser && isPrepare) {
            initData();
            Log.i("hph", "HeadsetFragment setUserVisibleHint ");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs initData again, so returning from the device, scan or music screens picks up a
        // device connected there.
        initData();
        Log.i("hph", "HeadsetFragment onResume");
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    /**
     * The hosting activity: the served support library's Fragment has no getContext of its own.
     */
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the connect callback from BtManagerService when the fragment is destroyed.
        BtManagerService.removeConnectCallback(mConnectDeviceCallback);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each case matches one of the four views wired in initView.
        switch (view.getId()) {
            case R.id.manage_headset_music_rl:
                Log.i("hph", "manage_headset_music_rl getConnectState=" + (mBtDevice != null ? mBtDevice.getConnectState() : null));
                // The music manager opens only when the device reports CONNECTED, otherwise the
                // user sees a toast.
                if (mBtDevice == null || mBtDevice.getConnectState() != BtManagerService.CONNECT_STATE.CONNECTED) {
                    Tools.makeToast(getString(R.string.device_function_title));
                } else {
                    intent = new Intent(getContext(), HeadsetMusicMangerActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.device_bottom_rl://去连接或搜索耳机

                intent = new Intent(getContext(), MyDeviceActivity.class);
                startActivity(intent);
                break;
            case R.id.device_connect_rl:
                Log.i("hph", "device_connect_rl");
                // Reading isEnabled needs a default adapter. When Bluetooth is off, a dialog
                // offers to turn it on.
                if (mBluetoothAdapter.isEnabled()) {
                    Log.i("hph", "mBtDevice===" + mBtDevice);
                    // Stores null under the "category_list" cache key before any reconnect or
                    // scan.
                    Tools.cacheObject(null, "category_list");
                    // A known device that is not connected is reconnected here with the connecting
                    // look from initData. A device that is already connected gets no action.
                    if (mBtDevice != null) {

                        Log.i("hph", "connecting getConnectState=" + mBtDevice.getConnectState());
                        if (mBtDevice.getConnectState() != BtManagerService.CONNECT_STATE.CONNECTED) {
                            mBtDevice.connect(mConnectDeviceCallback);
                            mDeviceNameTV.setText(mBtDevice.getName());
                            mDeviceNameBottomTV.setText(mBtDevice.getName());
                            mDeviceConnectStateTV.setText(HeadsetFragment.this.getString(R.string.device_connecting));
                            mDeviceIconImg.setVisibility(View.VISIBLE);
                            mDeviceIconImg.setImageResource(Util.getProductSearchIcon(mBtDevice.getName(), false));
                            mManageHeadsetMusicImg.setImageResource(R.drawable.manage_headset_music);
                            mConnectingPointImg.setVisibility(View.VISIBLE);
                            mConnectingPointImg.setImageResource(R.drawable.loading_point);
                            AnimationDrawable loadingAnim = (AnimationDrawable) mConnectingPointImg.getDrawable();
                            loadingAnim.setOneShot(false);
                            loadingAnim.start();
                            Log.i("hph", "device_connect_rl===connecting");
                        }
                    } else {
                        // With no known device, a tap opens the scan screen, the same as
                        // add_device_bt.
                        intent = new Intent(getContext(), ScanDeviceActivity.class);
                        startActivity(intent);
                    }
                } else {
                    final MyAlertDialog builder = new MyAlertDialog(getContext());
                    builder.setTitle(R.string.alert_title);
                    builder.setMessage(getResources().getString(R.string.tip_open_bt));
                    // The right button asks the adapter to enable Bluetooth. The left button does
                    // nothing.
                    builder.setRightButton(R.string.open_bluetooth, new MyAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(int witch) {
                            if (mBluetoothAdapter != null)
                                mBluetoothAdapter.enable();
                        }
                    });
                    builder.setLeftButton(R.string.bottom_cancle, new MyAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(int witch) {
                        }
                    });
                    builder.show();
                }
                break;
            // Shown only when initData found no device.
            case R.id.add_device_bt:
                intent = new Intent(getContext(), ScanDeviceActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
