package com.ixvirex.sdk.analytics;

import com.ixvirex.sdk.internal.DroiLog;

/**
 * Runs CrashReporter.postCrashLog on the thread that executes this task.
 */
class CrashLogTask implements Runnable {

    final AnalyticsImpl analytics;

    CrashLogTask(AnalyticsImpl paramDroiAnalytics) {
        analytics = paramDroiAnalytics;
    }

    @Override
    public void run() {
        DroiLog.i("DroiAnalyticsImpl", "Start postCrashLog thread");
        CrashReporter.postCrashLog();
    }
}
