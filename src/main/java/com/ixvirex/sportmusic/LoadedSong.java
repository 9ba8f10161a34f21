/*
 * Holds one row of the LOADED_SONG table as a BaseSong, overriding its song id, name, listen-file
 * and artist accessors and adding played, type, time, download, collected and power fields. The
 * boxed Boolean and Integer fields let null mean the column was NULL; the DAO leaves such values
 * unbound on write and restores them as null on read. songId is a primitive long because its
 * column is NOT NULL.
 */
package com.ixvirex.sportmusic;

import com.selvanix.sdk.entities.BaseSong;

/**
 * Entity mapped to table "LOADED_SONG".
 */
public class LoadedSong extends BaseSong {

    /**
     * Row key. It is null until the entity is inserted, after which the DAO writes the assigned
     * row id back here.
     */
    private Long id;
    /**
     * Stored in a NOT NULL UNIQUE column, so inserting a second entity with the same songId fails.
     */
    private long songId;
    /**
     * Its column is NOT NULL and the DAO binds it without a null check, so it must be set before
     * the entity is written.
     */
    private String songName;
    private String listenFile;
    private String artistName;
    private Boolean hasPlayed;
    private String artistUrl;
    private Boolean isSlowType;
    private Integer songTime;
    private Boolean hasDownLoad;
    private Boolean hasCollected;
    private Boolean isMusicPower;

    public LoadedSong() {
    }

    /**
     * Sets only the key. Every other field keeps its default: null for the boxed ones and 0 for
     * songId.
     */
    public LoadedSong(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order the DAO reads, so readEntity can build a whole
     * entity in one call.
     */
    public LoadedSong(Long id, long songId, String songName, String listenFile, String artistName, Boolean hasPlayed, String artistUrl, Boolean isSlowType, Integer songTime, Boolean hasDownLoad, Boolean hasCollected, Boolean isMusicPower) {
        this.id = id;
        this.songId = songId;
        this.songName = songName;
        this.listenFile = listenFile;
        this.artistName = artistName;
        this.hasPlayed = hasPlayed;
        this.artistUrl = artistUrl;
        this.isSlowType = isSlowType;
        this.songTime = songTime;
        this.hasDownLoad = hasDownLoad;
        this.hasCollected = hasCollected;
        this.isMusicPower = isMusicPower;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    @Override
    public String getSongName() {
        return songName;
    }

    @Override
    public void setSongName(String songName) {
        this.songName = songName;
    }

    @Override
    public String getListenFile() {
        return listenFile;
    }

    @Override
    public void setListenFile(String listenFile) {
        this.listenFile = listenFile;
    }

    @Override
    public String getArtistName() {
        return artistName;
    }

    @Override
    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public Boolean getHasPlayed() {
        return hasPlayed;
    }

    public void setHasPlayed(Boolean hasPlayed) {
        this.hasPlayed = hasPlayed;
    }

    public String getArtistUrl() {
        return artistUrl;
    }

    public void setArtistUrl(String artistUrl) {
        this.artistUrl = artistUrl;
    }

    public Boolean getIsSlowType() {
        return isSlowType;
    }

    public void setIsSlowType(Boolean isSlowType) {
        this.isSlowType = isSlowType;
    }

    public Integer getSongTime() {
        return songTime;
    }

    public void setSongTime(Integer songTime) {
        this.songTime = songTime;
    }

    public Boolean getHasDownLoad() {
        return hasDownLoad;
    }

    public void setHasDownLoad(Boolean hasDownLoad) {
        this.hasDownLoad = hasDownLoad;
    }

    public Boolean getHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(Boolean hasCollected) {
        this.hasCollected = hasCollected;
    }

    public Boolean getIsMusicPower() {
        return isMusicPower;
    }

    public void setIsMusicPower(Boolean isMusicPower) {
        this.isMusicPower = isMusicPower;
    }

}
