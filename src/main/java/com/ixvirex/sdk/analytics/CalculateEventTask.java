/*
 * Runnable that records a calculated event: the constructor stamps the creation time, and run()
 * posts the event through EventManager with that time rather than the time it executes.
 */
package com.ixvirex.sdk.analytics;

import android.content.Context;

import com.ixvirex.sdk.internal.DroiLog;

import java.util.Map;

class CalculateEventTask implements Runnable {

    long timestamp;

    final AnalyticsImpl analytics;

    final Context context;
    final String eventId;
    final Map keyValues;
    final int duration;

    CalculateEventTask(AnalyticsImpl analytics, Context context,
            String eventId, Map kvMap, int duration) {

        this.analytics = analytics;
        this.context = context;
        this.eventId = eventId;
        this.keyValues = kvMap;
        this.duration = duration;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public void run() {
        DroiLog.i("DroiAnalyticsImpl", "Call onCalculateEvent(eventId,kv,du)");
        // Type 2 marks a calculated event, against type 1 in EventTask, and the duration fills the
        // count slot that becomes "num" in the posted JSON.
        new EventManager(this.context, this.eventId, 2, keyValues, duration)
                .postEventInfo(this.timestamp);
    }
}
