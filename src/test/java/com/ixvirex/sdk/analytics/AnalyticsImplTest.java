/*
 * Drives AnalyticsImpl end to end under Robolectric and reads back the messages collected by
 * Core.getAnalyticsMessages. Each message is a pair of JSON strings whose mt field names its type.
 * The tests check a session, an event and an error in that order, then a crash log that includes
 * an earlier log line. The message list is shared across tests and only grows, so each test counts
 * from the size it had at setup.
 */
package com.ixvirex.sdk.analytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.util.Base64;

import com.ixvirex.sdk.core.Core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsImplTest {
    private Application app;
    private int before;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric's package has no signing certificate; an installed app always has one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("308201a2")};
        // Messages recorded by earlier tests are skipped by remembering this size.
        before = Core.getAnalyticsMessages().size();
    }

    /** The message bodies the cloud received in this test, waiting until there are count of them. */
    private List<String[]> received(int count) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, so for about 10 seconds; on timeout it returns what
        // arrived, and the caller's assertions report the shortfall.
        for (int i = 0; i < 200 && Core.getAnalyticsMessages().size() < before + count; i++) {
            Thread.sleep(50);
        }
        List<String[]> messages = Core.getAnalyticsMessages();
        // A view of the shared list from the setup size onwards.
        return messages.subList(before, messages.size());
    }

    private static JSONObject content(String[] message, String type) throws Exception {
        // message[1] is the body and message[0] a second JSON object; both must carry the same
        // type, and the body's mc object holds the payload.
        JSONObject body = new JSONObject(message[1]);
        assertEquals(type, body.getString("mt"));
        assertEquals(type, new JSONObject(message[0]).getString("mt"));
        return body.getJSONObject("mc");
    }

    @Test
    public void sessionEventAndErrorReachTheCloud() throws Exception {
        AnalyticsImpl analytics = AnalyticsImpl.getInstance(app);
        Map<String, Object> keyValues = new LinkedHashMap<String, Object>();
        keyValues.put("song", "Run Fast");
        analytics.onResume(app);
        analytics.onEvent(app, "play", keyValues, 2);
        analytics.onError(app, "no headset");

        // Waits until three new messages arrived, expected in call order: m03, m05, m07.
        List<String[]> messages = received(3);
        assertEquals(3, messages.size());
        JSONObject session = content(messages.get(0), "m03");
        assertEquals(1, session.getInt("ty"));
        JSONObject event = content(messages.get(1), "m05");
        assertEquals("play", event.getString("eid"));
        assertEquals(1, event.getInt("ty"));
        assertEquals(2, event.getInt("num"));
        assertEquals("[{\"song\":\"Run Fast\"}]", event.getJSONArray("kv").toString());
        assertEquals(app.getPackageName(), event.getString("a03"));
        assertEquals("1.0", event.getString("a05"));
        assertEquals(session.getString("did"), event.getString("did"));
        JSONObject error = content(messages.get(2), "m07");
        // The error text arrives as Base64 without line breaks over its UTF-8 bytes.
        assertEquals("no headset", new String(Base64.decode(error.getString("st"), Base64.NO_WRAP), "utf-8"));
    }

    @Test
    public void crashLogWithTheLastLogLinesIsPosted() throws Exception {
        AnalyticsImpl analytics = AnalyticsImpl.getInstance(app);
        Logger.i("Player", "decoding song 7");
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("decoder failed");
            }
        });
        crashing.start();
        // join returns after the thread has died of its uncaught exception, so the crash has
        // happened before postCrashLog runs.
        crashing.join();
        analytics.postCrashLog();

        JSONObject crash = content(received(1).get(0), "m06");
        String log = new String(Base64.decode(crash.getString("st"), Base64.NO_WRAP), "utf-8");
        assertTrue(log, log.contains("IllegalStateException: decoder failed"));
        assertTrue(log, log.contains("Player: decoding song 7"));
    }
}
