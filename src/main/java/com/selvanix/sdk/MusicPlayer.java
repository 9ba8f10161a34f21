/*
 * Wraps a single lazily created MediaPlayer around a list of songs and a current index. setSong
 * and setSongs reset the play count and call playCurrent, which resets the player, picks a local
 * path, cached file or URL as data source and prepares asynchronously. The prepared callback
 * starts playback unless pause was called meanwhile. A completion advances to the next song,
 * wrapping around, unless the completion listener already switched songs. Errors from setup or the
 * player clear the prepared state and reach the error listener.
 */
package com.selvanix.sdk;

import android.content.Context;
import android.media.MediaPlayer;

import com.selvanix.core.util.Logger;
import com.selvanix.sdk.entities.BaseSong;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The player shared by the whole app, on android.media.MediaPlayer. A song's listenFile is a local
 * path or an http(s) URL. setSong and setSongs start the song as soon as it is prepared. Each
 * listener setter holds one listener, replacing the one set before.
 */
public class MusicPlayer {

    public interface OnCompletionListener {
        /** curPlayCount: songs completed since the last setSong or setSongs, this one included. */
        void onCompletion(int curPlayCount);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnSongChangedListener {
        void onSongChanged();
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    private final Context context;
    /**
     * Created on the first playCurrent and set back to null by release, so a later setSong builds
     * a new one.
     */
    private MediaPlayer mediaPlayer;
    private final List<BaseSong> songs = new ArrayList<BaseSong>();
    private int index;
    /**
     * True only between onPrepared and the next song change, error or release; play, pause, seekTo
     * and the getters touch mediaPlayer only while it holds.
     */
    private boolean prepared;
    private boolean completed;
    /**
     * Remembers a play or pause requested before preparation finished, which onPrepared then
     * honours.
     */
    private boolean playWhenPrepared;
    private int playCount;
    /**
     * Bumped by every playCurrent; the completion callback compares it to see whether a listener
     * changed song.
     */
    private int songChanges;
    private boolean autoPlayNext;
    private boolean autoDownload;
    private OnCompletionListener onCompletionListener;
    private OnPreparedListener onPreparedListener;
    private OnSongChangedListener onSongChangedListener;
    private OnErrorListener onErrorListener;

    public MusicPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Plays one song; the list becomes that song alone. */
    public void setSong(BaseSong song) {
        songs.clear();
        songs.add(song);
        index = 0;
        // A null song fails inside playCurrent's try and is reported through the error listener.
        playCount = 0;
        playCurrent();
    }

    /** Plays songs.get(index); with auto-play-next on, the following songs play in turn. */
    public void setSongs(List<? extends BaseSong> list, int index) {
        songs.clear();
        songs.addAll(list);
        // index must lie within list.
        this.index = index;
        playCount = 0;
        playCurrent();
    }

    public BaseSong getCurrentSong() {
        return songs.isEmpty() ? null : songs.get(index);
    }

    public void play() {
        playWhenPrepared = true;
        // Before preparation only the wish is recorded; completed is cleared so the position is
        // reported again after a replay.
        if (prepared && !mediaPlayer.isPlaying()) {
            completed = false;
            mediaPlayer.start();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (prepared) {
            completed = false;
            mediaPlayer.seekTo(msec);
        }
    }

    /** Length of the current song in milliseconds, 0 until it is prepared. */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /** Play position in milliseconds; 0 before the song is prepared and after it completed. */
    public int getCurrentPosition() {
        return prepared && !completed ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void release() {
        // The song list, index and listeners are kept.
        prepared = false;
        playWhenPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnSongChangeListener(OnSongChangedListener listener) {
        onSongChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    private void playCurrent() {
        songChanges++;
        // State is reset before the song-changed listener runs, so it already sees isPlaying false
        // and a duration of 0.
        prepared = false;
        completed = false;
        playWhenPrepared = true;
        if (onSongChangedListener != null) {
            onSongChangedListener.onSongChanged();
        }
        if (mediaPlayer == null) {
            mediaPlayer = createMediaPlayer();
        }
        // reset returns a reused player to its idle state, which setDataSource requires.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(dataSourceOf(getCurrentSong()));
            // Returns at once; playback begins from the prepared callback.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Setup failures are reported with the same codes and path as a player error.
            onPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private String dataSourceOf(BaseSong song) {
        String file = song.getListenFile();
        // Local paths, null and non-http values are used as they are, as are all files when
        // auto-download is off.
        if (!autoDownload || file == null || !file.startsWith("http")) {
            return file;
        }
        // One cache file per song id, e.g. song 42 is cached as song-42 in the cache directory.
        File cached = new File(context.getCacheDir(), "song-" + song.getSongId());
        if (cached.isFile()) {
            return cached.getPath();
        }
        // This play streams the URL while the copy downloads, so only a later play of the same
        // song uses the cache.
        download(file, cached);
        return file;
    }

    private static void download(final String url, final File target) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The copy is written under a .part name and renamed only when complete, so the
                // isFile check never finds a half-written file.
                File part = new File(target.getPath() + ".part");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    Logger.w("download of " + url + " failed: " + e);
                    // A failed download leaves no partial file behind.
                    part.delete();
                    return;
                }
                part.renameTo(target);
            }
        }).start();
    }

    private MediaPlayer createMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenPrepared) {
                    mp.start();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                playCount++;
                // Snapshot of songChanges taken before the listener runs, since the listener may
                // call setSong or setSongs itself.
                int changesBefore = songChanges;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(playCount);
                }
                // A listener that already started another song is not overridden.
                if (autoPlayNext && songs.size() > 1 && songChanges == changesBefore) {
                    // Wraps around: with three songs, index 2 moves to 0.
                    index = (index + 1) % songs.size();
                    playCurrent();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onPlayerError(what, extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion callback for it.
                return true;
            }
        });
        return player;
    }

    private void onPlayerError(int what, int extra) {
        // After an error, play, pause and seekTo leave the player alone until another song is set.
        prepared = false;
        playWhenPrepared = false;
        if (onErrorListener != null) {
            onErrorListener.onError(what, extra);
        }
    }
}
