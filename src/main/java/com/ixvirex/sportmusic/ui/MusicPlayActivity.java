/*
 * Shows the shared player's current song as a spinning album cover with its name, artist, circular
 * progress and step pace, and lets the user play or pause it, switch to a random song picked by
 * pace, collect, delete or download it. Work is funnelled through musicHandler on the main thread:
 * a 50 ms UPDATE_SONG_PROGRESS loop refreshes progress, player callbacks and broadcasts post
 * messages to it, and the handler is also given to the download thread and DownLoadAsyncTask. A
 * song counts as local or online by trying a cast to LoadedSong and falling back to OnlineSong on
 * ClassCastException. The cover rotation state, objectAnimator and currentAnimValue, is shared by
 * the start, pause and stop methods.
 */
package com.ixvirex.sportmusic.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvirex.sportmusic.LoadedSong;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.app.WatchApplication;
import com.ixvirex.sportmusic.tools.BitmapUtil;
import com.ixvirex.sportmusic.tools.Constants;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.DownLoadAsyncTask;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.BottomDialog;
import com.ixvirex.sportmusic.view.MusicProgressCircularView;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvanix.sdk.MusicPlayer;
import com.selvanix.sdk.XiamiSDK;
import com.selvanix.sdk.entities.OnlineSong;

import java.io.File;
import java.util.List;
import java.util.Random;

/**
 * Music Management
 */
@Deprecated
public class MusicPlayActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout musicPlayRlBg;
    private TextView mAlbumNameTV, mSongNameTV, mStepPace;
    private ImageView mAlbumUiImg,
            mPreviousMusicImg, mSwitchMusicImg, mNextMusicImg, mSongOperationImg;
    private MusicProgressCircularView musicProgressCircularView;
    /**
     * These codes share one switch with the download codes from Constants, so the values must all
     * differ or the switch will not compile.
     */
    private static final int UPDATE_SONG_PROGRESS = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_SONG_CHANGE = 3;
    private static final int MSG_UPDATE_NOTIFY = 4;
    private static final int MSG_START_DOWNLOAD = 5;
    private static final int MSG_UPDATE_BUTTON_STATE = 6;
    private ProgressDialog proDownLoadDialog;
    /**
     * Index into loadedSongList chosen by playSongByStep.
     */
    private int songNumber;
    private MusicPlayer mMusicPlayer;
    private DbHelper mDbHelper;
    private List<LoadedSong> loadedSongList;
    /**
     * The online song being downloaded; set before downLoadSong and read again by
     * getSongAndInsertDb when progress reaches 100.
     */
    private OnlineSong currentOnlineSong;
    private XiamiSDK xiamiSDK;
    private Bitmap bgBitmap;
    BitmapDrawable bd;
    private Animation rotateAnimation;
    /**
     * Download folder "sportmusic" under Tools.getSDPath(), built once when the activity object is
     * created.
     */
    private String folderName = Tools.getSDPath().concat(File.separator)
            .concat("sportmusic");
    private ButtonBroadcastReceiver bReceiver;
    private ObjectAnimator objectAnimator;
    private Random random = new Random();
    /**
     * Last rotation angle in degrees reported by the animator; startAnimation resumes from it and
     * stopAnimation sets it back to 0.
     */
    private float currentAnimValue = 0;
    private FileDownloadListener queueTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_play);
        xiamiSDK = new XiamiSDK(this, "YOUR_XIAMI_APP_KEY",
                "YOUR_XIAMI_APP_SECRET");
        mMusicPlayer = WatchApplication.getMusicPlayer();

        // initView must run first, since setBackground and initData write to the views it looks
        // up; mMusicPlayer must be set before initData.
        initView();
        setBackground();
        initData();
        initButtonReceiver();
    }

    private void hideDownLoadPro() {
        // The dialog exists only after a download has started, so a failure message before that
        // finds it null.
        if (proDownLoadDialog != null) {
            proDownLoadDialog.dismiss();
        }
    }

    private void initView() {
        musicPlayRlBg = (RelativeLayout) findViewById(R.id.music_play_background);
        mAlbumNameTV = (TextView) findViewById(R.id.album_name);
        mSongNameTV = (TextView) findViewById(R.id.song_name);
        mStepPace = (TextView) findViewById(R.id.music_play_step_pace);
        mAlbumUiImg = (ImageView) findViewById(R.id.album_ui_img);
        mPreviousMusicImg = (ImageView) findViewById(R.id.previous_song_img);
        mSwitchMusicImg = (ImageView) findViewById(R.id.music_switch_img);
        mNextMusicImg = (ImageView) findViewById(R.id.next_song_img);
        mSongOperationImg = (ImageView) findViewById(R.id.song_operation_img);
        musicProgressCircularView = (MusicProgressCircularView) findViewById(R.id.music_progress_circular1);
        // All four buttons go to onClick, which switches on the view id.
        mPreviousMusicImg.setOnClickListener(this);
        mSwitchMusicImg.setOnClickListener(this);
        mNextMusicImg.setOnClickListener(this);
        mSongOperationImg.setOnClickListener(this);
    }

    private void initData() {
        mDbHelper = DbHelper.getInstance();
        // A null current song passes the LoadedSong cast with no exception, and its null check
        // then leaves the views as they are.
        try {
            getCurrentLoadedSong();
        } catch (ClassCastException e) {
            getCurrentOnlineSong();
        }
        mMusicPlayer.setOnSongChangeListener(new MusicPlayer.OnSongChangedListener() {
            @Override
            public void onSongChanged() {
                // The refresh does not run inside the callback: it runs on the handler 1 s later,
                // through MSG_SONG_CHANGE and updateSongView.
                musicHandler.sendEmptyMessageDelayed(MSG_SONG_CHANGE, 1000);
            }
        });
        WatchApplication.getMusicPlayer().setOnErrorListener(new MusicPlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                // Shown for any error, whatever the what and extra codes are.
                Tools.makeToast("播放失败");
            }
        });
    }

    private void updateSongView() {
        // Message 1 is UPDATE_SONG_PROGRESS. Both refresh paths post a new tick, so the old tick
        // is cleared first to keep only one 50 ms loop running.
        musicHandler.removeMessages(UPDATE_SONG_PROGRESS);
        try {
            getCurrentLoadedSong();
        } catch (ClassCastException e) {
            getCurrentOnlineSong();
        }
    }

    private void getCurrentOnlineSong() {
        OnlineSong currentSong = (OnlineSong) mMusicPlayer.getCurrentSong();
        if (currentSong != null) {
            mAlbumNameTV.setText(currentSong.getArtistName());
            mSongNameTV.setText(currentSong.getSongName());
            ImageLoader.getInstance().displayImage(currentSong.getArtistLogo(),
                    mAlbumUiImg, WatchApplication.getCircleMusicOptions());
            // Duration is converted to whole seconds, e.g. 215000 becomes 215, while the position
            // is passed on as the player returns it.
            musicProgressCircularView.setTotalTime(mMusicPlayer.getDuration() / 1000);
            musicProgressCircularView.setData(mMusicPlayer.getCurrentPosition());
            // Starts the 50 ms progress loop and the cover rotation; unlike the local branch, the
            // step pace text is not refreshed here.
            musicHandler.sendEmptyMessageDelayed(UPDATE_SONG_PROGRESS, 50);
            startAnimation();
        }
    }

    private void getCurrentLoadedSong() {
        LoadedSong currentSong = (LoadedSong) mMusicPlayer.getCurrentSong();
        if (currentSong != null) {
            mAlbumNameTV.setText(currentSong.getArtistName());
            mSongNameTV.setText(currentSong.getSongName());
            ImageLoader.getInstance().displayImage(currentSong.getArtistUrl(),
                    mAlbumUiImg, WatchApplication.getCircleMusicOptions());
            musicProgressCircularView.setTotalTime(mMusicPlayer
                    .getDuration() / 1000);
            musicProgressCircularView.setData(mMusicPlayer.getCurrentPosition());
            // Prefixing "" turns the pace number into text, e.g. 128 shows as "128".
            mStepPace.setText("" + RunningActivity.mStepPace);
            musicHandler.sendEmptyMessageDelayed(UPDATE_SONG_PROGRESS, 50);
            startAnimation();
        }
    }

    private void setBackground() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg);
        // The resource is blurred once and set as the background; the local bd hides the field of
        // the same name.
        Bitmap bg = BitmapUtil.fastblur(this, bitmap);
        BitmapDrawable bd = new BitmapDrawable(getResources(), bg);

        musicPlayRlBg.setBackgroundDrawable(bd);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback can change while the screen is hidden, so the icon is synced again here:
        // stop_music while playing, play_music while paused.
        if (mMusicPlayer.isPlaying()) {
            mSwitchMusicImg.setImageResource(R.drawable.stop_music);
        } else {
            mSwitchMusicImg.setImageResource(R.drawable.play_music);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initButtonReceiver.
        unregisterReceiver(bReceiver);
        // Ends the rotation and resets the saved angle to 0.
        stopAnimation();
        // The progress loop ends with the screen, and so does a song change that would restart it.
        musicHandler.removeMessages(UPDATE_SONG_PROGRESS);
        musicHandler.removeMessages(MSG_SONG_CHANGE);
        // The shared player keeps playing: its song changes no longer reach this screen. The error
        // listener stays, as the mini player's was replaced in initData.
        mMusicPlayer.setOnSongChangeListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_switch_img:
                controlPlay();
                break;
            // Next and previous both call switchSong, which picks at random, so the two buttons do
            // the same thing.
            case R.id.next_song_img:
                switchSong();
                break;
            case R.id.previous_song_img:
                switchSong();
                break;
            case R.id.song_operation_img:
                try {
                    // Succeeds for a local song; an online song throws and takes the catch branch.
                    final LoadedSong currentSong = (LoadedSong) mMusicPlayer.getCurrentSong();
                    BottomDialog dialog = new BottomDialog(this, currentSong, false);
                    dialog.setViewInLocal();
                    dialog.setCollectCompleteListener(new BottomDialog.CollectCompleteListener() {
                        @Override
                        public void hasCollected() {
                            //判断是否已经收藏过
                            if (DbHelper.getInstance().isCollected(
                                    currentSong.getSongName())) {
                                Tools.makeToast(R.string.has_collected);
                            } else {
                                // The collected flag is set before insert so that the stored row
                                // carries it; duplicates are judged by song name alone.
                                currentSong.setHasCollected(true);
                                DbHelper.getInstance().insert(currentSong);
                                Tools.makeToast(R.string.collected_suc);
                            }
                        }
                    });
                    dialog.setDeleteCompleteListener(new BottomDialog.DeleteCompleteListener() {
                        @Override
                        public void deleteSuccess() {
                            // A song id of 0 skips the database delete, and only the file is
                            // removed.
                            if (currentSong.getSongId() != 0) {
                                DbHelper.getInstance().deleteSong(currentSong);
                            }
                            if (Tools.deleteLocalSongFile(currentSong)) {
                                Tools.makeToast("已删除" + currentSong.getSongName());
                                // A new song is chosen only when the file delete reports success.
                                switchSong();// 切歌
                            }
                        }
                    });
                    dialog.show();
                } catch (ClassCastException e) {
                    // The same getCurrentSong result as above, now read as an online song; the
                    // true flag gives the online variant of the dialog.
                    final OnlineSong currentSong = (OnlineSong) mMusicPlayer.getCurrentSong();
                    BottomDialog dialog = new BottomDialog(this, currentSong, true);
                    dialog.setOnlineView();
                    dialog.setCollectCompleteListener(new BottomDialog.CollectCompleteListener() {
                        @Override
                        public void hasCollected() {
                            //判断是否已经收藏过
                            if (DbHelper.getInstance().isCollected(
                                    currentSong.getSongName())) {
                                Tools.makeToast(R.string.has_collected);
                            } else {
                                // Collecting an online song means downloading it; its database row
                                // is written only when the download reports 100.
                                currentOnlineSong = currentSong;
                                downLoadSong(currentOnlineSong);
                            }
                        }
                    });
                    dialog.setDownloadClickListener(new BottomDialog.DownLoadClickListener() {
                        @Override
                        public void clickDownLoad() {
                            // The download button downloads without the isCollected check that the
                            // collect path makes.
                            currentOnlineSong = currentSong;
                            downLoadSong(currentOnlineSong);
                        }
                    });
                    dialog.show();
                }
                break;
            default:
                break;

        }
    }

    private void controlPlay() {
        // Pausing flips the icon to play_music, clears Constants.PLAYING and holds the cover at
        // its current angle.
        if (mMusicPlayer.isPlaying()) {
            mSwitchMusicImg.setImageResource(R.drawable.play_music);
            WatchApplication.getMusicPlayer().pause();
            Constants.PLAYING = false;
            pauseAnimation();
        } else {
            // Audio focus is requested by broadcast before play() is called.
            Intent intent = new Intent("com.ixvirex.audiofocus.apply");
            sendBroadcast(intent);
            WatchApplication.getMusicPlayer().play();
            Constants.PLAYING = true;
            mSwitchMusicImg.setImageResource(R.drawable.stop_music);
            startAnimation();
        }
        // The notification is refreshed 500 ms later through MSG_UPDATE_NOTIFY.
        musicHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);

    }

    /**
     * The list button (layout onClick): the play queue, with the type and position this screen
     * was opened with.
     */
    public void openPlayList(View view) {
        Intent intent = new Intent(this, MusicListActivity.class);
        // If the extras are missing, the defaults -1 and 0 are passed on.
        intent.putExtra("type", getIntent().getIntExtra("type", -1));
        intent.putExtra("position", getIntent().getIntExtra("position", 0));
        startActivity(intent);
    }

    private void initDownLoadProgress(String name) {
        // A new dialog is made for each download; the horizontal bar uses the default 0 to 100
        // scale fed by MSG_DOWNLOAD_PROGRESS.
        proDownLoadDialog = new ProgressDialog(this);
        proDownLoadDialog.setTitle(R.string.dialog_title);
        proDownLoadDialog.setMessage(getString(R.string.downloading) + ":"
                + name);
        proDownLoadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        proDownLoadDialog.show();
    }

    /**
     * 下载歌曲并显示下载进度
     *
     * @param song
     */
    private void downLoadSong(final OnlineSong song) {
        // findSongByIdSync blocks, so it runs on its own thread; everything that touches the UI
        // goes back through musicHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looks up medium quality (Quality.M) details for the same song id.
                OnlineSong mSongInfo = xiamiSDK.findSongByIdSync(song.getSongId(), OnlineSong.Quality.M);
                if (mSongInfo != null) {
                    final Message msg = new Message();
                    msg.what = MSG_START_DOWNLOAD;
                    // The looked-up name is used as the dialog text in MSG_START_DOWNLOAD.
                    msg.obj = mSongInfo.getSongName();
                    musicHandler.sendMessage(msg);
                    // The file name comes from the passed song, not from the looked-up info. For
                    // example, "Run" becomes "<sd>/sportmusic/Run.mp3", and a second song with the
                    // same name uses the same path. A character that a file name cannot hold
                    // becomes "_", so "A/B" is saved as "A_B.mp3" in the same folder.
                    new DownLoadAsyncTask(MusicPlayActivity.this, mSongInfo, musicHandler).execute(folderName
                            + "/" + song.getSongName().replaceAll("[\\\\/:*?\"<>|]", "_") + ".mp3");

                } else {
                    // A null lookup result shows the error_response toast and starts no download.
                    musicHandler.sendEmptyMessage(MSG_ERROR);
                }
            }
        }).start();
    }

    /**
     * Turns currentOnlineSong, as it is at the moment of the call, into a collected, unplayed
     * LoadedSong for the database.
     */
    private void getSongAndInsertDb() {
        LoadedSong song = new LoadedSong();
        song.setHasCollected(true);
        song.setSongName(currentOnlineSong.getSongName());
        song.setSongId(currentOnlineSong.getSongId());
        song.setHasPlayed(false);
        song.setListenFile(currentOnlineSong.getListenFile());
        song.setArtistName(currentOnlineSong.getArtistName());
        // The online artist logo becomes the local artist URL, and the online length becomes the
        // song time.
        song.setArtistUrl(currentOnlineSong.getArtistLogo());
        song.setSongTime(currentOnlineSong.getLength());
        song.setIsMusicPower(false);
        DbHelper.getInstance().insert(song);
    }

    private void switchSong() {
        pauseAnimation();
        // The pace picks the list: 0 to 299 is slow, anything else is fast. For example, 120 gives
        // slow, while 300 and -1 give fast.
        if (RunningActivity.mStepPace >= 0 && RunningActivity.mStepPace < 300) {
            // While the player is paused, no song is picked and the list is not reloaded.
            if (WatchApplication.getMusicPlayer().isPlaying()) {
                loadedSongList = mDbHelper.getSlowTypeSong();
                playSongByStep(loadedSongList);
            }
        } else {
            if (WatchApplication.getMusicPlayer().isPlaying()) {
                // The name is used as the DbHelper method declares it.
                loadedSongList = mDbHelper.getFsatTypeSong();
                playSongByStep(loadedSongList);
            }
        }
        startAnimation();
        musicHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);

    }

    private void playSongByStep(List<LoadedSong> list) {
        // A null or empty list leaves the current song and the views unchanged.
        if (list != null && list.size() > 0) {
            // The index comes from Tools.getRandom(list.size()) and is reused for every field and
            // for setSong.
            songNumber = Tools.getRandom(list.size());
            mAlbumNameTV.setText(list.get(songNumber).getArtistName());
            mSongNameTV.setText(list.get(songNumber).getSongName());
            ImageLoader.getInstance().displayImage(
                    list.get(songNumber).getArtistUrl(), mAlbumUiImg,
                    WatchApplication.getCircleMusicOptions());
            // Hands the chosen song to the shared player after the views have been filled from it.
            mMusicPlayer.setSong(list.get(songNumber));
            startAnimation();
        }
    }

    /**
     * Built along with the activity on the main thread, so messages sent from the download thread
     * or the player also run on the main thread.
     */
    private Handler musicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_SONG_PROGRESS:
                    // This reschedules itself every 50 ms. updateSongView and onDestroy remove
                    // it.
                    if (mMusicPlayer != null) {
                        musicProgressCircularView.setData(mMusicPlayer
                                .getCurrentPosition());
                        mStepPace.setText("" + RunningActivity.mStepPace);
                        musicHandler.sendEmptyMessageDelayed(
                                UPDATE_SONG_PROGRESS, 50);
                    }
                    break;
                case MSG_ERROR:
                    Tools.makeToast(R.string.error_response);
                    break;
                case MSG_SONG_CHANGE:
                    updateSongView();
                    break;

                case MSG_UPDATE_NOTIFY:
                    WatchApplication.showMusicNotify(0);
                    break;

                case MSG_UPDATE_BUTTON_STATE:
                    // Reads the player state after a notification button has played or paused it,
                    // then sets the icon and rotation to match.
                    if (mMusicPlayer.isPlaying()) {
                        mSwitchMusicImg.setImageResource(R.drawable.stop_music);
                        startAnimation();
                    } else {
                        mSwitchMusicImg.setImageResource(R.drawable.play_music);
                        pauseAnimation();
                    }
                    break;

                case MSG_START_DOWNLOAD:
                    // Creates the progress dialog here on the main thread, with the song name from
                    // msg.obj.
                    initDownLoadProgress((String) msg.obj);
                    Tools.makeToast(R.string.start_download);
                    break;

                // 设置进度条
                case Constants.MSG_DOWNLOAD_FAIL:
                    hideDownLoadPro();
                    break;
                case Constants.MSG_DOWNLOAD_PROGRESS:
                    // msg.obj holds a Float percentage that is cut to an int, so 57.8 shows as 57.
                    float pro = (float) msg.obj;
                    proDownLoadDialog.setProgress((int) pro);
                    // Only a value of exactly 100.0 closes the dialog and inserts the row.
                    if (pro == 100.0) {
                        hideDownLoadPro();
                        getSongAndInsertDb();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @SuppressLint("NewApi")
    public void startAnimation() {
        // The rotation runs from the saved angle minus 360 to the saved angle. If it stopped at
        // 90, the next turn runs from -270 to 90, so it resumes without a jump. A turn already
        // running stops where it is first, so only one animator turns the cover.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        objectAnimator = ObjectAnimator.ofFloat(mAlbumUiImg, "Rotation",
                new float[]{currentAnimValue - 360, currentAnimValue});

        // One turn every 6000 ms, repeated forever with a linear interpolator, gives a steady 60
        // degrees per second.
        objectAnimator.setDuration(6000);
        objectAnimator.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lir = new LinearInterpolator();
        //不停旋转
        objectAnimator.setInterpolator(lir);
        Log.i("hph", "currentAnimValue=" + currentAnimValue);
        // Records each frame's angle so that a later cancel leaves currentAnimValue where the
        // cover stopped.
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAnimValue = (float) animation.getAnimatedValue();
            }
        });
        objectAnimator.start();

        Log.i("hph", "objectAnimator.start()");
    }

    public void stopAnimation() {
        if (objectAnimator != null) {
            // end() jumps to the final angle; the reset to 0 afterwards makes the next start run
            // from -360 to 0.
            objectAnimator.end();
        }
        mAlbumUiImg.clearAnimation();
        currentAnimValue = 0;
        Log.i("hph", "objectAnimator.end()");
    }

    @TargetApi(19)
    public void pauseAnimation() {
        if (objectAnimator != null) {
            // cancel() keeps the current angle in currentAnimValue, so a turn paused at 200
            // resumes from -160 to 200.
            objectAnimator.cancel();
        }
        mAlbumUiImg.clearAnimation();
        Log.i("hph", "objectAnimator.cancel()");
    }

    public boolean isRunning() {
        // objectAnimator is null until startAnimation has run once, so that must come first.
        return objectAnimator.isRunning();
    }

    public void initButtonReceiver() {
        bReceiver = new ButtonBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Five actions are handled: notification buttons, audio focus lost or regained, and
        // headset play and pause; it is unregistered in onDestroy.
        intentFilter.addAction("com.notifications.intent.action.ButtonClick");
        intentFilter.addAction("com.ixvirex.audiofocus.lost");
        intentFilter.addAction("com.ixvirex.audiofocus.again");
        intentFilter.addAction("com.ixvirex.hearset_button_play");
        intentFilter.addAction("com.ixvirex.hearset_button_pause");

        registerReceiver(bReceiver, intentFilter);
    }

    public class ButtonBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.notifications.intent.action.ButtonClick")) {
                // ButtonId 2 is played or paused by the mini player, which hears it too; this
                // screen then shows the new state. 3 broadcasts an app close. Any other id,
                // including the default 0, is ignored.
                int buttonId = intent.getIntExtra("ButtonId", 0);
                switch (buttonId) {
                    case 2:
                        musicHandler.sendEmptyMessage(MSG_UPDATE_BUTTON_STATE);
                        break;
                    case 3:
                        Intent closeIntent = new Intent("com.ixvirex.close.app");
                        sendBroadcast(closeIntent);
                        break;
                }
            } else if ("com.ixvirex.audiofocus.again".equals(action)) {
                // Focus regained shows the playing icon and refreshes the notification; the
                // rotation is left as it is.
                mSwitchMusicImg.setImageResource(R.drawable.stop_music);
                musicHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
            } else if ("com.ixvirex.audiofocus.lost".equals(action)) {
                mSwitchMusicImg.setImageResource(R.drawable.play_music);
                musicHandler.sendEmptyMessageDelayed(MSG_UPDATE_NOTIFY, 500);
            } else if ("com.ixvirex.hearset_button_play".equals(action)) {
                // The headset actions change only the icon.
                mSwitchMusicImg.setImageResource(R.drawable.stop_music);
            }else if ("com.ixvirex.hearset_button_pause".equals(action)) {
                mSwitchMusicImg.setImageResource(R.drawable.play_music);
            }
        }

    }

}
