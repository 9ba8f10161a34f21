package com.ixvirex.sportmusic.app;

import android.app.Application;

public class WatchApplication extends Application {

    private static WatchApplication instance;

    public static WatchApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
