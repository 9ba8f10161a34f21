/*
 * Stand-in for DroiLog of the cloud backend SDK (com.ixvirex.sdk.internal), which can't be had:
 * the SDK's internal log, written to logcat.
 */
package com.ixvirex.sdk.internal;

import android.util.Log;

public class DroiLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, Exception e) {
        Log.e(tag, e.toString(), e);
    }
}
