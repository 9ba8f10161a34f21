/*
 * Runnable mirroring FragmentEndTask for a fragment start: it stores the fragment name and the
 * creation time, and run() forwards both with the context to SessionTracker.onFragmentStart(), so
 * the recorded start is the moment of queuing.
 */
package com.ixvirex.sdk.analytics;

import android.content.Context;

import com.ixvirex.sdk.internal.DroiLog;

class FragmentStartTask implements Runnable {

    long timestamp;

    final AnalyticsImpl analytics;

    final Context context;

    final String fragmentName;

    FragmentStartTask(AnalyticsImpl analytics, Context context,
            String fragmentName) {

        this.analytics = analytics;
        this.context = context;
        this.fragmentName = fragmentName;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public void run() {
        DroiLog.i("DroiAnalyticsImpl", "Call onFragmentStart()");
        SessionTracker.onFragmentStart(this.context, this.fragmentName,
                this.timestamp);
    }
}
