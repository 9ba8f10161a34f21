/*
 * Runnable whose run() logs a message and triggers CrashReporter.postCrashLog(), taking no
 * per-call data.
 */
package com.ixvirex.sdk.analytics;

import com.ixvirex.sdk.internal.DroiLog;

class CrashLogTask implements Runnable {

    final AnalyticsImpl analytics;

    CrashLogTask(AnalyticsImpl analytics) {
        this.analytics = analytics;
    }

    @Override
    public void run() {
        DroiLog.i("DroiAnalyticsImpl", "Start postCrashLog thread");
        CrashReporter.postCrashLog();
    }
}
