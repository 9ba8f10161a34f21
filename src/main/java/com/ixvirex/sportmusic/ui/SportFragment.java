/*
 * Binds three clickable rows to the music folder, week statistics and target setting screens, and
 * shows the remaining music energy against the target. It registers with EventBus in onCreate and
 * unregisters in onDestroy, so update events can arrive for the fragment's whole life, including
 * before its view exists. The LazyFragment hooks onViewInited and onVisible both refresh the
 * energy text, and initData does nothing.
 */
package com.ixvirex.sportmusic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.bean.EventBean;
import com.ixvirex.sportmusic.tools.Constants;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.Tools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The sport tab: the music energy left (unplayed energy songs, 4 minutes each) against the target,
 * the way to a run through the music hub, the week statistics and the target screen. The energy is read again when
 * the tab shows and when a screen posts Constants.UPDATE_MUSIC_POWER.
 */
public class SportFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Bound in initView, so initViewData works only after initView has run.
     */
    private TextView mMusicEnergyTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is tied to the fragment's create/destroy pair rather than to its view, so
        // the handler below must guard against a missing view.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sport, container, false);
    }

    @Override
    protected void initView(View view) {
        mMusicEnergyTv = (TextView) view.findViewById(R.id.music_energy_tv);
        view.findViewById(R.id.start_running_bt).setOnClickListener(this);
        view.findViewById(R.id.week_statistical_rl).setOnClickListener(this);
        view.findViewById(R.id.sport_target_rl).setOnClickListener(this);
    }

    @Override
    protected void onViewInited() {
        initViewData();
    }

    @Override
    protected void onVisible() {
        initViewData();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViewData() {
        // Energy counts 4 minutes per song. For example, 12 energy songs with 5 listened gives a
        // surplus of 7, shown as 28, and a target of 10 songs is shown as 40.
        int allSongNum = DbHelper.getInstance().loadMusicPowerSong().size();
        int surplus = allSongNum - DbHelper.getInstance().getListenedSong().size();
        mMusicEnergyTv.setText(getString(R.string.music_energy_format, surplus * 4, Tools.getTargetMusicNum() * 4));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean bean) {
        // Because registration happens in onCreate, an event can come before initView has bound
        // mMusicEnergyTv. The isPrepared check keeps the refresh from running while that flag is
        // off.
        if (bean.getMsg() == Constants.UPDATE_MUSIC_POWER && isPrepared) {
            initViewData();
        }
    }

    @Override
    public void onClick(View view) {
        // Each of the three rows opens its own screen, and any other id is ignored.
        switch (view.getId()) {
            case R.id.start_running_bt:
                startActivity(new Intent(getActivity(), MusicFolderActivity.class));
                break;
            case R.id.week_statistical_rl:
                startActivity(new Intent(getActivity(), SportWeekStatisticalActivity.class));
                break;
            case R.id.sport_target_rl:
                startActivity(new Intent(getActivity(), SportTargetSettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus drops its reference to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
