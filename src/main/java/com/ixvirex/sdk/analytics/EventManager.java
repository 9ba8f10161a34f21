/*
 * Turns one event into a JSON message and posts it: postEventInfo() calls buildEventJson(), which
 * gathers device, app and event fields plus the key-value list from buildKeyValues(), then wraps
 * the result as message type "m05" and hands it to AnalyticsImpl.postMessage(). The type field
 * separates plain events (1 from EventTask) from calculated ones (2 from CalculateEventTask), and
 * count holds a repeat count or a duration depending on which task built the manager.
 */
package com.ixvirex.sdk.analytics;

import android.content.Context;

import com.ixvirex.sdk.core.AnalyticsCoreHelper;
import com.ixvirex.sdk.internal.DroiLog;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventManager {
    private int count;
    private int type;
    private Context context;
    private String eventId;
    private Map keyValues;

    EventManager(Context context, String eventId, int type, Map keyValues,
            int count) {
        this.context = context;
        this.eventId = eventId;
        this.count = count;
        this.type = type;
        this.keyValues = keyValues;
    }

    /**
     * Returns null for a null or empty map, otherwise one single-entry object per entry in the
     * map's iteration order; a map holding a→1 and b→2 gives [{"a":1},{"b":2}]. Keys are cast to
     * String, and a JSONException on any entry discards the whole list by returning null.
     */
    private JSONArray buildKeyValues() {
        JSONArray jsonResult = new JSONArray();
        if (keyValues == null || keyValues.size() == 0) {
            jsonResult = null;
        } else {
            Iterator iterator = keyValues.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                JSONObject jsonTmp = new JSONObject();
                try {
                    jsonTmp.put((String) entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    DroiLog.e("EventManager", e);
                    return null;
                }
                if (jsonTmp != null) {
                    jsonResult.put(jsonTmp);
                }
            }
        }

        return jsonResult;
    }

    private JSONObject buildEventJson(long timestamp) throws JSONException {
        JSONObject jsonResult = new JSONObject();
        jsonResult.put("did", AnalyticsCoreHelper.getDeviceId());
        jsonResult.put("ty", this.type);
        jsonResult.put("t", timestamp);
        jsonResult.put("eid", this.eventId);
        jsonResult.put("num", this.count);
        jsonResult.put("ac", DataUtil.getAppKey(this.context));

        // buildKeyValues() runs twice here, so the map is iterated twice; without key-values "kv"
        // holds an empty string rather than being left out.
        if (buildKeyValues() != null) {
            jsonResult.put("kv", buildKeyValues());
        } else {
            jsonResult.put("kv", "");
        }

        jsonResult.put("a03", AppInfo.getAppId());
        jsonResult.put("a04", AppInfo.getChannelName());
        jsonResult.put("a05", AppInfo.getVersionName());
        return jsonResult;
    }

    protected void postEventInfo(long timestamp) {
        DroiLog.i("EventManager", "Call postEventInfo()");
        JSONObject jsonResult = new JSONObject();

        try {
            JSONObject mc = buildEventJson(timestamp);
            if (mc != null) {
                jsonResult.put("mt", "m05");
                jsonResult.put("mc", mc);
                AnalyticsImpl.postMessage(new MessageHeader(1, 0, 3, "m05")
                        .toString(), jsonResult.toString());
            }
        } catch (JSONException e) {
            DroiLog.e("EventManager", e);
        }
    }
}
