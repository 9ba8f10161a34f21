/*
 * Pairs the request and response objects for DbHelper.getDailyRankPercent, which fills Request's
 * openID and date and receives the result as a Response carrying SportsData.
 */
package com.ixvirex.sportmusic.bean;

import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sportmusic.SportsData;

public class Rank {

    public static class Response extends DroiObject {
        @DroiExpose
        public SportsData sportsData;
    }

    public static class Request extends DroiObject {
        @DroiExpose
        public String openID;
        @DroiExpose
        public String date;

    }
}
