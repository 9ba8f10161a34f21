/*
 * Describes a cloud-queryable DroiObject holding a sport date string, an integer step total and an
 * open ID, each marked with DroiExpose. Its accessors are all private, so only code inside this
 * class can read or change these fields through them.
 */
package com.ixvirex.sportmusic.bean;

import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sdk.core.DroiQueryAnnotation;

@DroiQueryAnnotation
public class SportsDataInfo extends DroiObject
{
    @DroiExpose
    private String mSportDate;
    @DroiExpose
    private int mTotalStep;
    @DroiExpose
    private String mOpenId;

    private String getSportDate()
    {
        return mSportDate;
    }

    private void setSportDate(String sportDate)
    {
        this.mSportDate = sportDate;
    }

    private int getTotalStep()
    {
        return mTotalStep;
    }

    private void setTotalStep(int totalStep)
    {
        this.mTotalStep = totalStep;
    }

    private String getOpenId()
    {
        return mOpenId;
    }

    private void setmOpenId(String openId)
    {
        this.mOpenId = openId;
    }



}
