/*
 * Tests XiamiSDK end to end against a local music API server, under Robolectric, which supplies
 * the application context and its shared preferences. One test searches, looks up a hit by id and
 * fetches hot words. One test checks that an expired stored token is refreshed and written back to
 * preferences. One test checks that refusals reach the caller as a null result, a callback result
 * code or AuthExpiredException. fetchHotWords turns the asynchronous hot-words call into a
 * blocking one.
 */
package com.selvanix.sdk;

import static org.junit.Assert.*;

import android.content.Context;

import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.sdk.callback.OnlineHotWordsCallback;
import com.selvanix.sdk.entities.HotWord;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.SearchSummaryResult;
import com.selvanix.standin.MusicApiTestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** XiamiSDK → MusicManager → library manager → OAuthClient against the music API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XiamiSDKTest {

    private static final String KEY = "YOUR_XIAMI_APP_KEY";
    private Context context;

    @Before
    public void startServer() throws Exception {
        // MusicApiTestServer.start() only does work on its first call in the JVM, so calling it
        // before every test costs little. It has to run before any XiamiSDK is built, because
        // OAuthClient fixes its URLs when the class loads.
        MusicApiTestServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void searchFindsCatalogueSongsAndHotWordsComeBack() throws Exception {
        XiamiSDK sdk = new XiamiSDK(context, KEY, "YOUR_XIAMI_APP_SECRET");
        SearchSummaryResult result = sdk.searchSummarySync("pace makers", 30);
        List<String> names = new ArrayList<String>();
        for (OnlineSong song : result.getSongs()) {
            names.add(song.getSongName() + "/" + song.getArtistName());
        }
        // Comparing the joined list's string checks both the order of the hits and that there are
        // exactly two.
        assertEquals("[Morning Run/Pace Makers, Steady Stride/Pace Makers]", names.toString());

        // Looks up the second hit (index 1), which the following assertions expect to be song
        // 1002.
        OnlineSong song = sdk.findSongByIdSync(result.getSongs().get(1).getSongId(), OnlineSong.Quality.M);
        assertEquals(1002, song.getSongId());
        assertEquals(1, song.getLength());
        // Passing the URL as the assertion message makes a failure show the URL that came back.
        assertTrue(song.getListenFile(), song.getListenFile().endsWith("/files/steady-stride.wav"));

        List<HotWord> words = fetchHotWords(sdk, new int[1]);
        assertEquals("running", words.get(0).query);
        assertEquals(5, words.size());
    }

    @Test
    public void expiredTokenIsRefreshedThroughTheTokenUrl() throws Exception {
        XiamiSDK sdk = new XiamiSDK(context, KEY, "YOUR_XIAMI_APP_SECRET");
        // The stand-in knows this user's refresh token; the access token is expired and unknown.
        sdk.storeToken(context, "expired", "refresh-10001", System.currentTimeMillis() - 1000, "10001");
        // This only passes if the SDK exchanged refresh-10001 for a new access token before it
        // searched.
        assertNotNull(sdk.searchSummarySync("running", 30));
        // Mode 0 is MODE_PRIVATE. Reading the SDK's credential store directly confirms that the
        // refreshed token was saved, not just kept in memory.
        String stored = context.getSharedPreferences("selvanix_credential", 0).getString("access_token", null);
        assertNotEquals("expired", stored);
        // A fresh SDK loads the refreshed credential, which the stand-in accepts.
        assertNotNull(new XiamiSDK(context, KEY, "YOUR_XIAMI_APP_SECRET").findSongByIdSync(1001, OnlineSong.Quality.M));
    }

    @Test
    public void refusedCallsReachTheCallerAsNullOrError() throws Exception {
        XiamiSDK wrongSecret = new XiamiSDK(context, KEY, "not-the-secret");
        // A bad secret makes the synchronous search return null instead of throwing.
        assertNull(wrongSecret.searchSummarySync("running", 30));
        int[] code = new int[1];
        assertNull(fetchHotWords(wrongSecret, code));
        // The callback writes code[0] before it counts the latch down, so the value is visible
        // here once await returns.
        assertEquals(1002, code[0]);

        XiamiSDK sdk = new XiamiSDK(context, KEY, "YOUR_XIAMI_APP_SECRET");
        // An id the server does not know gives null rather than an exception.
        assertNull(sdk.findSongByIdSync(999, OnlineSong.Quality.M));
        // The refresh token is unknown to the server, so the refresh the expired token forces is
        // refused.
        sdk.storeToken(context, "expired", "unknown-refresh", System.currentTimeMillis() - 1000, "10002");
        try {
            sdk.queryMusicJsonString("search.summary", new HashMap<String, Object>());
            fail("a refused refresh token must end the session");
        } catch (AuthExpiredException expected) {
        }
    }

    /**
     * code is an out-parameter for the result code. The method returns whatever list onResponse
     * received, which is null when the call is refused.
     */
    private static List<HotWord> fetchHotWords(XiamiSDK sdk, final int[] code) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The list holds the callback's result because the anonymous class can only capture final
        // variables.
        final List<List<HotWord>> words = new ArrayList<List<HotWord>>();
        sdk.fetchHotWords(new OnlineHotWordsCallback() {
            @Override
            public void onResponse(int resultCode, List<HotWord> hotWords) {
                code[0] = resultCode;
                words.add(hotWords);
                done.countDown();
            }
        });
        // If await times out after 20 seconds, it returns false and the test fails, instead of
        // words.get(0) throwing.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return words.get(0);
    }
}
