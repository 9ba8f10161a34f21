/*
 * Runnable that forwards a resume to SessionTracker.onResume() with the context and the
 * construction-time timestamp, keeping the queuing moment; it is the counterpart of PauseTask.
 */
package com.ixvirex.sdk.analytics;

import android.content.Context;

import com.ixvirex.sdk.internal.DroiLog;

class ResumeTask implements Runnable {

    long timestamp;

    final AnalyticsImpl analytics;

    final Context context;

    ResumeTask(AnalyticsImpl analytics, Context context) {

        this.analytics = analytics;
        this.context = context;
        timestamp = System.currentTimeMillis();
    }

    @Override
    public void run() {
        DroiLog.i("DroiAnalyticsImpl", "Call onResume()");
        SessionTracker.onResume(context, timestamp);
    }
}
