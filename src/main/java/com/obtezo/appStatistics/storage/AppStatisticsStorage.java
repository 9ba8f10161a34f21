/*
 * Static helpers over one private SharedPreferences file. Each call reopens the preferences by
 * name, and nothing is cached in this class. Numeric getters return 0 for missing keys. Saves use
 * apply(), which updates memory at once and writes to disk in the background without reporting
 * failure. The unsent records are stored as one JSON text and parsed again on every read.
 */
package com.obtezo.appStatistics.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The SDK's saved state in the "app_statistics" preferences: session times, the send strategy and
 * the records not yet uploaded. Numbers default to 0: switch 0 (sending not turned off), network
 * strategy 0 (Wi-Fi only), no interval, strategy version 0.
 */
public class AppStatisticsStorage {
	private static final String PREFS_NAME = "app_statistics";
	private static final String KEY_START_TIME = "start_time";
	private static final String KEY_END_TIME = "end_time";
	private static final String KEY_LAST_UPDATE_TIME = "last_update_time";
	private static final String KEY_UPDATE_INTERVAL = "update_interval";
	private static final String KEY_LAST_SEND_TIME = "last_send_time";
	private static final String KEY_SEND_INTERVAL = "send_interval";
	private static final String KEY_SEND_SWITCH = "send_switch";
	private static final String KEY_SEND_NETWORK_STRATEGY = "send_network_strategy";
	private static final String KEY_STRATEGY_VERSION = "strategy_version";
	private static final String KEY_UNUPLOAD_DATA = "unupload_data";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static long getLong(Context context, String key) {
		// A key that was never saved reads as 0.
		return getPrefs(context).getLong(key, 0);
	}

	private static void saveLong(Context context, String key, long value) {
		// apply() makes the value visible to later reads immediately, even before the disk write
		// finishes.
		getPrefs(context).edit().putLong(key, value).apply();
	}

	private static int getInt(Context context, String key) {
		return getPrefs(context).getInt(key, 0);
	}

	private static void saveInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).apply();
	}

	public static long getStartTime(Context context) {
		return getLong(context, KEY_START_TIME);
	}

	public static void saveStartTime(Context context, long time) {
		saveLong(context, KEY_START_TIME, time);
	}

	public static long getEndTime(Context context) {
		return getLong(context, KEY_END_TIME);
	}

	public static void saveEndTime(Context context, long time) {
		saveLong(context, KEY_END_TIME, time);
	}

	public static long getLastUpdateTime(Context context) {
		return getLong(context, KEY_LAST_UPDATE_TIME);
	}

	public static void saveLastUpdateTime(Context context, long time) {
		saveLong(context, KEY_LAST_UPDATE_TIME, time);
	}

	public static long getUpdateInterval(Context context) {
		return getLong(context, KEY_UPDATE_INTERVAL);
	}

	public static void saveUpdateInterval(Context context, long interval) {
		saveLong(context, KEY_UPDATE_INTERVAL, interval);
	}

	public static long getLastSendTime(Context context) {
		return getLong(context, KEY_LAST_SEND_TIME);
	}

	public static void saveLastSendTime(Context context, long time) {
		saveLong(context, KEY_LAST_SEND_TIME, time);
	}

	public static long getSendInterval(Context context) {
		return getLong(context, KEY_SEND_INTERVAL);
	}

	public static void saveSendInterval(Context context, long interval) {
		saveLong(context, KEY_SEND_INTERVAL, interval);
	}

	public static int getSendSwitch(Context context) {
		return getInt(context, KEY_SEND_SWITCH);
	}

	public static void saveSendSwitch(Context context, int sendSwitch) {
		saveInt(context, KEY_SEND_SWITCH, sendSwitch);
	}

	public static int getSendNetworkStrategy(Context context) {
		return getInt(context, KEY_SEND_NETWORK_STRATEGY);
	}

	public static void saveSendNetworkStrategy(Context context, int strategy) {
		saveInt(context, KEY_SEND_NETWORK_STRATEGY, strategy);
	}

	public static int getStrategyVersion(Context context) {
		return getInt(context, KEY_STRATEGY_VERSION);
	}

	public static void saveStrategyVersion(Context context, int version) {
		saveInt(context, KEY_STRATEGY_VERSION, version);
	}

	/**
	 * @return the records not yet uploaded, or null when there are none
	 */
	public static JSONArray getSavedUnuploadData(Context context) {
		// The null default lets a missing entry be told apart from a stored one.
		String data = getPrefs(context).getString(KEY_UNUPLOAD_DATA, null);
		if (data == null) {
			return null;
		}
		try {
			return new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveUnuploadData(Context context, JSONArray data) {
		// Replaces the whole stored array, so a caller must pass every record it wants to keep.
		getPrefs(context).edit().putString(KEY_UNUPLOAD_DATA, data.toString()).apply();
	}

	public static void clearUnuploadData(Context context) {
		// Removing the key makes the next getSavedUnuploadData return null.
		getPrefs(context).edit().remove(KEY_UNUPLOAD_DATA).apply();
	}
}
