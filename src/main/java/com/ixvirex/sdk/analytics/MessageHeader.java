package com.ixvirex.sdk.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header of one analytics message: protocol version, compression (0 = none), priority and the
 * message type of the body ("m05" event, "m07" error...). toString gives it as JSON, e.g.
 * {"v":1,"c":0,"p":3,"mt":"m05"}.
 */
class MessageHeader {
    private final int version;
    private final int compression;
    private final int priority;
    private final String msgType;

    MessageHeader(int version, int compression, int priority, String msgType) {
        this.version = version;
        this.compression = compression;
        this.priority = priority;
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("v", version).put("c", compression)
                    .put("p", priority).put("mt", msgType).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
