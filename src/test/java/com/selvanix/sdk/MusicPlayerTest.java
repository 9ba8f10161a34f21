/*
 * Checks MusicPlayer's playlist handling on Robolectric's MediaPlayer shadow. The test registers
 * media info for two songs, gives the player both with auto-play next turned on, and idles the
 * main looper for set spans to advance playback. The listeners log change, prepared and complete
 * events in order. The test checks the current song, position and playing state at each step,
 * first with auto-play on and then with it off.
 */
package com.selvanix.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvanix.sdk.entities.OnlineSong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shared player. Robolectric's MediaPlayer plays only data sources it has media info for:
 * each song's listenFile gets a 3 s MediaInfo, and the main looper's clock drives playback.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @Test
    public void listPlaysOnAndACompletedSongReportsPositionZero() {
        OnlineSong first = song(1, "https://localhost/files/a.wav");
        OnlineSong second = song(2, "https://localhost/files/b.wav");
        for (OnlineSong song : Arrays.asList(first, second)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getListenFile()),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        final List<String> events = new ArrayList<String>();
        MusicPlayer player = new MusicPlayer(RuntimeEnvironment.getApplication());
        player.setOnSongChangeListener(() -> events.add("change"));
        player.setOnPreparedListener(() -> events.add("prepared"));
        player.setOnCompletionListener(count -> events.add("complete" + count));

        player.setAutoPlayNext(true);
        player.setSongs(Arrays.asList(first, second), 0);
        // After 1 s of looper time the first song has prepared and is playing, so the position
        // reads 1000 of 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(player.isPlaying());
        assertEquals(3000, player.getDuration());
        assertEquals(1000, player.getCurrentPosition());

        // 2.5 s more makes 3.5 s in all. The first song completes at 3 s, the completion listener
        // receives 1, and the second song starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertSame(second, player.getCurrentSong());
        assertTrue(player.isPlaying());
        assertEquals("[change, prepared, complete1, change, prepared]", events.toString());

        player.setAutoPlayNext(false);
        // With auto-play off, 3 s runs past the end of the second song. It stops there, and the
        // position then reads 0, not 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(player.isPlaying());
        assertSame(second, player.getCurrentSong());
        assertEquals(0, player.getCurrentPosition());
    }

    private static OnlineSong song(long id, String url) {
        // Only the id and listenFile are set. The listenFile is the data source that the shadow
        // player plays.
        OnlineSong song = new OnlineSong();
        song.setSongId(id);
        song.setListenFile(url);
        return song;
    }
}
