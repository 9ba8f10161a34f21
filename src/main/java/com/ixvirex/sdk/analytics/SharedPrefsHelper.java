/*
 * Stores and reads long and string values in the app-private preferences file Droi_SharedPref,
 * through one editor created up front and reused by every write.
 */
package com.ixvirex.sdk.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

class SharedPrefsHelper {

	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;

	@SuppressLint("CommitPrefEdits")
	public SharedPrefsHelper(Context context) {
		prefs = context.getSharedPreferences("Droi_SharedPref", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// read right after sees the new value.
		editor.apply();
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.apply();
	}

	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
}
