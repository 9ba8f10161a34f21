// Stand-in for the app and file update service. Updates are files in a local update folder (system
// property droi.update.dir, default <app files dir>/droi_update) laid out as <name>/<version>,
// e.g. image.bin/13; the app itself is <package name>.apk/<versionCode>. A "download" copies the
// file with progress.
package com.ixvirex.sdk.selfupdate;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DroiUpdate {
    public static final int NO_UPDATE = 0;
    public static final int UPDATE = 1;
    public static final int ERROR = 2;

    private static File updateDir() {
        String defaultDir = new File(ActivityThread.currentApplication().getFilesDir(), "droi_update").getPath();
        return new File(System.getProperty("droi.update.dir", defaultDir));
    }

    /** The newest version kept for a name, or null. */
    private static DroiInappUpdateResponse newest(String name) {
        File[] files = new File(updateDir(), name).listFiles();
        DroiInappUpdateResponse newest = null;
        if (files != null) {
            for (File file : files) {
                try {
                    int version = Integer.parseInt(file.getName());
                    if (newest == null || version > newest.getFileVersion()) {
                        newest = new DroiInappUpdateResponse(name, version, file.getPath());
                    }
                } catch (NumberFormatException e) {
                    // not a version
                }
            }
        }
        return newest;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Tells of a newer app version, if there is one. */
    public static void update(Context context) {
        checkApp(context, false);
    }

    /** As update, and also says when the app is up to date. */
    public static void manualUpdate(Context context) {
        checkApp(context, true);
    }

    private static void checkApp(final Context context, final boolean manual) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        final DroiInappUpdateResponse newest = newest(context.getPackageName() + ".apk");
        final boolean newer = newest != null && newest.getFileVersion() > versionCode;
        post(() -> {
            if (newer) {
                new AlertDialog.Builder(context).setTitle("Update")
                        .setMessage("Version " + newest.getFileVersion() + " is available.")
                        .setPositiveButton(android.R.string.ok, null).show();
            } else if (manual) {
                Toast.makeText(context, "This is the latest version.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void inappUpdate(Context context, String fileName, int version, final DroiInappUpdateListener listener) {
        final DroiInappUpdateResponse newest = newest(fileName);
        final int status = newest != null && newest.getFileVersion() > version ? UPDATE : NO_UPDATE;
        post(() -> listener.onUpdateReturned(status, status == UPDATE ? newest : null));
    }

    /**
     * The copy runs on the calling thread and returns only once it has finished or failed, with
     * just the listener calls posted to the main thread. Called on the main thread, it blocks that
     * thread for the whole copy.
     */
    public static void downloadInappUpdateFile(DroiInappUpdateResponse response, final String path,
            final DroiInappDownloadListener listener) {
        File source = new File(response.getSourcePath());
        final long size = source.length();
        post(() -> listener.onStart(size));
        try {
            File target = new File(path);
            target.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long copied = 0;
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                    copied += count;
                    final float progress = (float) copied / size;
                    post(() -> listener.onProgress(progress));
                }
            }
            post(() -> listener.onFinished(path));
        } catch (IOException e) {
            post(() -> listener.onFailed(ERROR));
        }
    }
}
