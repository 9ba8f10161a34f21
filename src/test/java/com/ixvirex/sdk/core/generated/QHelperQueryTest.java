/*
 * Saves three step-day records for two users and idles the main looper. It then checks two queries
 * built from the QSportsData condition helpers, one on user equality and one that joins a date
 * equality with a user inequality.
 */
package com.ixvirex.sdk.core.generated;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sportmusic.SportsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The generated query helpers find a user's step days among several users' in the cloud store. */
@RunWith(RobolectricTestRunner.class)
public class QHelperQueryTest {

    @Test
    public void openIdConditionFindsOnlyThatUsersDays() {
        // Alice has two days and bob has one. Bob's day shares its date with alice's second day,
        // so only the user condition can tell those two rows apart.
        new SportsData(null, "1700000000", 3000, "alice", false).saveInBackground((ok, error) -> { });
        new SportsData(null, "1700086400", 5000, "alice", false).saveInBackground((ok, error) -> { });
        new SportsData(null, "1700086400", 7000, "bob", false).saveInBackground((ok, error) -> { });
        // The saves are started with empty callbacks; idling the main looper runs the work they
        // queued there before the queries read the store.
        shadowOf(Looper.getMainLooper()).idle();

        List<SportsData> alice = DroiQuery.Builder.newBuilder().query(SportsData.class)
                .where(QSportsData.openID_eq("alice")).build().runQuery(new DroiError());
        assertEquals(2, alice.size());
        // Both rows belong to alice, so these checks hold in either order.
        assertEquals("alice", alice.get(0).getOpenID());
        assertEquals("alice", alice.get(1).getOpenID());
        // Date 1700086400 matches alice's 5000 and bob's 7000. openID_neq drops alice and leaves
        // bob's single row, so get(0) gives 7000.
        assertEquals(7000, (int) DroiQuery.Builder.newBuilder().query(SportsData.class)
                .where(QSportsData.sportDate_eq("1700086400").and(QSportsData.openID_neq("alice")))
                .build().<SportsData>runQuery(new DroiError()).get(0).getTotalStep());
    }
}
