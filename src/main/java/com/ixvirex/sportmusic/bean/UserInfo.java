/*
 * Holds a cloud-queryable user profile as a DroiObject: open ID, avatar file, nickname, account, a
 * sport target and three running totals (song count, kilometres, sport time). Every field is
 * marked with DroiExpose and has a plain getter and setter. None of the setters validates,
 * converts or rounds its argument.
 */
package com.ixvirex.sportmusic.bean;

import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiFile;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sdk.core.DroiQueryAnnotation;

@DroiQueryAnnotation
public class UserInfo extends DroiObject {
    @DroiExpose
    private String openid;
    /**
     * Holds a DroiFile reference rather than a path or URL string, so callers pass the file object
     * itself.
     */
    @DroiExpose
    private DroiFile avatar;
    @DroiExpose
    private String nickName;
    @DroiExpose
    private String account;
    /**
     * Any int is accepted, including zero or negative values, because the setter has no range
     * check.
     */
    @DroiExpose
    private int sportTarget;
    //歌曲总数
    @DroiExpose
    private int totalSongNum;
    //跑步总距离
    @DroiExpose
    private float totalKilometer;
    //总持续时间
    @DroiExpose
    private int totalSportTime;
    
    public int getTotalSongNum() {
        return totalSongNum;
    }

    public void setTotalSongNum(int totalSongNum) {
        this.totalSongNum = totalSongNum;
    }

    /**
     * The kilometre total is a float, unlike the int totals beside it, so fractional distances are
     * kept as given.
     */
    public float getTotalKilometer() {
        return totalKilometer;
    }

    public void setTotalKilometer(float totalKilometer) {
        this.totalKilometer = totalKilometer;
    }

    /**
     * The unit of the sport time is not fixed anywhere in this class; callers must agree on one
     * when adding to this total.
     */
    public int getTotalSportTime() {
        return totalSportTime;
    }

    public void setTotalSportTime(int totalSportTime) {
        this.totalSportTime = totalSportTime;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public DroiFile getAvatar() {
        return avatar;
    }

    public void setAvatar(DroiFile avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getSportTarget() {
        return sportTarget;
    }

    public void setSportTarget(int sportTarget) {
        this.sportTarget = sportTarget;
    }

}
