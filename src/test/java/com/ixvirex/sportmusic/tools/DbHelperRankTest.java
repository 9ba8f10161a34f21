package com.ixvirex.sportmusic.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sportmusic.SportsData;
import com.ixvirex.sportmusic.bean.Rank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The day's rank among the users stored for that date, as SportDayDetailActivity asks for it. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperRankTest {

    @Test
    public void dailyRankIsTheShareOfThatDaysUsersBeaten() {
        String day = "1700000000";
        DroiObject.saveAllInBackground(Arrays.asList(
                new SportsData(1L, day, 3000, "ann", true),
                new SportsData(2L, day, 5000, "bob", true),
                new SportsData(3L, day, 7000, "cid", true),
                new SportsData(4L, day, 6000, "me", true),
                new SportsData(5L, "1700086400", 1000, "dan", true)), (ok, error) -> { });
        final Rank.Response[] response = new Rank.Response[1];
        final DroiError[] error = new DroiError[1];
        DbHelper.getInstance().getDailyRankPercent("me", day, (result, droiError) -> {
            response[0] = result;
            error[0] = droiError;
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(error[0].isOk());
        assertEquals(Integer.valueOf(6000), response[0].sportsData.getTotalStep());
        // ann and bob of the four users of that day; dan's other day does not count.
        assertEquals(0.5f, response[0].sportsData.getPercent(), 0.0001f);
    }
}
