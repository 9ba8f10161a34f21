package com.selvanix.music.a;

/** The app's key and secret for the music API, set by MusicManager. */
public class a_2 {

    public static String APP_KEY;
    public static String APP_SECRET;
}
