/*
 * Stand-in for the share SDK's log helper (com.umeng.socialize.utils.Log): writes to the Android
 * log.
 */
package com.umeng.socialize.utils;

public class Log {
    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
