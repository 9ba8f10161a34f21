package com.ixvirex.sdk.analytics;

/**
 * Whether Logger also writes to logcat.
 */
class DebugConfig {
    static boolean debugEnabled = false;
}
