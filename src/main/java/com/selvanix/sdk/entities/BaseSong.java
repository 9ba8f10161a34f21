package com.selvanix.sdk.entities;

import java.io.Serializable;

/**
 * A song the player can play: listenFile is a local path or an http(s) URL. Serializable because
 * song lists are cached to files and passed in Intents.
 */
public class BaseSong implements Serializable {

    private static final long serialVersionUID = 1L;

    long songId;
    private String songName;
    private String listenFile;
    private String artistName;

    public long getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getListenFile() {
        return listenFile;
    }

    public void setListenFile(String listenFile) {
        this.listenFile = listenFile;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }
}
