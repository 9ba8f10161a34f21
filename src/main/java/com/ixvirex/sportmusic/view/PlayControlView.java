/*
 * Shows the current song's title, artist, artist image and progress in a compact bar, and drives
 * the shared music player through a play/pause button. The start methods load a song or a list,
 * reinstall the player listeners and set index. Player callbacks then feed a Handler, which
 * refreshes the progress bar, the labels and the app notification. Broadcasts from the
 * notification, the headset and other screens use the same next/previous/toggle paths. An
 * audio-focus listener pauses and resumes playback. Shared state is Constants.PLAYING, index,
 * prepared and isError. The receiver registered in init must be released once through
 * unRegisterReceiver.
 */
package com.ixvirex.sportmusic.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvirex.sportmusic.LoadedSong;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.app.WatchApplication;
import com.ixvirex.sportmusic.bean.EventBean;
import com.ixvirex.sportmusic.tools.Constants;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.ui.MusicPlayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvanix.sdk.MusicPlayer;
import com.selvanix.sdk.XiamiSDK;
import com.selvanix.sdk.entities.OnlineSong;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放控制布局
 *
 */
public class PlayControlView extends LinearLayout implements
        View.OnClickListener {

    private ImageView songImage;
    private TextView tvSongName;
    private TextView tvArtistName;
    private ImageView btnPlay;
    private ProgressBar progressBar;
    private XiamiSDK xiamiSDK;
    private View rootView;
    private LinearLayout controlLayout;
    /**
     * Player obtained from the application in init; it stays null only in the layout editor, which
     * is why the handler checks it before use.
     */
    private MusicPlayer musicPlayer;
    private static final int TIMEOUT = 5000;
    private LoadedSong currentLoadedSong;
    private OnlineSong currentOnlinSong;
    /**
     * Only one of the two lists is walked at a time, chosen by online, and index points into that
     * list.
     */
    private List<OnlineSong> onlineSongs = new ArrayList<>();
    private List<LoadedSong> loadedSongs = new ArrayList<>();
    /**
     * Message codes for mHandler; because the Handler is built with the no-argument constructor,
     * each one is handled on the thread that constructed this view.
     */
    private final int MSG_UPDATE_PROGRESS = 1;
    private final int MSG_UPDATE_VIEW = 2;
    private static final int MSG_UPDATE_BUTTON = 3;
    private static final int MSG_SONG_CHANGE_SUC = 4;
    private static final int MSG_UPDATE_NOTIFY = 5;
    private static final int MSG_TIME_OUT = 6;
    /**
     * Flips on each onCompletion call and is only logged; whether a completion advances depends
     * on prepared alone.
     */
    private boolean hasComplete = true;
    /**
     * Position of the current song in the list that online selects; the next/previous helpers move
     * it, and it is passed to MusicPlayActivity and to song-change events.
     */
    private int index;
    /**
     * Set only through isOnline; the start methods leave it alone, so callers keep it matched to
     * the list they pass or next/previous walk the other list.
     */
    private boolean online;
    /**
     * The index helpers call Tools.getPlayMode() afresh on every skip, so a mode change applies at
     * the next skip regardless of this field.
     */
    private int playMode = Tools.getPlayMode();
    private AudioManager audioManager;
    /**
     * Set by the error listener; it blocks the bar, the button and the notification toggle until a
     * start method clears it.
     */
    private boolean isError = false;
    private Context mContext;
    /**
     * Passed to WatchApplication.showMusicNotify on each notification refresh; the value -1 skips
     * the refresh entirely.
     */
    private int backType = 0;
    /**
     * Stamped with the current time by the completion listener.
     */
    private long statr;

    private long end;

    public void setBackType(int type){
        backType = type;
    }

    /**
     * Each constructor sets mContext before init, which needs it for the audio service and the
     * receiver.
     */
    public PlayControlView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PlayControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Keeps the layout preview from reaching the application's player, so musicPlayer stays
        // null there.
        if (!isInEditMode()) {
            musicPlayer = WatchApplication.getMusicPlayer();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixvirex.sportmusic.song_change");
        filter.addAction("com.notifications.intent.action.ButtonClick");
        filter.addAction("com.ixvirex.hearset_button_pause");
        filter.addAction("com.ixvirex.hearset_button_play");
        filter.addAction("com.ixvirex.action_play_privous");
        filter.addAction("com.ixvirex.action_play_next");
        filter.addAction("com.ixvirex.play.apply_focus");
        filter.addAction("com.ixvirex.release_focus");
        filter.addAction("com.ixvirex.delete.song");

        // Registered without a handler, so broadcasts arrive on the main thread;
        // unRegisterReceiver undoes this.
        mContext.registerReceiver(broadcastReceiverd, filter);
        // attachToRoot is true, so the layout's children are added to this LinearLayout and
        // rootView is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_play_control, this, true);
        tvSongName = (TextView) rootView.findViewById(R.id.song_name);
        tvArtistName = (TextView) rootView.findViewById(R.id.artist_name);
        songImage = (ImageView) rootView.findViewById(R.id.song_image);
        btnPlay = (ImageView) rootView.findViewById(R.id.play);
        controlLayout = (LinearLayout) rootView.findViewById(R.id.play_view_layout);
        controlLayout.setOnClickListener(this);
        // The icon mirrors the global PLAYING flag: stop icon while playing, play icon while
        // paused.
        if (Constants.PLAYING) {
            btnPlay.setImageResource(R.drawable.stop_orange);
        } else {
            btnPlay.setImageResource(R.drawable.play_orange);
        }
        // Starts the self-repeating progress loop; progressBar is assigned two lines later, which
        // works only because the message is dispatched through the queue after init returns.
        mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        btnPlay.setOnClickListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        // Fills the labels from whatever the shared player already holds, so a newly built bar
        // matches ongoing playback.
        getCurrentSongInfo();
    }

    /**
     * Asks for lasting focus on the music stream with afChangeListener as the callback; every
     * caller in this class discards the returned flag.
     */
    private boolean requestAudioFocus() {
        Log.i("devlog", "requestAudioFocus");
        int result = audioManager.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        } else
            return false;

    }

    public void setSeekTo(int progress) {
        // progress is in the same units the progress loop reads from getCurrentPosition.
        musicPlayer.seekTo(progress);
    }

    /**
     * True from onPrepared until the next song change, completion-driven skip or single-song
     * start; it decides whether a completion advances and whether MSG_SONG_CHANGE_SUC restarts the
     * progress loop.
     */
    private boolean prepared = false;

    /**
     * Replaces all four player listeners; every start method calls it because the error listener
     * detaches the completion and song-change listeners.
     */
    private void initListener() {
        musicPlayer.setOnCompletionListener(new MusicPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(int state) {
                statr = System.currentTimeMillis();
                // Completions are ignored while Constants.AUTO_CHANGE_SONG is true.
                if (!Constants.AUTO_CHANGE_SONG) {
                    Log.i("devlog", "Completion hasComplete==" + hasComplete);
                    // Only a prepared song advances, and prepared is cleared right after, so a
                    // second completion before the next onPrepared does not skip again.
                    if (prepared) {
                       playNextSong();
                       prepared = false;
                    }
                    hasComplete = !hasComplete ? true : false;
                }
            }
        });

        musicPlayer.setOnPreparedListener(new MusicPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
               prepared = true;
                EventBus.getDefault().post(new EventBean(Constants.MSG_PREPARE_SUC));
                // The progress loop resumes 500 ms after preparation, having been removed by the
                // MSG_SONG_CHANGE_SUC step of the song change.
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
            }
        });
      musicPlayer.setOnSongChangeListener(new MusicPlayer.OnSongChangedListener() {
            @Override
            public void onSongChanged() {
                // Each song change runs a chain. The progress bar resets now, MSG_SONG_CHANGE_SUC
                // follows 100 ms later, and it stops the progress loop and schedules
                // MSG_UPDATE_VIEW after another 500 ms. onPrepared restarts the progress loop, or
                // MSG_SONG_CHANGE_SUC does when the song was prepared before it.
                prepared = false;
                progressBar.setProgress(0);
                mHandler.sendEmptyMessageDelayed(MSG_SONG_CHANGE_SUC, 100);
            }
        });
        musicPlayer.setOnErrorListener(new MusicPlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                // Pending song-change and progress messages are dropped so neither redraws the bar
                // after the reset below.
                mHandler.removeMessages(MSG_SONG_CHANGE_SUC);
                mHandler.removeMessages(MSG_UPDATE_PROGRESS);
                isError = true;
                // With these listeners detached, the failed song cannot trigger playNextSong or
                // the song-change chain; only a start method installs them again.
                musicPlayer.setOnCompletionListener(null);
                musicPlayer.setOnSongChangeListener(null);
                musicPlayer.pause();
                Constants.PLAYING = false;
                Tools.makeToast(R.string.play_error);
                progressBar.setProgress(0);
                btnPlay.setImageResource(R.drawable.play_orange);
                EventBean bean=new EventBean(Constants.PLAY_ERROR);
                EventBus.getDefault().post(bean);
                // The notification is refreshed after 500 ms so it shows the paused state.
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY,500);
            }
        });
    }

    /**
     * Works in the list chosen by online; an empty or null list returns before index, PLAYING or
     * the icon change, and the new song fires the song-change chain when that listener is
     * installed.
     */
    private void playPreviousSong() {
        if (online) {
            if (onlineSongs == null || onlineSongs.size() == 0) {
                return;
            }
            getOnlinePreIndexByMode();
            musicPlayer.setSong(onlineSongs.get(index));
        } else {
            if (loadedSongs == null || loadedSongs.size() == 0) {
                return;
            }
            getLoadedPreIndexByMode();
            musicPlayer.setSong(loadedSongs.get(index));
        }
        Constants.PLAYING = true;
        btnPlay.setImageResource(R.drawable.stop_orange);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
    }

    /**
     * Moves index backward by play mode: list loop wraps, so with 5 songs index 0 becomes 4;
     * single loop keeps index and replays the song; shuffle takes Tools.getRandom(size); other
     * modes keep index.
     */
    private void getOnlinePreIndexByMode() {
        switch (Tools.getPlayMode()) {
            case Constants.PLAY_MODE_LOOP_LIST:
                index--;
                if (index < 0) {
                    index = onlineSongs.size() - 1;
                }
                break;
            case Constants.PLAY_MODE_LOOP_SINGLE:
                break;
            case Constants.PLAY_MODE_SHUFF:
                index = Tools.getRandom(onlineSongs.size());
                break;
            default:
                break;
        }
        return;
    }

    /**
     * Same backward rules as the online helper, applied to loadedSongs; the caller has already
     * rejected an empty list, so size - 1 is at least 0.
     */
    private void getLoadedPreIndexByMode() {
        switch (Tools.getPlayMode()) {
            case Constants.PLAY_MODE_LOOP_LIST:
                index--;
                if (index < 0) {
                    index = loadedSongs.size() - 1;
                }
                break;
            case Constants.PLAY_MODE_LOOP_SINGLE:
                break;
            case Constants.PLAY_MODE_SHUFF:
                index = Tools.getRandom(loadedSongs.size());
                break;
            default:
                break;
        }
        return;
    }

    /**
     * Forward step by play mode: in list loop with 5 songs, index 4 becomes 0; single loop keeps
     * index, shuffle draws Tools.getRandom(size).
     */
    private void getOnlineNextIndexByMode() {
        switch (Tools.getPlayMode()) {
            case Constants.PLAY_MODE_LOOP_LIST:
                index++;
                if (index >= onlineSongs.size()) {
                    index = 0;
                }
                break;
            case Constants.PLAY_MODE_LOOP_SINGLE:
                break;
            case Constants.PLAY_MODE_SHUFF:
                index = Tools.getRandom(onlineSongs.size());
                break;
            default:
                break;
        }
        Log.i("devlog", "next==" + index);
        return;
    }

    /**
     * Same forward rules applied to loadedSongs.
     */
    private void getLoadedNextIndexByMode() {
        switch (Tools.getPlayMode()) {
            case Constants.PLAY_MODE_LOOP_LIST:
                index++;
                if (index >= loadedSongs.size()) {
                    index = 0;
                }
                break;
            case Constants.PLAY_MODE_LOOP_SINGLE:
                break;
            case Constants.PLAY_MODE_SHUFF:
                index = Tools.getRandom(loadedSongs.size());
                break;
            default:
                break;
        }
        return;
    }


    /**
     * Reached from the completion listener and the next broadcast; it sets PLAYING and the stop
     * icon even if the player was paused, because setSong is treated as starting playback.
     */
    private void playNextSong() {
        if (online) {
            if (onlineSongs == null || onlineSongs.size() == 0) {
                return;
            }
            getOnlineNextIndexByMode();
            musicPlayer.setSong(onlineSongs.get(index));
        } else {
            if (loadedSongs == null || loadedSongs.size() == 0) {
                return;
            }
            getLoadedNextIndexByMode();
            Log.i("devlog", "index==" + index);
            musicPlayer.setSong(loadedSongs.get(index));
        }
        Constants.PLAYING = true;
        btnPlay.setImageResource(R.drawable.stop_orange);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
    }

    /**
     * A null song leaves the bar unchanged.
     */
    public void updateView(OnlineSong song) {
        if (song != null) {
            tvSongName.setText(song.getSongName());
            tvArtistName.setText(song.getArtistName());
            ImageLoader.getInstance().displayImage(song.getArtistLogo(), songImage, WatchApplication.getImageOptions());
        }
    }

    /**
     * Tries LoadedSong first and falls back to OnlineSong when the cast fails; a null current song
     * casts without error and leaves the labels as they were.
     */
    public void getCurrentSongInfo() {
        try {
            LoadedSong song = (LoadedSong) musicPlayer.getCurrentSong();
            if (song != null) {
                tvSongName.setText(song.getSongName());
                tvArtistName.setText(song.getArtistName());
                ImageLoader.getInstance().displayImage(song.getArtistUrl(), songImage, WatchApplication.getImageOptions());
            }
        } catch (ClassCastException e) {
            OnlineSong song = (OnlineSong) musicPlayer.getCurrentSong();
            if (song != null) {
                tvSongName.setText(song.getSongName());
                tvArtistName.setText(song.getArtistName());
                ImageLoader.getInstance().displayImage(song.getArtistLogo(), songImage, WatchApplication.getImageOptions());
            }
        }

    }


    /**
     * Stores the caller's reference as given, null included; next/previous test for null before
     * use.
     */
    public void setOnlineSongList(List<OnlineSong> list) {
        onlineSongs = list;
    }

    public List<OnlineSong> getOnlineSongList() {
        return onlineSongs;
    }

    /**
     * Setter for online despite its name; call it before next/previous so they walk the matching
     * list.
     */
    public void isOnline(boolean isonline) {
        online = isonline;
    }

    /**
     * position must be a valid index into songList. This list variant lets the player auto-play
     * the next song and auto-download. Like the single-song variants, it clears isError; unlike
     * them, it does not clear prepared.
     */
    public void startPlayOnLineSong(List<OnlineSong> songList, int position) {
        requestAudioFocus();
        isError = false;
        initListener();
        onlineSongs = songList;
        index = position;
        // The player gets the whole list and auto-advances; index here records the starting
        // position for this view.
        musicPlayer.setSongs(songList, position);
        musicPlayer.setAutoPlayNext(true);
        musicPlayer.setAutoDownload(true);
        progressBar.setProgress(0);
        currentOnlinSong = songList.get(position);
        tvSongName.setText(songList.get(position).getSongName());
        tvArtistName.setText(songList.get(position).getArtistName());
        // The song length is only a first maximum; each progress tick resets the maximum to
        // getDuration.
        progressBar.setMax(songList.get(position).getLength());
        ImageLoader.getInstance().displayImage(songList.get(position).getArtistLogo(), songImage, WatchApplication.getImageOptions());
        btnPlay.setImageResource(R.drawable.stop_orange);
        Constants.PLAYING = true;
        // This start restarts the progress loop directly, while the other starts wait for
        // onPrepared to do it.
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
    }

    /**
     * Turns off auto-next and auto-download and leaves onlineSongs as it was, so later
     * next/previous walk whatever list was set before.
     */
    public void startPlayOnLineSong(OnlineSong song, int position) {
        requestAudioFocus();
        isError = false;
        prepared = false;
        initListener();
        progressBar.setProgress(0);
        index = position;
        musicPlayer.setSong(song);
        musicPlayer.setAutoPlayNext(false);
        musicPlayer.setAutoDownload(false);
        currentOnlinSong = song;
        tvSongName.setText(song.getSongName());
        tvArtistName.setText(song.getArtistName());
        progressBar.setMax(song.getLength());
        ImageLoader.getInstance().displayImage(song.getArtistLogo(), songImage, WatchApplication.getImageOptions());
        btnPlay.setImageResource(R.drawable.stop_orange);
        Constants.PLAYING = true;
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
    }

    /**
     * A null or empty list is ignored and the previous list kept, unlike setOnlineSongList, which
     * stores anything.
     */
    public void setLoadedSongList(List<LoadedSong> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        loadedSongs = list;
    }

    public List<LoadedSong> getLoadedSongs() {
        return loadedSongs;
    }

    /**
     * Loaded-list start with auto-next on and auto-download off; it leaves the progress maximum to
     * the progress loop.
     */
    public void startPlayLoadedSong(List<LoadedSong> songList, int position) {
        initListener();
        prepared = false;
        isError = false;
        requestAudioFocus();
        loadedSongs = songList;
        index = position;
        musicPlayer.setSongs(songList, position);
        musicPlayer.setAutoPlayNext(true);
        musicPlayer.setAutoDownload(false);
        tvSongName.setText(songList.get(position).getSongName());
        tvArtistName.setText(songList.get(position).getArtistName());
        ImageLoader.getInstance().displayImage(songList.get(position).getArtistUrl(), songImage, WatchApplication.getImageOptions());
        Constants.PLAYING = true;
        btnPlay.setImageResource(R.drawable.stop_orange);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
    }

    /**
     * Records the song and position but keeps loadedSongs, and leaves the player's auto-download
     * setting as it was.
     */
    public void startPlayLoadedSong(LoadedSong song, int position) {
        prepared = false;
        isError = false;
        requestAudioFocus();
        initListener();
        currentLoadedSong = song;
        musicPlayer.setAutoPlayNext(false);
        musicPlayer.setSong(song);
        index = position;
        tvSongName.setText(song.getSongName());
        tvArtistName.setText(song.getArtistName());
        ImageLoader.getInstance().displayImage(song.getArtistUrl(), songImage, WatchApplication.getImageOptions());
        Constants.PLAYING = true;
        btnPlay.setImageResource(R.drawable.stop_orange);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
    }

    public void releaseMusicPlayer() {
        musicPlayer.release();
    }

    /**
     * Progress and notification messages are cancelled here, so the notification stays cancelled.
     * Delayed view messages already queued still run.
     */
    public void unRegisterReceiver() {
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        mHandler.removeMessages(MSG_UPDATE_NOTIFY);
        // Pauses only if the global flag says playing, so the flag and player state stay in step.
        if(Constants.PLAYING){
        musicPlayer.pause();
        Constants.PLAYING = false;
        }
        audioManager.abandonAudioFocus(afChangeListener);
        // Must run once per view, since unregistering an already removed receiver throws
        // IllegalArgumentException.
        mContext.unregisterReceiver(broadcastReceiverd);
        WatchApplication.cancleNotify();
    }

    public boolean getErrorState(){
        return isError;
    }

    @Override
    public void onClick(View v) {
        // A tap on the bar opens MusicPlayActivity with the current list and index; a tap on the
        // button toggles play and pause.
        switch (v.getId()) {
            case R.id.play_view_layout:
                if (isError){
                    Tools.makeToast(R.string.song_play_error);
                    return;
                }
                Intent intent = new Intent(mContext, MusicPlayActivity.class);
                Bundle bundle = new Bundle();
                // The chosen list is cast to Serializable, so the list object passed in must be
                // serializable, such as an ArrayList.
                intent.putExtra("position", index);
                if (!online) {
                    intent.putExtra("type", Constants.TYPE_LOADED);
                    bundle.putSerializable("song_list", (Serializable) loadedSongs);
                } else {
                    intent.putExtra("type", Constants.TYPE_ONLINE);
                    bundle.putSerializable("song_list", (Serializable) onlineSongs);
                }
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            case R.id.play:
                // A missing current song is reported before the error check, so the error toast
                // appears only when a song exists.
                if (musicPlayer.getCurrentSong() == null) {
                    Tools.makeToast(R.string.no_current_song);
                    return;
                }
                if (isError){
                    Tools.makeToast(R.string.song_play_error);
                    return;
                }
                // Playing requests focus first; pausing gives focus up, so a later focus gain no
                // longer resumes playback.
                if (!Constants.PLAYING) {
                    requestAudioFocus();
                    musicPlayer.play();
                    Constants.PLAYING = true;
                    btnPlay.setImageResource(R.drawable.stop_orange);
                } else {
                    Constants.PLAYING = false;
                    btnPlay.setImageResource(R.drawable.play_orange);
                    musicPlayer.pause();
                    audioManager.abandonAudioFocus(afChangeListener);
                }
                // Notification and progress refreshes both follow the toggle by 500 ms.
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS,500);
                break;
        }
    }

    /**
     * Runs all delayed UI work; MSG_UPDATE_PROGRESS re-posts itself every 100 ms and stops only
     * through removeMessages in the song-change, error and unRegisterReceiver paths.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    if(musicPlayer!=null) {
                        // The maximum is reread each tick; with a duration of 200000 and a
                        // position of 50000 the bar shows a quarter full.
                        progressBar.setMax(musicPlayer.getDuration());
                        progressBar.setProgress(musicPlayer.getCurrentPosition());
                            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
                    }
                    break;
                case MSG_UPDATE_VIEW:
                    if(musicPlayer!=null) {
                        try {
                            // Casts to OnlineSong first and falls back to LoadedSong when that
                            // cast fails, the reverse of getCurrentSongInfo.
                            tvSongName.setText(((OnlineSong) musicPlayer.getCurrentSong()).getSongName());
                            tvArtistName.setText(((OnlineSong) musicPlayer.getCurrentSong()).getArtistName());
                            ImageLoader.getInstance().displayImage(((OnlineSong) musicPlayer.getCurrentSong()).getArtistLogo(), songImage, WatchApplication.getImageOptions());
                        } catch (ClassCastException e) {
                            tvSongName.setText(((LoadedSong) musicPlayer.getCurrentSong()).getSongName());
                            tvArtistName.setText(((LoadedSong) musicPlayer.getCurrentSong()).getArtistName());
                            ImageLoader.getInstance().displayImage(((LoadedSong) musicPlayer.getCurrentSong()).getArtistUrl(), songImage, WatchApplication.getImageOptions());
                        }
                    }
                    break;
                case MSG_SONG_CHANGE_SUC:
                    // Announces the change on EventBus with the current index, which a
                    // next/previous call has already moved.
                    EventBean bean = new EventBean(Constants.MSG_SONG_CHANGE);
                    bean.setPosition(index);
                    EventBus.getDefault().post(bean);
                    progressBar.setProgress(0);
                    mHandler.removeMessages(MSG_UPDATE_PROGRESS);
                    if (prepared) {
                        mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_VIEW, 500);
                    break;
                case MSG_UPDATE_NOTIFY:
                    // A backType of -1 drops the refresh.
                    if(backType!=-1){
                        WatchApplication.showMusicNotify(backType);
                    }
                    break;
                    default:
                        break;
            }
        }
    };

    /**
     * Syncs the icon with the global flag, for use after playback was changed elsewhere.
     */
    public void updateSwitchState() {
        if (Constants.PLAYING) {
            btnPlay.setImageResource(R.drawable.stop_orange);
        } else
            btnPlay.setImageResource(R.drawable.play_orange);
    }

    /**
     * Notification toggle; it mirrors the button branch but reaches the player through
     * WatchApplication.getMusicPlayer() and does not restart the progress loop.
     */
    private void controlPlay(){
        if (Constants.PLAYING) {
            btnPlay.setImageResource(R.drawable.play_orange);
            WatchApplication.getMusicPlayer().pause();
            Constants.PLAYING = false;
            audioManager.abandonAudioFocus(afChangeListener);
        } else {
            requestAudioFocus();
            Constants.PLAYING = true;
            WatchApplication.getMusicPlayer().play();
            btnPlay.setImageResource(R.drawable.stop_orange);
        }
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY,500);
    }

    private BroadcastReceiver broadcastReceiverd = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The extras supply the labels directly, and the progress loop is kicked to follow the
            // new song.
            if ("com.ixvirex.sportmusic.song_change".equals(action)) {
               String songName = intent.getStringExtra("song_name");
                String artist = intent.getStringExtra("artist_name");
                String url = intent.getStringExtra("artist_url");
                tvSongName.setText(songName);
                tvArtistName.setText(artist);
                ImageLoader.getInstance().displayImage(url, songImage, WatchApplication.getImageOptions());
                mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }else if(action.equals("com.notifications.intent.action.ButtonClick")){
                // ButtonId 2 toggles playback unless in error, and 3 asks for the app to close
                // through another broadcast; any other id, including the default 0, does nothing.
                int buttonId = intent.getIntExtra("ButtonId", 0);
                switch (buttonId){
                    case 2:
                        if (isError){
                            Tools.makeToast(R.string.can_not_in_play);
                            return;
                        }
                        controlPlay();
                        break;
                    case 3:
                        Intent close = new Intent("com.ixvirex.close.app");
                        mContext.sendBroadcast(close);
                        break;
                }
            }else if("com.ixvirex.hearset_button_play".equals(action)){
                // The headset broadcasts change only the icon and notification, not
                // Constants.PLAYING or the player.
                btnPlay.setImageResource(R.drawable.stop_orange);
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
            }else if("com.ixvirex.hearset_button_pause".equals(action)){
                btnPlay.setImageResource(R.drawable.play_orange);
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
            }else if("com.ixvirex.action_play_next".equals(action)){
                playNextSong();
                // playNextSong has already queued a notification refresh, so two arrive about 500
                // ms later.
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
            }else if("com.ixvirex.action_play_privous".equals(action)){
                playPreviousSong();
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
            }else if("com.ixvirex.release_focus".equals(action)){
                // Focus is released or requested on behalf of other screens, without touching
                // playback.
                audioManager.abandonAudioFocus(afChangeListener);
            }else if("com.ixvirex.play.apply_focus".equals(action)){
                requestAudioFocus();
            }
        }
    };


    /**
     * A transient loss pauses but keeps the focus request, so the matching gain resumes; a full
     * loss also abandons focus, so no gain follows. Gain sets PHONE_CALLING and resumes only when
     * not already playing.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (Constants.PLAYING) {
                    // Pause
                    musicPlayer.pause();
                    Constants.PLAYING = false;
                    btnPlay.setImageResource(R.drawable.play_orange);
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // Resume
                Constants.PHONE_CALLING =true;
                if (!Constants.PLAYING) {
                    requestAudioFocus();
                    musicPlayer.play();
                    Constants.PLAYING = true;
                    btnPlay.setImageResource(R.drawable.stop_orange);
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (Constants.PLAYING) {
                    // Pause and give up focus
                    musicPlayer.pause();
                    Constants.PLAYING = false;
                    audioManager.abandonAudioFocus(afChangeListener);
                    btnPlay.setImageResource(R.drawable.play_orange);
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
                }
            }
        }
    };

    /**
     * Gives up focus without pausing and leaves the receiver registered, unlike
     * unRegisterReceiver.
     */
    public void ClearAudioFocus() {
        if (audioManager != null && afChangeListener != null) {
            audioManager.abandonAudioFocus(afChangeListener);
        }
    }
}
