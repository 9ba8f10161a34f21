/*
 * Streams the song's listen file from its URL to the target file on the background thread and
 * reports to the handler on the main thread. The handler gets progress messages while reading, a
 * final 100.0 after the streams close, and a fail message only when an exception ended the
 * download. Success sends no separate message, so a receiver treats 100.0 as done.
 */
package com.ixvirex.sportmusic.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.selvanix.sdk.entities.OnlineSong;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads an online song's listen file to the path given to execute. The handler gets
 * MSG_DOWNLOAD_PROGRESS with the percentage done as a Float (exactly 100.0 once the file is
 * complete) or MSG_DOWNLOAD_FAIL. The context is not needed to download.
 */
public class DownLoadAsyncTask extends AsyncTask<String, Float, Boolean> {

    private final OnlineSong song;
    private final Handler handler;

    public DownLoadAsyncTask(Context context, OnlineSong song, Handler handler) {
        this.song = song;
        this.handler = handler;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File target = new File(params[0]);
        // Creates any missing parent directories so the FileOutputStream can open the target.
        target.getParentFile().mkdirs();
        try {
            URLConnection connection = new URL(song.getListenFile()).openConnection();
            // getContentLength is -1 when the server sends no length. In that case no intermediate
            // progress is published, only the final 100.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Skipping done == total leaves 100 to the explicit publish after the streams
                    // close. With total 16384, a first read of 8192 bytes publishes 50.0.
                    if (done < total) {
                        publishProgress(done * 100f / total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            publishProgress(100f);
            return true;
        } catch (Exception e) {
            Log.e("DownLoadAsyncTask", "download of " + song.getSongName() + " failed: " + e);
            // A failed download leaves no partial file behind.
            target.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        // Runs on the main thread. The Float goes to the handler as the message's obj.
        handler.obtainMessage(Constants.MSG_DOWNLOAD_PROGRESS, values[0]).sendToTarget();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (!success) {
            handler.sendEmptyMessage(Constants.MSG_DOWNLOAD_FAIL);
        }
    }
}
