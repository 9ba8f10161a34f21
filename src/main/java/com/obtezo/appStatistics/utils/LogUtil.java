package com.obtezo.appStatistics.utils;

import android.util.Log;

/**
 * Debug log of the SDK. Nothing is written until ZYAgent.setDebugEnable(true) turns the switch on.
 */
public class LogUtil {
	private static boolean mSwitch = false;

	public static void setSwitch(boolean debugSwitch) {
		mSwitch = debugSwitch;
	}

	public static void logI(String tag, String method, String msg) {
		if (mSwitch) {
			Log.i(tag, method + ": " + msg);
		}
	}
}
