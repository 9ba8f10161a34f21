/*
 * Gathers app-wide constants: song-type flags, folder and cache key names, Handler-style message
 * codes, play modes, intent-style action strings and song-list keys. Most are final, but three
 * booleans (AUTO_CHANGE_SONG, PHONE_CALLING, PLAYING) are plain mutable statics. They therefore
 * act as shared state for the whole process and keep their values until the process ends or some
 * code assigns them. The numeric message codes sit in separate ranges, so no two codes in this
 * class share a value.
 */
package com.ixvirex.sportmusic.tools;

public class Constants {
	// PlayList Constants
	public static final boolean SONG_TYPE_FAST = false;
	/**
	 * SONG_TYPE_FAST above is false and this is true, so either can be passed straight as the
	 * isSlow argument of DbHelper queries that compare IsSlowType.
	 */
	public static final boolean SONG_TYPE_SLOW = true;

	public static final String APP_DOWNLOAD_WEBSITE = "http://market.example/appDetail-1302947.html";
	public static final String KEY_SONG_LIST = "song_list";
	public static final String IMAGE_FOLDER = "image";
	public static final String FOLDER_NAME = "sportmusic";

	// Download msg info
	public static boolean AUTO_CHANGE_SONG = false;
	/**
	 * These flags are not final, so any class can change them at any time, and every reader sees
	 * the latest assignment.
	 */
	public static boolean PHONE_CALLING = false;
	public static boolean PLAYING = false;
	/**
	 * Download codes take 20001 to 20005; the codes further down use 21004 to 21011 and 22000 to
	 * 22002. Keep any new code outside these ranges so a switch on the code stays unambiguous.
	 */
	public static final int MSG_DOWNLOAD_FAIL = 20001;
	public static final int MSG_DOWNLOAD_PROGRESS = 20002;
	public static final int MSG_UPDATE_LISTVIEW = 20003;
	public static final int MSG_SONG_CHANGE = 20004;
	public static final int MSG_DOWNLOAD_SUC = 20005;

	// choose the play mode
	public static final int PLAY_MODE_LOOP_LIST = 0;
	/**
	 * Play modes are the consecutive values 0, 1 and 2, so code may treat them as a small index
	 * range.
	 */
	public static final int PLAY_MODE_LOOP_SINGLE = 1;
	public static final int PLAY_MODE_SHUFF = 2;

	// http request error code
	public static final int NET_ERROR = -1;

	// downloaded song list info
	public static final String SONG_NAME = "song_name";
	/**
	 * Song-list keys are looked up by exact string, so changing one text breaks any data stored
	 * under the old key.
	 */
	public static final String ARTIST_NAME = "artist_name";
	public static final String ALBUM_TYPE = "album_type";
	public static final String ARTIST_URL = "artist_url";

	// action
	public static final String ACTION_DELETE_SONG = "com.ixvirex.delete.song";
	/**
	 * Each action string must stay identical wherever it is sent and matched, and unique across
	 * this class; two actions sharing a text would be indistinguishable.
	 */
	public static final String ACTION_PAUSE_RELEASE_FOCUS = "com.ixvirex.release_focus";
	public static final String ACTION_PLAY_APPLY_FOCUS = "com.ixvirex.play.apply_focus";
	public static final String ACTION_PLAY_PRIVOUS = "com.ixvirex.action_play_privous";
	public static final String ACTION_PLAY_NEXT = "com.ixvirex.action_play_next";
	public static final String ACTION_LOG_OUT = "com.ixvirex.sportmusic.logout";
	public static final String ACTION_DOWNLOADED_SONG = "com.ixvirex.downloaded_song";
	public static final String ACTION_SONG_CHANGE = "com.ixvirex.sportmusic.song_change";
	// AudioManager
	public static final String AUDIO_APPLY_FOCUS = "com.ixvirex.audiofocus.apply";

	public static final String AUDIO_FOCUS_LOST = "com.ixvirex.audiofocus.lost";

	public static final String AUDIO_FOCUS_AGAIN = "com.ixvirex.audiofocus.again";
	public static final String CLOSE_APP = "com.ixvirex.close.app";

	// headset message
	public static final String HEAR_SET_BUTTON_PAUSE = "com.ixvirex.hearset_button_pause";
	public static final String HEAR_SET_BUTTON_PLAY = "com.ixvirex.hearset_button_play";
	// messge
	public static final String FIRMWARE = "firmware";
	// constants
	public static final int MSG_AUDIO_FOCUS_LOST = 21004;
	public static final int MSG_AUDIO_FOCUS_AGAIN = 21005;
	public static final int MSG_AUDIO_APPLY_FOCUS = 21006;
	public static final int MSG_DELETE_LOCAL_MUSIC = 21007;
	public static final int UPDATE_MUSIC_POWER = 21008;
	public static final int SCAN_LOCAL_OVER = 21009;
	public static final int PLAY_ERROR = 21010;
	public static final int MSG_UPDATE_ALBUM_STATE = 21011;
	public static final int MSG_DOWNLOAD_LYRIC_SUC = 22000;
	public static final int MSG_PREPARE_SUC = 22002;
	/**
	 * MSG_DOWNLOAD_LYRIC_FAILED (22001) lies between the lyric success code 22000 and
	 * MSG_PREPARE_SUC 22002, so these codes are ordered by value, not by their order in the
	 * source.
	 */
	public static final int MSG_DOWNLOAD_LYRIC_FAILED = 22001;
	// collect song
	public static final int TYPE_LOADED = 1100;
	public static final int TYPE_ONLINE = 9;
	// cacheRelated:
	public static final String AVATAR_CACHE_DATA = "avatar_cache_data";
	/**
	 * The fast and slow cache keys mirror the two song types, so one cached list is kept for each
	 * type.
	 */
	public static final String ONLINE_SONG_CACHE_FAST = "online_song_cache_fast";
	public static final String ONLINE_SONG_CACHE_SLOW = "online_song_cache_slow";
	public static final String DATA_CACHE_FILE_NAME = "data_cache";

	public static final String AVATAR_NAME = "avatar";
	public static final String BG_SHARE = "bg_share";

}
