/*
 * Each call reads and writes its state through a SharedPrefsHelper opened on the given context.
 * onPause only stamps the pause time, which the next onResume compares against. onFragmentStart
 * stores a start time under the fragment's name for onFragmentEnd to read. Every message is built
 * and posted through DataUtil.
 */
package com.ixvirex.sdk.analytics;

import android.content.Context;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sessions and page (fragment) times, kept in SharedPrefsHelper. A resume more than
 * SESSION_INTERVAL after the last pause ends the old session (m03 with ty 2, its end and duration)
 * and starts a new one (m03 with ty 1); a quicker resume continues the session. A fragment's end
 * posts its time on screen (m04).
 */
class SessionTracker {

    /**
     * Gap in milliseconds between a pause and the next resume; past it, a new session starts.
     */
    static final long SESSION_INTERVAL = 30000;

    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_SESSION_START = "session_start";
    private static final String KEY_LAST_PAUSE = "session_last_pause";
    private static final String KEY_PAGE_START = "page_start_";

    static void onResume(Context context, long time) {
        SharedPrefsHelper prefs = new SharedPrefsHelper(context);
        String sessionId = prefs.getString(KEY_SESSION_ID, null);
        long lastPause = prefs.getLong(KEY_LAST_PAUSE, 0);
        // Example: a pause at 100000 and a resume at 125000 give 25000, within 30000, so the
        // session goes on; a resume at 140000 starts a new one. With no stored id, a session
        // always starts.
        if (sessionId != null && time - lastPause <= SESSION_INTERVAL) {
            return;
        }
        try {
            if (sessionId != null) {
                // The ended session is stamped with its last pause, and its duration runs from its
                // start to that pause; a missing start defaults to lastPause, giving 0.
                JSONObject end = DataUtil.buildContent(context, lastPause);
                end.put("sid", sessionId);
                end.put("ty", 2);
                end.put("du", lastPause - prefs.getLong(KEY_SESSION_START, lastPause));
                DataUtil.postContent("m03", end);
            }
            sessionId = UUID.randomUUID().toString();
            prefs.putString(KEY_SESSION_ID, sessionId);
            prefs.putLong(KEY_SESSION_START, time);
            // If no pause comes before the next resume, that resume compares against this start
            // time, and an end message would report a duration of 0.
            prefs.putLong(KEY_LAST_PAUSE, time);
            JSONObject start = DataUtil.buildContent(context, time);
            start.put("sid", sessionId);
            start.put("ty", 1);
            DataUtil.postContent("m03", start);
            Logger.i("SessionTracker", "new session " + sessionId);
        } catch (JSONException e) {
            Logger.e("SessionTracker", e);
        }
    }

    static void onPause(Context context, long time) {
        new SharedPrefsHelper(context).putLong(KEY_LAST_PAUSE, time);
    }

    static void onFragmentStart(Context context, String name, long time) {
        new SharedPrefsHelper(context).putLong(KEY_PAGE_START + name, time);
    }

    static void onFragmentEnd(Context context, String name, long time) {
        SharedPrefsHelper prefs = new SharedPrefsHelper(context);
        long start = prefs.getLong(KEY_PAGE_START + name, 0);
        // 0 is the default when no start was stored under this name, so an end without a start
        // posts nothing.
        if (start == 0) {
            return;
        }
        try {
            JSONObject page = DataUtil.buildContent(context, start);
            // Carries the current session id, or an empty string when none has started.
            page.put("sid", prefs.getString(KEY_SESSION_ID, ""));
            page.put("pn", name);
            // Example: a start at 50000 and an end at 62000 give du 12000, and the message is
            // stamped with the start.
            page.put("du", time - start);
            DataUtil.postContent("m04", page);
        } catch (JSONException e) {
            Logger.e("SessionTracker", e);
        }
    }
}
