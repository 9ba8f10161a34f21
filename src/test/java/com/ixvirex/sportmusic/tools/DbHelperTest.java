/*
 * Exercises DbHelper's song and step-day tables. Each test clears both tables, inserts rows and
 * checks them through the query and delete methods; one check converts a date stamp with Tools.
 */
package com.ixvirex.sportmusic.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvirex.sportmusic.LoadedSong;
import com.ixvirex.sportmusic.SportsData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The data job: songs and step days stored through the app's database and read back. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    /**
     * Builds a LoadedSong whose path is /sdcard/<name>.mp3. Callers vary only the id, the name and
     * the slow, played and collected flags.
     */
    private static LoadedSong song(long id, String name, boolean slow, boolean played, boolean collected) {
        return new LoadedSong(null, id, name, "/sdcard/" + name + ".mp3", "artist", played, null, slow, 200,
                true, collected, true);
    }

    /**
     * Runs before every test, so the counts asserted below start from empty tables.
     */
    @Before
    public void emptyDatabase() {
        // DbHelper is a process-wide singleton, kept from one test to the next
        DbHelper.getInstance().deleteAllSong();
        DbHelper.getInstance().deleteAllData();
    }

    @Test
    public void songsAreStoredAndFoundByTheirFlags() {
        DbHelper db = DbHelper.getInstance();
        // Song 1 is slow and played, song 2 is fast and collected, song 3 is fast and played. That
        // gives one slow song, two fast, one collected and two played.
        db.insert(song(1, "slow one", true, true, false));
        db.insert(song(2, "fast one", false, false, true));
        db.insert(song(3, "fast two", false, true, false));

        assertEquals("slow one", db.getSlowTypeSong().get(0).getSongName());
        assertEquals(2, db.getFsatTypeSong().size());
        assertEquals(1, db.getCollectSongs().size());
        assertTrue(db.isCollected("fast one"));
        assertFalse(db.isCollected("fast two"));
        assertEquals(2, db.getListenedSong().size());

        // As asserted, the played fast song is removed and the collected one is not. One fast song
        // remains after the first removal, yet the second call returns null.
        LoadedSong removed = db.deleteOneSongByType(false);
        assertEquals("fast two", removed.getSongName());
        assertEquals(1, db.getFsatTypeSong().size());
        assertEquals(null, db.deleteOneSongByType(false));
    }

    @Test
    public void stepDaysAreReadByDateRangeAndUploadState() {
        DbHelper db = DbHelper.getInstance();
        String monday = Tools.getTimeStamp("2026-12-14"), tuesday = Tools.getTimeStamp("2026-12-15"),
                sunday = Tools.getTimeStamp("2026-12-20"), next = Tools.getTimeStamp("2026-12-21");
        // Monday is marked uploaded and the others are not; next lies outside the Monday-to-Sunday
        // range.
        db.insert(new SportsData(null, monday, 4000, "u1", true));
        db.insert(new SportsData(null, tuesday, 7000, "u1", false));
        db.insert(new SportsData(null, next, 9000, "u1", false));
        // the same day saved again replaces its row
        db.insert(new SportsData(null, tuesday, 8000, "u1", false));

        // The week covers monday and tuesday, so 2 rows. Tuesday reads 8000 after its replacement.
        // The rows not uploaded are tuesday and next, so 2. The user has 3 rows, because the
        // replacement added none.
        List<SportsData> week = db.getSportTotalStep(monday, sunday);
        assertEquals(2, week.size());
        assertEquals(8000, (int) db.getSportTotalStep(tuesday).get(0).getTotalStep());
        assertEquals(2, db.getSportDataIsUpload(false).size());
        assertEquals(3, db.getUserAllSportData("u1").size());
        // a date in another pattern (today as "yyyy.MM.dd") gives no stamp
        assertEquals(null, Tools.getTimeStamp(Tools.getTodayDate()));
    }
}
