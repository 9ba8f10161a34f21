/*
 * Holds a cloud-queryable DroiObject record made of a name and two long counters, fastNum and
 * slowNum, each marked with DroiExpose and read or written through plain getters and setters with
 * no checks.
 */
package com.ixvirex.sportmusic.bean;

import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sdk.core.DroiQueryAnnotation;

@DroiQueryAnnotation
public class MusicInfo extends DroiObject {

    @DroiExpose
    private long fastNum;
    @DroiExpose
    private long slowNum;
    @DroiExpose
    private String name;

    public long getFastNum() {
        return fastNum;
    }

    public void setFastNum(long fastNum) {
        this.fastNum = fastNum;
    }

    public long getSlowNum() {
        return slowNum;
    }

    public void setSlowNum(long slowNum) {
        this.slowNum = slowNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
