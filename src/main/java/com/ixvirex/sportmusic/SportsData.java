/*
 * Holds one sports record as a DroiObject marked with DroiQueryAnnotation: a date string, a total
 * step count, an openID, an upload flag and a percent value. Every field except isUpload carries
 * DroiExpose.
 */
package com.ixvirex.sportmusic;

import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sdk.core.DroiQueryAnnotation;

@DroiQueryAnnotation
public class SportsData extends DroiObject {
    @DroiExpose
    private Long id;
    @DroiExpose
    private String sportDate;
    @DroiExpose
    private Integer totalStep;
    @DroiExpose
    private String openID;
    /**
     * The only field without DroiExpose. It is set only through the five-argument constructor or
     * its setter.
     */
    private Boolean isUpload;
    /**
     * A primitive float, so it is 0.0 until setPercent is called. No constructor sets it.
     */
    @DroiExpose
    private float percent;

    public SportsData() {
    }

    public SportsData(Long id) {
        this.id = id;
    }

    /**
     * Sets every field except percent, which stays 0.0.
     */
    public SportsData(Long id, String sportDate, Integer totalStep, String openID, Boolean isUpload) {
        this.id = id;
        this.sportDate = sportDate;
        this.totalStep = totalStep;
        this.openID = openID;
        this.isUpload = isUpload;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSportDate() {
        return sportDate;
    }

    public void setSportDate(String sportDate) {
        this.sportDate = sportDate;
    }

    public Integer getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(Integer totalStep) {
        this.totalStep = totalStep;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public Boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(Boolean isUpload) {
        this.isUpload = isUpload;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
