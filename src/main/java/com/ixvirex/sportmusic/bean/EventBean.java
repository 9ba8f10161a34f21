/*
 * Carries one event: an integer message code fixed at construction, plus an optional loaded song,
 * online song and list position, each set separately after creation.
 */
package com.ixvirex.sportmusic.bean;

import com.ixvirex.sportmusic.LoadedSong;
import com.selvanix.sdk.entities.OnlineSong;

public class EventBean {
    LoadedSong song ;
    int message;
    private int position;
    OnlineSong onlineSong;
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public OnlineSong getOnlineSong() {
        return onlineSong;
    }

    public void setOnlineSong(OnlineSong onlineSong) {
        this.onlineSong = onlineSong;
    }

    public LoadedSong getSong() {
        return song;
    }

    public void setSong(LoadedSong song) {
        this.song = song;
    }

    /**
     * The message code can only be given here, since there is no setter for it; getMsg returns it
     * unchanged for the event's whole life.
     */
    public EventBean(int msg) {
        this.message=msg;
    }
    public int getMsg() {
        return message;
    }
}
