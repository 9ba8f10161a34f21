/*
 * Drives a running-session screen. It binds to the pedometer service, shows distance, cadence and
 * elapsed time, and picks songs from the database by cadence. When the slow or fast list is empty
 * it falls back to a random local song. Cadence callbacks and song completions both feed one
 * Handler, which switches songs, refreshes the song clock and progress ring, and reposts the
 * notification; several of its messages reschedule themselves. Play state is shared through the
 * static Constants.PLAYING flag, which the focus listener, the play button, the notification
 * buttons and onDestroy all read and write.
 */
package com.ixvirex.sportmusic.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.pedometer.sdk.IPedListener;
import com.ixvirex.pedometer.sdk.PedService;
import com.ixvirex.sportmusic.LoadedSong;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.app.WatchApplication;
import com.ixvirex.sportmusic.tools.Constants;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.MusicProgressCircularData;
import com.ixvirex.sportmusic.view.MusicProgressCircularView;
import com.ixvirex.sportmusic.view.MyActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvanix.sdk.MusicPlayer;
import com.selvanix.sdk.XiamiSDK;
import com.selvanix.sdk.entities.OnlineSong;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RunningActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RunningActivity";
	private static final int MUSIC_PLAY_REQUEST_CODE = 6;
	/**
	 * What-codes for runningHandler; each must stay distinct from the others because handleMessage
	 * switches on them.
	 */
	private static final int UPDATE_MUSIC_CONTROL_VIEW = 7;
	private static final int UPDATE_PLAY_STATE = 8;
	private static final int UPDATE_NOTIFY = 9;
	private static final int UPDATE_BUTTON_STATE =10;
	/**
	 * Cadence boundary on the scaled pace value: below 180 counts as slow, 180 and above as fast.
	 * For example a raw cadence of 1.75 becomes 175 (slow) and 1.85 becomes 185 (fast).
	 */
	private static final int ThresHold = 180;
	private static final int PLAY_FAST_PACE_SONG = 1;
	private static final int PLAY_SLOW_PACE_SONG = 2;
	private static final int UPDATE_SONG_PROGRESS = 3;
	private static final int UPDATE_RUNNING_TIME = 4; // 更新跑步计时时间
	private static final int UPDATE_SONG_PLAY_TIME = 5;

	private TextView mStepPaceTV, mSongTimeTV, mRunningKilometerTV,
			mRunningTimeTV;
	private int timeMin;
	private PedService mPedService;
	private Button mRunningStop;
	private ImageView musicSwitchImg, musicUiImg;
	private TextView mSongNameTV, mAlbumNameTV;
	private float mStepPaceTemp = 0.0f;
	private XiamiSDK mXiamiSDK = null;
	private MusicPlayer mMusicPlayer;
	private boolean isFirstPlayMusic = false;
	/**
	 * Last and current cadence class (true = fast). onCadenceChanged posts a song switch only when
	 * they differ, so both start false and a first slow reading switches nothing.
	 */
	private boolean oldPace = false, newPace = false;
	private Random random = new Random();
	private int totalStep;
	private MusicProgressCircularView musicProgressCircularView;
	private MusicProgressCircularData musicProgressCircularData = new MusicProgressCircularData();
	private int step, lastStep = 0;
	private float kilometer = 0.0f;
	private Timer runningTimer,songTimer;
	private TimerTask runningTask,songTask;
	/**
	 * Elapsed run time in seconds, incremented once per UPDATE_RUNNING_TIME tick and saved by
	 * saveSportData.
	 */
	private int timeCount = 0;
	private int timeSec = 0;
	private int songTimeCount = 0; // 歌曲计时
	private int songNumber;
	private String timeCountStr,songTimeCountStr;
	/**
	 * Set to 1 once the first song is chosen, and onSongChanged adds one for each later change.
	 */
	private int songCount = 0; // 记录歌曲播放了多少首
	private List<LoadedSong> loadedSongList;
	private DbHelper mDbHelper;
	/**
	 * Milliseconds into the current song after which cadence-driven switches are ignored; compared
	 * against getCurrentPosition.
	 */
	private int timeLimit = 15000;
	/**
	 * Set by the stop button so onDestroy does not save the sport data a second time.
	 */
	private boolean isCloseByStopBtn = false;
	private MyActionBar actionBar;
	/**
	 * Static, and assigned in onCreate before any focus request or abandon uses it.
	 */
	public static AudioManager audioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_running);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// initView must come first because it looks up every view used below.
		initView();
		MusicFragment.controlView.setBackType(-1);
		Intent pedService = new Intent(this, PedService.class);
		// Pedometer callbacks arrive only after mConn sees the service connect.
		bindService(pedService, mConn, Context.BIND_AUTO_CREATE);
		startRunningTimer();
		// Dropping rows whose file is gone before loading the slow list keeps missing files out of
		// the random pick.
		clearDBFileNoExist();
		lastStep = Tools.getRunningStep();
		// 如果数据库中有低节奏曲目

		loadedSongList = mDbHelper.getSlowTypeSong();
		if (loadedSongList != null && loadedSongList.size() > 0) {
			// The song clock refresh is started only on this branch; it reschedules itself every
			// 100 ms.
			runningHandler.sendEmptyMessageDelayed(UPDATE_SONG_PLAY_TIME, 100);
			playSlowTypeSong();
		} else {
			// Counted here because playLocalSong does not touch songCount.
			songCount = 1;
			playLocalSong(); // 如果数据库中没有，则播放本地
		}
		// Starts the progress ring loop, which reposts itself every 300 ms until onDestroy removes
		// it.
		runningHandler.sendEmptyMessageDelayed(UPDATE_SONG_PROGRESS, 300);
		initReceiver();
	}

	/**
	 * Walks every row from loadMusicPowerSong and deletes each one whose listen-file path no
	 * longer exists on disk; an empty list does nothing.
	 */
	private void clearDBFileNoExist() {
		Log.i("runlog", "clear start....");
		List<LoadedSong> songList = DbHelper.getInstance().loadMusicPowerSong();
		for (int i = 0; i < songList.size(); i++) {
			File file = new File(songList.get(i).getListenFile());
			if (!file.exists()) {
				DbHelper.getInstance().deleteSong(songList.get(i));
				Log.i("runlog", "delete db =" + songList.get(i).getListenFile());
			}
		}
	}

	/**
	 * Keeps Constants.PLAYING and the play icon in step with audio focus. A transient loss only
	 * pauses, while a full loss also broadcasts the loss and shows the play icon. Regained focus
	 * resumes only if playback was stopped. Each change reposts the notification after 500 ms.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				Log.i("runlog", "running AUDIOFOCUS_LOSS_TRANSIENT");
				if (Constants.PLAYING) {
					// 暂停播放
					WatchApplication.getMusicPlayer().pause();
					Constants.PLAYING = false;
					runningHandler.sendEmptyMessageDelayed(UPDATE_NOTIFY, 500);
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) { // 重新获得焦点
				Log.i("runlog", "running AudioManager.AUDIOFOCUS_GAIN");
				if (!Constants.PLAYING) {
					WatchApplication.getMusicPlayer().play();
					Constants.PLAYING = true;
					musicSwitchImg.setImageResource(R.drawable.stop_white);
					runningHandler.sendEmptyMessageDelayed(UPDATE_NOTIFY, 500);
					Intent intent = new Intent("com.ixvirex.audiofocus.again");
					sendBroadcast(intent);
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				Log.i("runlog", "running AudioManager.AUDIOFOCUS_LOSS");
				if (Constants.PLAYING) {
					WatchApplication.getMusicPlayer().pause();
					Constants.PLAYING = false;
					Intent intent = new Intent("com.ixvirex.audiofocus.lost");
					sendBroadcast(intent);
					musicSwitchImg.setImageResource(R.drawable.play_white);
					runningHandler.sendEmptyMessageDelayed(UPDATE_NOTIFY, 500);
				}
			}
		}
	};

	/**
	 * Asks for lasting music-stream focus with afChangeListener as the callback and returns true
	 * only when it is granted; the song pickers skip starting a song otherwise.
	 */
	private boolean requestFocus() {
		int result = audioManager.requestAudioFocus(afChangeListener,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Picks a random slow song from loadedSongList, marks it played and writes it back through
	 * insert, then hands it to the player and fills the title, artist and image. All of this,
	 * including songCount = 1, happens only if focus is granted. loadedSongList must be non-empty,
	 * which onCreate checks.
	 */
	private void playSlowTypeSong() {
		if (requestFocus()) {
			songNumber = Tools.getRandom(loadedSongList.size());
			LoadedSong firstPlaySong = loadedSongList.get(songNumber);
			firstPlaySong.setHasPlayed(true);
			DbHelper.getInstance().insert(firstPlaySong);
			WatchApplication.getMusicPlayer().setSong(firstPlaySong);
			ImageLoader.getInstance().displayImage(
					firstPlaySong.getArtistUrl(), musicUiImg,
					WatchApplication.getCircleRunningOptions());
			mAlbumNameTV.setText(firstPlaySong.getArtistName());
			mSongNameTV.setText(firstPlaySong.getSongName());
			musicSwitchImg.setImageResource(R.drawable.stop_white);
			// notifyOtherSongChanged then shows and broadcasts the new title and artist 500 ms
			// later.
			runningHandler.sendEmptyMessageDelayed(UPDATE_MUSIC_CONTROL_VIEW,
					500);
			Constants.PLAYING = true;
			runningHandler.sendEmptyMessageDelayed(UPDATE_NOTIFY, 500);
			songCount = 1;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Constants.AUTO_CHANGE_SONG = true;
		initMusicListener();
		try {
			getCurrentLoadedSong();
		} catch (ClassCastException e) {
			getCurrentOnlineSong();
		}
	}

	/**
	 * Listeners are set on the player from WatchApplication and reattached in onResume and
	 * onNewIntent.
	 */
	private void initMusicListener() {
		WatchApplication.getMusicPlayer().setOnCompletionListener(
				new MusicPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(int curPlayCount) {
						// Removing any pending runnable first means two quick completions still
						// trigger only one pace-based pick, 500 ms after the last.
						runningHandler.removeCallbacks(runnable);
						runningHandler.postDelayed(runnable, 500);
					}
				});
		WatchApplication.getMusicPlayer().setOnErrorListener(
				new MusicPlayer.OnErrorListener() {
					@Override
					public void onError(int what, int extra) {
						Tools.makeToast(R.string.play_error);
					}
				});
		WatchApplication.getMusicPlayer().setOnSongChangeListener(
				new MusicPlayer.OnSongChangedListener() {
					@Override
					public void onSongChanged() {
						Log.i("runlog", "onSongChanged");
						// Resets the song clock and counts the song for saveSportData.
						songTimeCount = 0;
						songCount++;
						mSongTimeTV.setText("0:00");
					}
				});
	}

	/**
	 * Shows the current online song's position as m:ss (125 s shows as 2:05), along with its
	 * title, artist and logo; reached only when the LoadedSong cast fails.
	 */
	private void getCurrentOnlineSong() {
		DecimalFormat df = new DecimalFormat("#00");
		OnlineSong matchUiSong = (OnlineSong) WatchApplication
				.getMusicPlayer().getCurrentSong();
		int mSec = WatchApplication.getMusicPlayer().getCurrentPosition()
				/ 1000;
		songTimeCount = mSec;
		mSongTimeTV.setText(mSec / 60 + ":" + df.format(mSec % 60));
		mSongNameTV.setText(matchUiSong.getSongName());
		mAlbumNameTV.setText(matchUiSong.getArtistName());
		ImageLoader.getInstance().displayImage(matchUiSong.getArtistLogo(),
				musicUiImg, WatchApplication.getCircleRunningOptions());
		WatchApplication.showMusicNotify(1);
	}

	/**
	 * Same refresh for a LoadedSong; a null current song casts without error and leaves the screen
	 * unchanged.
	 */
	private void getCurrentLoadedSong() {
		DecimalFormat df = new DecimalFormat("#00");
		LoadedSong matchUiSong = (LoadedSong) WatchApplication
				.getMusicPlayer().getCurrentSong();
		if (matchUiSong != null) {
			int mSec = WatchApplication.getMusicPlayer().getCurrentPosition() / 1000;
			songTimeCount = mSec;
			mSongTimeTV.setText(mSec / 60 + ":" + df.format(mSec % 60));
			mSongNameTV.setText(matchUiSong.getSongName());
			mAlbumNameTV.setText(matchUiSong.getArtistName());
			ImageLoader.getInstance().displayImage(matchUiSong.getArtistUrl(),
					musicUiImg, WatchApplication.getCircleRunningOptions());
			WatchApplication.showMusicNotify(1);

		}
	}

	private void initView() {
		actionBar = (MyActionBar) findViewById(R.id.actionbar);
		
		// The same asset typeface is applied to the pace, distance and time readouts.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/CMTattooDragon.ttf");

		mStepPaceTV = (TextView) findViewById(R.id.step_pace_tv);
		mSongTimeTV = (TextView) findViewById(R.id.song_time);
		mAlbumNameTV = (TextView) findViewById(R.id.album_name);
		mSongNameTV = (TextView) findViewById(R.id.song_name);
		musicSwitchImg = (ImageView) findViewById(R.id.start_running_bt);
		musicUiImg = (ImageView) findViewById(R.id.music_ui_bt);
		musicProgressCircularView = (MusicProgressCircularView) findViewById(R.id.music_progress_circular);
		mRunningKilometerTV = (TextView) findViewById(R.id.running_kilometer_tv);
		mRunningTimeTV = (TextView) findViewById(R.id.running_time_tv);
		mRunningStop = (Button) findViewById(R.id.running_stop);

		musicSwitchImg.setOnClickListener(this);
		musicUiImg.setOnClickListener(this);
		mRunningStop.setOnClickListener(this);
		mStepPaceTV.setTypeface(typeFace);
		mRunningKilometerTV.setTypeface(typeFace);
		mRunningTimeTV.setTypeface(typeFace);
		// onCreate relies on this assignment for its first slow-song query.
		mDbHelper = DbHelper.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_running_bt:
			clickPlayButton();
			runningHandler.sendEmptyMessageDelayed(UPDATE_NOTIFY, 500);
			break;
		case R.id.running_stop:
			// The flag is set and data saved before finish so onDestroy skips its own save; focus
			// is released before moving to the share screen.
			isCloseByStopBtn = true;
			saveSportData();
			Intent intent = new Intent(RunningActivity.this,
					ShareRunningDataActivity.class);
			audioManager.abandonAudioFocus(afChangeListener);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles playback from the on-screen button. Pausing sets the play icon, clears
	 * Constants.PLAYING, broadcasts a focus release and abandons focus. Playing broadcasts a focus
	 * request and resumes without calling requestFocus. With no current song it only shows a
	 * toast.
	 */
	private void clickPlayButton() {
		if (WatchApplication.getMusicPlayer().getCurrentSong() == null) {
			Tools.makeToast(R.string.no_songs);
		} else {
			Log.i("runlog", "Constants==" + Constants.PLAYING);
			if (Constants.PLAYING) {
				musicSwitchImg.setImageResource(R.drawable.play_white);
				WatchApplication.getMusicPlayer().pause();
				Constants.PLAYING = false;
				sendBroadcast(new Intent("com.ixvirex.release_focus"));
				audioManager.abandonAudioFocus(afChangeListener);
			} else {
				sendBroadcast(new Intent("com.ixvirex.play.apply_focus"));
				WatchApplication.getMusicPlayer().play();
				Constants.PLAYING = true;
				musicSwitchImg.setImageResource(R.drawable.stop_white);
			}
		}
	}

	/**
	 * Same two branches as clickPlayButton with the test on Constants.PLAYING reversed; called
	 * from the notification play button.
	 */
	private void clickNotifyButton() {
		if (WatchApplication.getMusicPlayer().getCurrentSong() == null) {
			Tools.makeToast(R.string.no_songs);
		} else {
			Log.i("runlog", "Constants==" + Constants.PLAYING);
			if (!Constants.PLAYING) {
				musicSwitchImg.setImageResource(R.drawable.play_white);
				WatchApplication.getMusicPlayer().pause();
				Constants.PLAYING = false;
				sendBroadcast(new Intent("com.ixvirex.release_focus"));
				audioManager.abandonAudioFocus(afChangeListener);
			} else {
				sendBroadcast(new Intent("com.ixvirex.play.apply_focus"));
				WatchApplication.getMusicPlayer().play();
				Constants.PLAYING = true;
				musicSwitchImg.setImageResource(R.drawable.stop_white);
			}
		}
	}

	/**
	 * Created on the activity's thread, so timer and listener code post here to touch views. A
	 * fresh "#00" format pads seconds to two digits for every message.
	 */
	private Handler runningHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DecimalFormat df = new DecimalFormat("#00");
			switch (msg.what) {
			case PLAY_FAST_PACE_SONG:
				playFastMusicByStep();
				break;
			case PLAY_SLOW_PACE_SONG:
				playSlowMusicByStep();
				break;
			case UPDATE_SONG_PROGRESS:
				int mSec = WatchApplication.getMusicPlayer()
						.getCurrentPosition() / 1000;
				if(mSec<0){
					mSec = 0;
				}
				musicProgressCircularView
						.setTotalTime(WatchApplication.getMusicPlayer()
								.getDuration() / 1000);
				mSongTimeTV.setText(mSec / 60 + ":" + df.format(mSec % 60));
				musicProgressCircularView
						.setData(WatchApplication.getMusicPlayer()
								.getCurrentPosition());
				// Reposting keeps the progress loop alive every 300 ms until onDestroy removes the
				// message.
				runningHandler.sendEmptyMessageDelayed(UPDATE_SONG_PROGRESS,
						300);
				break;
			case UPDATE_RUNNING_TIME:
				// One tick per second: a count of 125 becomes 02:05, with minutes padded too,
				// unlike the song clock.
				timeCount++;
				timeMin = timeCount / 60;
				timeSec = timeCount % 60;
				timeCountStr = df.format(timeMin) + ":" + df.format(timeSec);
				mRunningTimeTV.setText(timeCountStr);
				break;
			case UPDATE_SONG_PLAY_TIME:
				// Writes the same song clock as UPDATE_SONG_PROGRESS, but every 100 ms, and also
				// stores the seconds in songTimeCount.
				songTimeCount = WatchApplication.getMusicPlayer()
						.getCurrentPosition() / 1000;
				songTimeCountStr = (songTimeCount / 60) + ":"
						+ df.format(songTimeCount % 60);
				mSongTimeTV.setText(songTimeCountStr);
				runningHandler.sendEmptyMessageDelayed(UPDATE_SONG_PLAY_TIME,
						100);
				break;

			case UPDATE_MUSIC_CONTROL_VIEW:
				notifyOtherSongChanged();
				break;
			case UPDATE_PLAY_STATE:
				setPlayButton();
				try {
					getCurrentLoadedSong();
				} catch (ClassCastException e) {
					getCurrentOnlineSong();
				}
				break;
			case UPDATE_NOTIFY:
				WatchApplication.showMusicNotify(1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the title and artist and broadcasts them with the artist image URL. An OnlineSong
	 * makes the cast fail, and then nothing is shown or sent.
	 */
	private void notifyOtherSongChanged() {
		try {
			LoadedSong song = (LoadedSong) WatchApplication
					.getMusicPlayer().getCurrentSong();
			if (song != null) {
				mAlbumNameTV.setText(song.getArtistName());
				mSongNameTV.setText(song.getSongName());
				Intent intent = new Intent(
						"com.ixvirex.sportmusic.song_change");
				intent.putExtra("song_name", song.getSongName());
				intent.putExtra("artist_name", song.getArtistName());
				intent.putExtra("artist_url", song.getArtistUrl());
				sendBroadcast(intent);
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the slow or fast picker from the latest mStepPace, using the same threshold as
	 * onCadenceChanged. Does nothing while Constants.AUTO_CHANGE_SONG is false.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			if (Constants.AUTO_CHANGE_SONG) {
				if (mStepPace >= 0 && mStepPace < ThresHold) {
					msg.what = PLAY_SLOW_PACE_SONG;
				} else {
					msg.what = PLAY_FAST_PACE_SONG;
				}
				runningHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Latest cadence times 100, rounded. It stays 0 until the first reading, so the pace counts as
	 * slow at the start.
	 */
	public static int mStepPace = 0;

	private IPedListener mCallback = new IPedListener() {

		@Override
		public void onStepDetected(int runningStep, int state) {
			step = runningStep;
			float kilometerFloat = Tools.calcDistance(step, 170) / 1000.0f; // 按默认身高170计算
			// Rounds to two decimals half-up (2.4567 becomes 2.46) before the value is shown and
			// later saved.
			BigDecimal bigDecimal = new BigDecimal(kilometerFloat);
			kilometer = bigDecimal.setScale(2,
					BigDecimal.ROUND_HALF_UP).floatValue();
			mRunningKilometerTV.setText(kilometer + "");
		}

		@Override
		public void onStateChanged(int state) {

		}

		@Override
		public void onCadenceChanged(float paceStep) {
			// 超出有效范围的步频按0处理
			if (paceStep <= 0 || paceStep > 300) {
				paceStep = 0;
			}
			mStepPaceTemp = paceStep;
			// Scaled by 100 and rounded, so 1.754 becomes 175; both the threshold test and the
			// on-screen value use this integer.
			mStepPace = Math.round(mStepPaceTemp * 100);
			mStepPaceTV.setText(mStepPace + "");
			Message msg = new Message();
			if (mStepPace >= 0 && mStepPace < ThresHold) {
				newPace = false;
				msg.what = PLAY_SLOW_PACE_SONG;
			} else {
				newPace = true;
				msg.what = PLAY_FAST_PACE_SONG;
			}
			// Posting only on a change of class stops every reading from forcing a new song; the
			// pickers also ignore requests after the first timeLimit milliseconds of a song.
			if (oldPace != newPace) {
				runningHandler.sendMessage(msg);
				oldPace = newPace;
			}
		}
	};

	/**
	 * Swaps to a random slow song from the database, but only within the first timeLimit
	 * milliseconds of the current song and only while playing. An empty slow list falls back to a
	 * random local song. Unlike the fast picker, it does not request focus first.
	 */
	private void playSlowMusicByStep() {
		if (WatchApplication.getMusicPlayer().getCurrentPosition() <= timeLimit) { // 只在歌曲开始的15秒内切换
			if (!Constants.PLAYING) {
				return;
			}
			if (WatchApplication.getMusicPlayer() != null) {
				Constants.PLAYING = true;
				loadedSongList = mDbHelper.getSlowTypeSong();
				if (loadedSongList != null && loadedSongList.size() > 0) {
					songNumber = Tools.getRandom(loadedSongList.size());
					LoadedSong slowSong = loadedSongList.get(songNumber);
					slowSong.setHasPlayed(true);
					DbHelper.getInstance().insert(slowSong);
					ImageLoader.getInstance().displayImage(
							slowSong.getArtistUrl(), musicUiImg,
							WatchApplication.getCircleRunningOptions());
					WatchApplication.getMusicPlayer().setSong(slowSong);
					runningHandler.sendEmptyMessageDelayed(
							UPDATE_MUSIC_CONTROL_VIEW, 500);
					runningHandler.sendEmptyMessageDelayed(UPDATE_NOTIFY, 500);
				} else {
					playLocalSong(); // 如果数据库中没有播放列表，则播放本地
				}
			}
		}
	}

	/**
	 * Starts a random local song with the default album image. When none is available it only
	 * shows a toast, yet still posts the control-view and notification updates.
	 */
	private void playLocalSong() {
		musicSwitchImg.setImageResource(R.drawable.stop_white);
		musicUiImg.setImageResource(R.drawable.album_bg2);
		LoadedSong loadedSong = getRandomLocalSong();
		if (loadedSong != null) {
			WatchApplication.getMusicPlayer().setSong(loadedSong);
			mSongNameTV.setText(loadedSong.getSongName());
			mAlbumNameTV.setText(loadedSong.getArtistName());
		} else {
			Tools.makeToast("本地音乐正在获取中，请稍后重试");
		}
		runningHandler.sendEmptyMessageDelayed(UPDATE_MUSIC_CONTROL_VIEW, 500);
		runningHandler.sendEmptyMessageDelayed(UPDATE_NOTIFY, 500);
	}

	/**
	 * Returns null when the static local list is null or empty; otherwise returns the entry at the
	 * index Tools.getRandom gives for the list size.
	 */
	private LoadedSong getRandomLocalSong() {
		LoadedSong loadedSong = null;
		if (MusicLocalFragment.localSongList != null
				&& MusicLocalFragment.localSongList.size() > 0) {
			int random = Tools.getRandom(MusicLocalFragment.localSongList
					.size());
			Log.i("runlog", "local random==" + random);
			loadedSong = MusicLocalFragment.localSongList
					.get(random);
		}
		return loadedSong;
	}

	/**
	 * Fast counterpart of playSlowMusicByStep with the same time and playing checks, plus a focus
	 * request; if focus is denied nothing changes.
	 */
	private void playFastMusicByStep() {
		if (WatchApplication.getMusicPlayer().getCurrentPosition() <= timeLimit) { // 只在歌曲开始的15秒内切换
			if (!Constants.PLAYING) {
				return;
			}
			if (WatchApplication.getMusicPlayer() != null) {
				if (requestFocus()) {
					Constants.PLAYING = true;
					loadedSongList = mDbHelper.getFsatTypeSong();
					if (loadedSongList != null && loadedSongList.size() > 0) {
						songNumber = Tools.getRandom(loadedSongList.size());
						LoadedSong fastSong = loadedSongList.get(songNumber);
						fastSong.setHasPlayed(true);
						DbHelper.getInstance().insert(fastSong);
						ImageLoader.getInstance().displayImage(
								fastSong.getArtistUrl(), musicUiImg,
								WatchApplication.getCircleRunningOptions());
						WatchApplication.getMusicPlayer().setSong(fastSong);
						runningHandler.sendEmptyMessageDelayed(
								UPDATE_MUSIC_CONTROL_VIEW, 500);
						runningHandler.sendEmptyMessageDelayed(UPDATE_NOTIFY,
								500);
					} else {
						playLocalSong();
					}
				}
			}
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		initMusicListener();
		Constants.AUTO_CHANGE_SONG = true;
	}

	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	/**
	 * Registers mCallback as soon as the pedometer service connects; cadence and step updates
	 * start only after that.
	 */
	private ServiceConnection mConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mPedService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mPedService = (PedService) ((PedService.PedBinder) service).getService();
			mPedService.registerCallback(mCallback);
		}
	};

	/**
	 * Stores distance, elapsed seconds and song count through Tools, each passed to both the total
	 * setter and the per-run setter.
	 */
	private void saveSportData() {
		Tools.setTotalKilometer(kilometer);
		Tools.setTotalRuningTime(timeCount);
		Tools.setTotalSongNum(songCount);
		Tools.setRunningKilometer(kilometer);
		Tools.setRunningSongNumber(songCount);
		Tools.setRunningTime(timeCount);
	}

	/**
	 * Sets the button icon from Constants.PLAYING: the stop icon while playing, the play icon
	 * otherwise.
	 */
	private void setPlayButton() {
		if (Constants.PLAYING) {
			musicSwitchImg.setImageResource(R.drawable.stop_white);
		} else {
			musicSwitchImg.setImageResource(R.drawable.play_white);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing AUTO_CHANGE_SONG stops any completion that still fires from switching songs by
		// pace.
		Constants.AUTO_CHANGE_SONG = false;
		MusicFragment.controlView.setBackType(0);
		// Skipped after the stop button, which has already saved.
		if (!isCloseByStopBtn) {
			saveSportData();
		}
		unbindService(mConn);
		unregisterReceiver(bReceiver);
		audioManager.abandonAudioFocus(afChangeListener);
		runningHandler.removeMessages(UPDATE_SONG_PROGRESS);
		runningHandler.removeMessages(PLAY_FAST_PACE_SONG);
		runningHandler.removeMessages(PLAY_SLOW_PACE_SONG);
		runningHandler.removeMessages(UPDATE_SONG_PLAY_TIME);
		runningHandler.removeMessages(UPDATE_NOTIFY);
		stopRunningTimer();
		// Playback is paused and the flag cleared so nothing keeps playing after the run screen
		// closes.
		if (WatchApplication.getMusicPlayer() != null) {
			Constants.PLAYING = false;
			WatchApplication.getMusicPlayer().pause();
		}
		WatchApplication.cancleNotify();
	}

	/**
	 * Lazily creates the timer and its task, then schedules a tick 100 ms from now and every 1000
	 * ms after. Each tick posts UPDATE_RUNNING_TIME to the handler because a TimerTask runs on the
	 * timer's own thread.
	 */
	private void startRunningTimer() {
		if (runningTimer == null) {
			runningTimer = new Timer();
		}

		if (runningTask == null) {
			runningTask = new TimerTask() {
				@Override
				public void run() {
					runningHandler.sendEmptyMessage(UPDATE_RUNNING_TIME);
				}
			};
		}

		if (runningTimer != null && runningTask != null) {
			runningTimer.schedule(runningTask, 100, 1000);
		}
	}

	/**
	 * Cancels and nulls both so a later startRunningTimer builds fresh ones, since a cancelled
	 * Timer cannot be rescheduled.
	 */
	private void stopRunningTimer() {
		if (runningTimer != null) {
			runningTimer.cancel();
			runningTimer = null;
		}
		if (runningTask != null) {
			runningTask.cancel();
			runningTask = null;
		}
	}
	/**
	 * Handles notification buttons, focus requests sent from elsewhere, and headset play or pause
	 * events.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();

			if (intentAction.equals("com.notifications.intent.action.ButtonClick")) {
				// ButtonId 2 toggles playback through clickNotifyButton and 3 broadcasts an
				// app-close request; any other value, including the default 0, is ignored.
				int ButtonId = intent.getIntExtra("ButtonId", 0);

				switch (ButtonId) {
				case 2:
					Log.i("runlog", "running PALY_ID");
					clickNotifyButton();
					runningHandler.sendEmptyMessageDelayed(UPDATE_NOTIFY, 500);
					break;
				case 3:
					Intent intentClose = new Intent("com.ixvirex.close.app");
					sendBroadcast(intentClose);
					break;
				default:
					break;
				}
			} else if ("com.ixvirex.audiofocus.apply".equals(intentAction)) {
				requestFocus();
			}else if("com.ixvirex.hearset_button_play".equals(intentAction)){
				musicSwitchImg.setImageResource(R.drawable.stop_white);
				runningHandler.sendEmptyMessageDelayed(UPDATE_NOTIFY, 500);
			}else if("com.ixvirex.hearset_button_pause".equals(intentAction)){
				musicSwitchImg.setImageResource(R.drawable.play_white);
				runningHandler.sendEmptyMessageDelayed(UPDATE_NOTIFY, 500);
			}
		}
	}
	
	private MyBroadcastReceiver bReceiver;
	
	/**
	 * Registers the receiver for the four actions it handles; onDestroy unregisters it, so this
	 * must run exactly once per onCreate.
	 */
	public void initReceiver(){
		bReceiver = new MyBroadcastReceiver();
		 IntentFilter intentFilter = new IntentFilter();
		 intentFilter.addAction("com.notifications.intent.action.ButtonClick");
		 intentFilter.addAction("com.ixvirex.audiofocus.apply");
		 intentFilter.addAction("com.ixvirex.hearset_button_pause");
		 intentFilter.addAction("com.ixvirex.hearset_button_play");
		 registerReceiver(bReceiver, intentFilter);
	}
	
}
