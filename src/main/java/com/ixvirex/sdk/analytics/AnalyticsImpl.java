package com.ixvirex.sdk.analytics;

import android.content.Context;

import com.ixvirex.sdk.core.Core;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The analytics front. getInstance keeps the application context (read by AppInfo and the
 * reporters), starts the cloud core, installs the crash reporter and posts crash logs left by an
 * earlier run. Each call queues its task on one worker thread, so records keep the call order and
 * the caller never waits. Messages the tasks build come to postMessage, which queues them for
 * SendManager and queues a send pass after the task.
 */
public class AnalyticsImpl {

    static Context context;
    private static AnalyticsImpl instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "analytics");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized AnalyticsImpl getInstance(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        if (instance == null) {
            instance = new AnalyticsImpl();
        }
        if (context != appContext) {
            context = appContext;
            Core.initialize(appContext);
            AppInfo.init();
            CrashReporter.install();
            instance.worker.execute(new CrashLogTask(instance));
        }
        return instance;
    }

    public void onResume(Context ctx) {
        worker.execute(new ResumeTask(this, ctx));
    }

    public void onPause(Context ctx) {
        worker.execute(new PauseTask(this, ctx));
    }

    public void onFragmentStart(Context ctx, String fragmentName) {
        worker.execute(new FragmentStartTask(this, ctx, fragmentName));
    }

    public void onFragmentEnd(Context ctx, String fragmentName) {
        worker.execute(new FragmentEndTask(this, ctx, fragmentName));
    }

    public void onEvent(Context ctx, String eventId, Map keyValues, int count) {
        worker.execute(new EventTask(this, ctx, eventId, keyValues, count));
    }

    public void onCalculateEvent(Context ctx, String eventId, Map keyValues, int duration) {
        worker.execute(new CalculateEventTask(this, ctx, eventId, keyValues, duration));
    }

    public void onError(Context ctx, String errorInfo) {
        worker.execute(new ErrorInfoTask(this, ctx, errorInfo));
    }

    public void onError(Context ctx, Exception exception) {
        worker.execute(new ExceptionTask(this, ctx, exception));
    }

    public void postCrashLog() {
        worker.execute(new CrashLogTask(this));
    }

    public void postOtherAppsInfo() {
        worker.execute(new OtherAppsTask(this));
    }

    static void postMessage(String header, String jsonBody) {
        SendManager.add(header, jsonBody);
        instance.worker.execute(new SendInThreadTask(instance));
    }
}
