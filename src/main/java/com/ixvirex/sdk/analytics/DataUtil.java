package com.ixvirex.sdk.analytics;

import android.content.Context;
import android.util.Base64;

import com.ixvirex.sdk.core.AnalyticsCoreHelper;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

class DataUtil {

    private static String appKey;

    /**
     * The app's key: SHA-1 (hex) of its package name and signing certificate hash, made once.
     */
    static synchronized String getAppKey(Context context) {
        if (appKey == null) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                byte[] digest = md.digest((context.getPackageName() + AppInfo.getSignatureHash(context))
                        .getBytes("utf-8"));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b));
                }
                appKey = hex.toString();
            } catch (Exception e) {
                Logger.e("DataUtil", e);
                return "";
            }
        }
        return appKey;
    }

    /**
     * Free text for a message field, as Base64 of its UTF-8 bytes.
     */
    static String encodeString(String text) {
        try {
            return Base64.encodeToString(text.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * The fields every message content carries: device, time, app key, app id, channel, version.
     */
    static JSONObject buildContent(Context context, long timestamp) throws JSONException {
        JSONObject content = new JSONObject();
        content.put("did", AnalyticsCoreHelper.getDeviceId());
        content.put("t", timestamp);
        content.put("ac", getAppKey(context));
        content.put("a03", AppInfo.getAppId());
        content.put("a04", AppInfo.getChannelName());
        content.put("a05", AppInfo.getVersionName());
        return content;
    }

    /**
     * Posts {"mt": msgType, "mc": content} as EventManager and ErrorManager do.
     */
    static void postContent(String msgType, JSONObject content) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("mt", msgType);
        message.put("mc", content);
        AnalyticsImpl.postMessage(new MessageHeader(1, 0, 3, msgType).toString(), message.toString());
    }
}
