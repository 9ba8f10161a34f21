/*
 * Runnable that forwards a pause to SessionTracker.onPause() with the context and the time stamped
 * at construction, so the session sees when the pause was queued.
 */
package com.ixvirex.sdk.analytics;

import android.content.Context;

import com.ixvirex.sdk.internal.DroiLog;

class PauseTask implements Runnable {

    long timestamp;

    final AnalyticsImpl analytics;

    final Context context;

    PauseTask(AnalyticsImpl analytics, Context context) {

        this.analytics = analytics;
        this.context = context;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public void run() {
        DroiLog.i("DroiAnalyticsImpl", "Call onPause()");
        SessionTracker.onPause(this.context, this.timestamp);
    }
}
