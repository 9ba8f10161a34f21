package com.selvanix.sdk.entities;

import java.io.Serializable;

/** A search word the catalogue suggests. */
public class HotWord implements Serializable {

    private static final long serialVersionUID = 1L;

    public String query;
}
