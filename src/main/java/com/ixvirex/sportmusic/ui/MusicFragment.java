package com.ixvirex.sportmusic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.view.PlayControlView;

/**
 * The music tab: the local song list (MusicLocalFragment), the entries to search and to the music
 * hub, and the mini player that the other music screens drive through controlView.
 */
public class MusicFragment extends LazyFragment implements View.OnClickListener {

    public static PlayControlView controlView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music, container, false);
    }

    @Override
    protected void initView(View view) {
        controlView = (PlayControlView) view.findViewById(R.id.music_play_control);
        view.findViewById(R.id.music_search_btn).setOnClickListener(this);
        view.findViewById(R.id.music_folder_btn).setOnClickListener(this);
        initData();
    }

    @Override
    protected void initData() {
        // The support library here has no child fragment manager: the list goes into this tab's
        // container through the activity's manager.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.music_local_container, new MusicLocalFragment()).commit();
    }

    @Override
    protected void initViewData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_search_btn:
                startActivity(new Intent(getActivity(), MusicSearchActivity.class));
                break;
            case R.id.music_folder_btn:
                startActivity(new Intent(getActivity(), MusicFolderActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The full player plays and pauses too: the button shows the state it left.
        controlView.updateSwitchState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controlView.unRegisterReceiver();
    }
}
