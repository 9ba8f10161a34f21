/*
 * Stand-in for AnalyticsCoreHelper of the cloud backend SDK (com.ixvirex.sdk.core), which can't be
 * had: the ids the analytics messages carry. The app id is the package of the app Core was
 * initialized with; the device id is a random id made on first use and kept in the app's
 * preferences.
 */
package com.ixvirex.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AnalyticsCoreHelper {

    public static String getAppId() {
        return Core.getContext().getPackageName();
    }

    public static synchronized String getDeviceId() {
        SharedPreferences prefs = Core.getContext().getSharedPreferences("core_device", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }
}
