/*
 * Runnable that reports a fragment ending to SessionTracker.onFragmentEnd(), passing the time
 * captured when the task was built so the end time is not shifted by any delay before run()
 * executes.
 */
package com.ixvirex.sdk.analytics;

import android.content.Context;

import com.ixvirex.sdk.internal.DroiLog;

class FragmentEndTask implements Runnable {

    long timestamp;

    final AnalyticsImpl analytics;

    final Context context;

    final String fragmentName;

    FragmentEndTask(AnalyticsImpl analytics, Context context,
            String fragmentName) {

        this.analytics = analytics;
        this.context = context;
        this.fragmentName = fragmentName;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public void run() {
        DroiLog.i("DroiAnalyticsImpl", "Call onFragmentEnd()");
        SessionTracker.onFragmentEnd(context, fragmentName, this.timestamp);
    }
}
