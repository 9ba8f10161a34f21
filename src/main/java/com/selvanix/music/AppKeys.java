package com.selvanix.music;

/** The app's key and secret for the music API, set by MusicManager. */
public class AppKeys {

    public static String APP_KEY;
    public static String APP_SECRET;
}
