/*
 * Builds an error payload and posts it: postErrorInfo() wraps the fields from buildErrorJson() in
 * an envelope with message type "m07" and sends it through AnalyticsImpl.postMessage() together
 * with a MessageHeader carrying the same type.
 */
package com.ixvirex.sdk.analytics;

import android.content.Context;

import com.ixvirex.sdk.core.AnalyticsCoreHelper;
import com.ixvirex.sdk.internal.DroiLog;

import org.json.JSONException;
import org.json.JSONObject;

class ErrorManager {
    private Context context;

    ErrorManager(Context context) {
        this.context = context;
    }

    /**
     * Collects the device id, the caller's timestamp, the error text passed through
     * DataUtil.encodeString(), the app key, and the AppInfo id, channel and version names.
     */
    private JSONObject buildErrorJson(String errorInfo, long timestamp)
            throws JSONException {
        JSONObject errorJson = null;
        String appKey = DataUtil.getAppKey(this.context);
        errorJson = new JSONObject();
        errorJson.put("did", AnalyticsCoreHelper.getDeviceId());
        errorJson.put("t", timestamp);
        errorJson.put("st", DataUtil.encodeString(errorInfo));
        errorJson.put("ac", appKey);
        errorJson.put("a03", AppInfo.getAppId());
        errorJson.put("a04", AppInfo.getChannelName());
        errorJson.put("a05", AppInfo.getVersionName());
        return errorJson;
    }

    protected void postErrorInfo(String errorInfo, long timestamp) {
        DroiLog.i("ErrorManager", "Call postErrorInfo()");
        // A null error string is dropped silently and nothing is posted.
        if (errorInfo != null) {
            JSONObject jsonMessage = new JSONObject();

            try {
                JSONObject mc = buildErrorJson(errorInfo, timestamp);
                if (mc != null) {
                    jsonMessage.put("mt", "m07");
                    jsonMessage.put("mc", mc);
                    AnalyticsImpl
                            .postMessage(new MessageHeader(1, 0, 3, "m07")
                                    .toString(), jsonMessage.toString());
                }
            } catch (JSONException e) {
                // A JSONException aborts the post, so nothing is sent; the exception is only
                // logged.
                DroiLog.e("ErrorManager", e);
            }
        }
    }
}
