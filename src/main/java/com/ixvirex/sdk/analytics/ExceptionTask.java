/*
 * Runnable that reports an exception as an error: run() converts it with toString(), which yields
 * the class name and message but no stack trace, and posts it through ErrorManager with the
 * construction-time timestamp.
 */
package com.ixvirex.sdk.analytics;

import android.content.Context;

import com.ixvirex.sdk.internal.DroiLog;

class ExceptionTask implements Runnable {

    long timestamp;

    final AnalyticsImpl analytics;
    final Context context;
    final Exception exception;

    ExceptionTask(AnalyticsImpl analytics, Context context,
            Exception exception) {

        this.analytics = analytics;
        this.context = context;
        this.exception = exception;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public void run() {
        DroiLog.i("DroiAnalyticsImpl", "Call onError(context,exception)");
        new ErrorManager(this.context).postErrorInfo(this.exception
                .toString(), this.timestamp);
    }
}
