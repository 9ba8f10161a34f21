/*
 * Runnable whose run() logs a message and calls SendManager.sendInThread(); it takes no per-call
 * data.
 */
package com.ixvirex.sdk.analytics;

import com.ixvirex.sdk.internal.DroiLog;

class SendInThreadTask implements Runnable {

    final AnalyticsImpl analytics;

    SendInThreadTask(AnalyticsImpl analytics) {
        this.analytics = analytics;
    }

    @Override
    public void run() {
        DroiLog.i("DroiAnalyticsImpl", "freemeSendInThread");
        SendManager.sendInThread();
    }
}
