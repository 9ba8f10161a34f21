/*
 * Runnable whose run() logs a message and calls AppsInfoReporter.postOtherAppsInfo(); it carries
 * no data beyond the analytics reference.
 */
package com.ixvirex.sdk.analytics;

import com.ixvirex.sdk.internal.DroiLog;

class OtherAppsTask implements Runnable {

    final AnalyticsImpl analytics;

    OtherAppsTask(AnalyticsImpl analytics) {
        this.analytics = analytics;
    }

    @Override
    public void run() {
        DroiLog.i("DroiAnalyticsImpl", "Start postOtherAppsInfo thread");
        AppsInfoReporter.postOtherAppsInfo();
    }
}
