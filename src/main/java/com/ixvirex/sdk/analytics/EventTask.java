/*
 * Runnable for a plain counted event: the constructor stamps the creation time, and run() passes
 * event id, key-values and count to EventManager with type 1, so the posted event carries the
 * moment it was queued, not when it executed.
 */
package com.ixvirex.sdk.analytics;

import android.content.Context;

import com.ixvirex.sdk.internal.DroiLog;

import java.util.Map;

class EventTask implements Runnable {

    long timestamp;

    final AnalyticsImpl analytics;

    final Context context;
    final String eventId;
    final Map keyValues;
    final int count;

    EventTask(AnalyticsImpl analytics, Context context,
            String eventId, Map keyValues, int count) {

        this.analytics = analytics;
        this.context = context;
        this.eventId = eventId;
        this.keyValues = keyValues;
        this.count = count;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public void run() {
        DroiLog.i("DroiAnalyticsImpl", "Call onEvent(eventId,kv,count)");
        new EventManager(this.context, eventId, 1, keyValues, count)
                .postEventInfo(this.timestamp);
    }
}
