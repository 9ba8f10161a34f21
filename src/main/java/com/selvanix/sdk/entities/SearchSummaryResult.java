package com.selvanix.sdk.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The songs a keyword search found. getSongs returns the same mutable list on every call. */
public class SearchSummaryResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<OnlineSong> songs = new ArrayList<OnlineSong>();

    public List<OnlineSong> getSongs() {
        return songs;
    }
}
