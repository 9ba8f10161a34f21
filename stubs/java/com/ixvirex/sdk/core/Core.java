/*
 * Stand-in for Core of the cloud backend SDK (com.ixvirex.sdk.core), which can't be had. It keeps
 * the application context it is initialized with, names the app's channel (the store that
 * installed it), and plays the cloud's side for analytics: each message sent to it is kept, in
 * order, where a reader can see it (getAnalyticsMessages).
 */
package com.ixvirex.sdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Core {

    private static Context appContext;
    private static final List<String[]> analyticsMessages = new ArrayList<String[]>();

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    static Context getContext() {
        return appContext;
    }

    /** The package of the store that installed the app, or "" when it was not installed by one. */
    public static String getChannelName(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    public static synchronized void sendAnalytics(String header, String body) {
        analyticsMessages.add(new String[] {header, body});
    }

    /** The analytics messages received so far, oldest first, each as {header, body}. */
    public static synchronized List<String[]> getAnalyticsMessages() {
        return new ArrayList<String[]>(analyticsMessages);
    }
}
