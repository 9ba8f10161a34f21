/*
 * Logger lines fill a bounded buffer under the class lock. The installed handler writes the stack
 * trace and those lines into a timestamped file under the app's files dir, then passes the crash
 * on to the handler that was set before. postCrashLog later reads each file, posts it through
 * DataUtil with the file's modification time as the message time, and deletes it once queued. Both
 * paths find the directory through AnalyticsImpl.context.
 */
package com.ixvirex.sdk.analytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last Logger lines. Once installed, an uncaught exception leaves a crash log (the
 * thread, the stack trace, then those lines) in the app's files; postCrashLog posts each saved log
 * as an m06 message ("st" = the encoded text) and deletes it.
 */
class CrashReporter {

    /**
     * The buffer keeps the newest 50 lines; adding a 51st removes the oldest.
     */
    private static final int MAX_LOG_LINES = 50;
    private static final String CRASH_DIR = "analytics_crash";
    private static final LinkedList<String> recentLog = new LinkedList<String>();
    /**
     * Guards install so a second call does not wrap the handler again.
     */
    private static boolean installed = false;

    static synchronized void log(int level, String tag, String msg) {
        recentLog.add(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg);
        if (recentLog.size() > MAX_LOG_LINES) {
            recentLog.removeFirst();
        }
    }

    /**
     * Sets the default uncaught-exception handler once; the handler set before it still runs after
     * the log is saved.
     */
    static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        // The handler in place before install is kept so the crash still reaches it after the log
        // is written.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                saveCrashLog(thread, ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    private static File getCrashDir() {
        return new File(AnalyticsImpl.context.getFilesDir(), CRASH_DIR);
    }

    private static void saveCrashLog(Thread thread, Throwable ex) {
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        writer.println("Thread: " + thread.getName());
        ex.printStackTrace(writer);
        // Same lock as log, so lines added from other threads cannot change the list while it is
        // copied.
        synchronized (CrashReporter.class) {
            for (String line : recentLog) {
                writer.println(line);
            }
        }
        writer.flush();
        File dir = getCrashDir();
        // Creates the directory on the first crash; until then postCrashLog finds nothing to post.
        dir.mkdirs();
        try {
            // Named by the time in milliseconds, so each crash gets its own file.
            FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".log"));
            out.write(text.toString().getBytes("utf-8"));
            out.close();
        } catch (IOException e) {
            Logger.e("CrashReporter", e);
        }
    }

    static void postCrashLog() {
        File[] logs = getCrashDir().listFiles();
        // listFiles gives null when the directory is missing or unreadable, and then there is
        // nothing to post.
        if (logs == null) {
            return;
        }
        for (File log : logs) {
            try {
                byte[] data = new byte[(int) log.length()];
                FileInputStream in = new FileInputStream(log);
                int read = 0;
                // read may return fewer bytes than asked, so it repeats until the buffer is full.
                while (read < data.length) {
                    read += in.read(data, read, data.length - read);
                }
                in.close();
                // The file's modification time is used as the message time.
                JSONObject content = DataUtil.buildContent(AnalyticsImpl.context, log.lastModified());
                content.put("st", DataUtil.encodeString(new String(data, "utf-8")));
                DataUtil.postContent("m06", content);
                // The file is deleted only after its message is queued; on an I/O or JSON error it
                // stays for the next call.
                log.delete();
            } catch (IOException e) {
                Logger.e("CrashReporter", e);
            } catch (JSONException e) {
                Logger.e("CrashReporter", e);
            }
        }
    }
}
