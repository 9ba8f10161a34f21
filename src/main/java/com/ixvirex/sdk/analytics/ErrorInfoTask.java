/*
 * Runnable that reports an error string: the timestamp is taken at construction, so the report
 * carries the time the task was created, and run() passes the string and timestamp to
 * ErrorManager.postErrorInfo().
 */
package com.ixvirex.sdk.analytics;

import android.content.Context;

import com.ixvirex.sdk.internal.DroiLog;

class ErrorInfoTask implements Runnable {

    long timestamp;

    final AnalyticsImpl analytics;

    final Context context;
    final String errorInfo;

    ErrorInfoTask(AnalyticsImpl analytics, Context context,
            String errorInfo) {

        this.analytics = analytics;
        this.context = context;
        this.errorInfo = errorInfo;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public void run() {
        DroiLog.i("DroiAnalyticsImpl", "Call onError(context,errorinfo)");
        new ErrorManager(this.context).postErrorInfo(this.errorInfo,
                this.timestamp);
    }
}
