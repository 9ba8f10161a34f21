/*
 * Routes SDK log messages two ways. Every call passes the message to CrashReporter along with its
 * android.util.Log level. Echoing to Logcat happens only when DebugConfig.debugEnabled is set,
 * which setDebugEnabled toggles.
 */
package com.ixvirex.sdk.analytics;

import android.util.Log;

/**
 * Utility class for SDK logging.
 */
@SuppressWarnings("SameParameterValue")
public class Logger {

	private static void writeLog(int logLevel, String tag, String message) {
		CrashReporter.log(logLevel, tag, message);
	}

	/**
	 * @exclude
	 */
	protected static void setDebugEnabled(boolean enable) {
		DebugConfig.debugEnabled = enable;
	}

	/**
	 * @exclude
	 */
	public static void d(String tag, String msg) {
		if (DebugConfig.debugEnabled) {
			Log.d(tag, msg);
		}
		// Runs whatever the debug flag is, so turning debug output off does not stop messages
		// reaching CrashReporter.
		writeLog(Log.DEBUG, tag, msg);
	}

	/**
	 * @exclude
	 */
	public static void e(String tag, String msg) {
		if (DebugConfig.debugEnabled) {
			Log.e(tag, msg);
		}
		writeLog(Log.ERROR, tag, msg);
	}

	/**
	 * @exclude
	 */
	public static void e(String tag, Exception e) {
		if (DebugConfig.debugEnabled) {
			// Only the exception's toString, its class and message, is logged; the stack trace is
			// not.
			Log.e(tag, e.toString());
		}
		writeLog(Log.ERROR, tag, e.toString());
	}

	/**
	 * @exclude
	 */
	public static void i(String tag, String msg) {
		if (DebugConfig.debugEnabled) {
			Log.i(tag, msg);
		}
		writeLog(Log.INFO, tag, msg);
	}

	/**
	 * @exclude
	 */
	public static void v(String tag, String msg) {
		if (DebugConfig.debugEnabled) {
			Log.v(tag, msg);
		}
		writeLog(Log.VERBOSE, tag, msg);
	}

	/**
	 * @exclude
	 */
	public static void w(String tag, String msg) {
		if (DebugConfig.debugEnabled) {
			Log.w(tag, msg);
		}
		writeLog(Log.WARN, tag, msg);
	}

}
