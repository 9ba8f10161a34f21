package com.selvanix.sdk.entities;

/**
 * A song of the online catalogue. listenFile is the URL of its file, length its play time in
 * seconds.
 */
public class OnlineSong extends BaseSong {

    private static final long serialVersionUID = 1L;

    /** Quality of the file asked for when a song is looked up by id. */
    public enum Quality {
        M
    }

    private String artistLogo;
    private int length;

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getArtistLogo() {
        return artistLogo;
    }

    public int getLength() {
        return length;
    }
}
