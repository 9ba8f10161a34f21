package com.ixvirex.sportmusic.bean;

import java.io.Serializable;

/**
 * A song on the headset with its category: 1 fast, 0 slow, -1 not categorized yet. Lists of these
 * are cached under "category_list".
 */
public class HeadsetSong implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Equal when both name and type match, so an edit back to the original type equals the
     * original entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HeadsetSong)) {
            return false;
        }
        HeadsetSong other = (HeadsetSong) o;
        return type == other.type && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + type;
    }

    @Override
    public String toString() {
        return "HeadsetSong{name=" + name + ", type=" + type + "}";
    }
}
