/*
 * Routes the SDK's debug, error, warning and verbose messages to android.util.Log, all under the
 * tag MusicSDK.
 */
package com.selvanix.core.util;

import android.util.Log;

/** The SDK's log, under one tag. */
public class Logger {

  private static final String TAG = "MusicSDK";

  public static void d(String msg) {
    Log.d(TAG, msg);
  }

  public static void e(String msg) {
    Log.e(TAG, msg);
  }

  public static void w(String msg) {
    Log.w(TAG, msg);
  }

  public static void v(String msg) {
    Log.v(TAG, msg);
  }
}
