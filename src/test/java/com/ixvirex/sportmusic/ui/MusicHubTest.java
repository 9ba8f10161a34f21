/*
 * Robolectric tests run the music tab's search, music hub, album and energy-target screens against
 * a local music API server started in setUp. Every test begins with an empty song table, a target
 * of 10 songs, a media player whose sources last 3000 ms, and MainActivity open on its music tab.
 * Server answers arrive off the main thread, so waitFor polls and runs the looper until a
 * condition holds. follow turns the last started intent into a built activity, so each test walks
 * from screen to screen as a user would.
 */
package com.ixvirex.sportmusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.btlib.service.BtDevice;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sportmusic.LoadedSong;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.app.WatchApplication;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.Tools;
import com.selvanix.sdk.XiamiSDK;
import com.selvanix.sdk.entities.BaseSong;
import com.selvanix.sdk.entities.SearchSummaryResult;
import com.selvanix.standin.MusicApiTestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** The music tab's search, hub, albums and energy target, against the music API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MusicHubTest {

    /**
     * Rebuilt in setUp for every test; the tests start from its music tab and read its sport tab
     * at the end.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        MusicApiTestServer.start();
        DbHelper.getInstance().deleteAllSong();
        // A target of 10 songs; the energy test changes it and reads the new value back.
        Tools.setTargetMusicNum(10);
        BtManagerService.headset = new BtDevice("Primo 5", "C4:7C:8D:6A:21:5E");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Every media source reports a 3000 ms duration and no preparation delay, so playback can
        // start without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.tab_music_tv).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the stand-in's answer has reached the screen. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of a 25 ms sleep plus a looper run, about 5 seconds; the final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Checks that the last started intent targets the expected screen, then builds that screen
     * from the same intent so it gets the extras.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Reads each adapter item as a BaseSong and collects its name, giving a list string to compare
     * with.
     */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((BaseSong) list.getAdapter().getItem(i)).getSongName());
        }
        return names;
    }

    /**
     * Builds the row with a null convertView and clicks it, passing the position as the id too.
     */
    private static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void searchShowsCatalogueSongsAndATapPlaysOneInTheFullPlayer() throws Exception {
        main.findViewById(R.id.music_search_btn).performClick();
        MusicSearchActivity search = follow(main, MusicSearchActivity.class);

        ViewGroup hotWords = (ViewGroup) search.findViewById(R.id.hotword_list);
        // Five hot words are expected; the third one is "Pace Makers".
        waitFor(() -> hotWords.getChildCount() == 5);
        View paceMakers = hotWords.getChildAt(2);
        assertEquals("Pace Makers", ((TextView) paceMakers.findViewById(R.id.hot_word_text)).getText().toString());
        paceMakers.performClick();

        ListView result = (ListView) search.findViewById(R.id.result);
        // Once results show, the hot words are hidden and two songs are listed.
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hotWords.getVisibility());
        assertEquals("[Morning Run, Steady Stride]", rows(result).toString());

        // The extra second of clock lets the player start the tapped song.
        tapItem(result, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Steady Stride", WatchApplication.getMusicPlayer().getCurrentSong().getSongName());
        assertTrue(WatchApplication.getMusicPlayer().isPlaying());
        assertEquals("Steady Stride", ((TextView) MusicFragment.controlView.findViewById(R.id.song_name)).getText().toString());

        Intent player = shadowOf(search).getNextStartedActivity();
        assertEquals(MusicPlayActivity.class.getName(), player.getComponent().getClassName());
        // The full-player intent carries position 1, type 9 and the whole two-song result list.
        assertEquals(1, player.getIntExtra("position", -1));
        assertEquals(9, player.getIntExtra("type", -1));
        assertEquals(2, ((List<?>) player.getSerializableExtra("song_list")).size());

        search.findViewById(R.id.search_cancle).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void aSearchAnsweredLateDoesNotReplaceTheNewerOne() throws Exception {
        main.findViewById(R.id.music_search_btn).performClick();
        MusicSearchActivity search = follow(main, MusicSearchActivity.class);
        // started opens once the "Tempo Club" search is blocked; answer releases it.
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch answer = new CountDownLatch(1);
        final Thread[] late = new Thread[1];
        // the server answers "Tempo Club" only after "Pace Makers"
        ReflectionHelpers.setField(search, "mXiamiSDK", new XiamiSDK(search, "YOUR_XIAMI_APP_KEY", "YOUR_XIAMI_APP_SECRET") {
            @Override
            public SearchSummaryResult searchSummarySync(String keyword, int limit) {
                if (keyword.equals("Tempo Club")) {
                    late[0] = Thread.currentThread();
                    started.countDown();
                    try {
                        answer.await();
                    } catch (InterruptedException e) {
                        // An interrupted wait gives no result instead of continuing the search.
                        return null;
                    }
                }
                return super.searchSummarySync(keyword, limit);
            }
        });
        EditText field = (EditText) search.findViewById(R.id.search_edit);
        // The test relies on each text change starting a search, so "Tempo Club" goes out first
        // and "Pace Makers" second.
        field.setText("Tempo Club");
        field.setText("Pace Makers");
        ListView result = (ListView) search.findViewById(R.id.result);
        // The newer results arrive first; then the blocked older search is released and joined for
        // up to 5 seconds, and the list must still hold the newer results.
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        started.await();
        answer.countDown();
        late[0].join(5000);
        idle();
        assertEquals("[Morning Run, Steady Stride]", rows(result).toString());
    }

    /**
     * Stores a local song of length 240 with the given id and flags; the name and path are built
     * from the id.
     */
    private static void insertSong(long songId, boolean musicPower, boolean played, boolean collected) {
        LoadedSong song = new LoadedSong(null, songId, "Song " + songId, "/sdcard/song" + songId + ".mp3", "Artist",
                played, null, false, 240, true, collected, musicPower);
        DbHelper.getInstance().insert(song);
    }

    /**
     * Opens the hub from the music tab and returns its controller, so a test can drive its
     * lifecycle to destroy.
     */
    private ActivityController<MusicFolderActivity> openHub() {
        main.findViewById(R.id.music_folder_btn).performClick();
        ActivityController<MusicFolderActivity> hub = Robolectric.buildActivity(MusicFolderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idle();
        return hub;
    }

    @Test
    public void hubGaugeAlbumTileAndRunAndItStopsRefreshingOnceClosed() throws Exception {
        // Four energy songs with only song 1 played: the gauge reads 3 of 4 unplayed, 75.0%, and
        // 16 matches 4 × 240 = 960 divided by 60.
        for (long id = 1; id <= 4; id++) {
            insertSong(id, true, id == 1, false);
        }
        ActivityController<MusicFolderActivity> hub = openHub();
        TextView percentage = (TextView) hub.get().findViewById(R.id.percentage);
        assertEquals("75.0%", percentage.getText().toString());
        assertEquals("16分钟", ((TextView) hub.get().findViewById(R.id.play_time)).getText().toString());

        // Online tile 3 opens an album whose single song is fetched from the server, then played
        // after a tap.
        tapItem((GridView) hub.get().findViewById(R.id.gridView_online), 3);
        AlbumActivity album = follow(hub.get(), AlbumActivity.class);
        assertEquals("健身", ((TextView) album.findViewById(R.id.actionbar_title)).getText().toString());
        ListView songs = (ListView) album.findViewById(R.id.album_list);
        waitFor(() -> songs.getAdapter().getCount() > 0);
        assertEquals("[Iron Hour]", rows(songs).toString());
        tapItem(songs, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Iron Hour", WatchApplication.getMusicPlayer().getCurrentSong().getSongName());
        assertTrue(WatchApplication.getMusicPlayer().isPlaying());

        // a song heard meanwhile shows on the next refresh
        insertSong(2, true, true, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("50.0%", percentage.getText().toString());

        // The right action button opens the running screen and finishes the hub.
        hub.get().findViewById(R.id.actionbar_right_button).performClick();
        assertEquals(RunningActivity.class.getName(), shadowOf(hub.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hub.get().isFinishing());
        // After destroy, marking song 3 played and moving 3 seconds on leaves the gauge at 50.0%,
        // so refreshing has stopped.
        hub.pause().stop().destroy();
        insertSong(3, true, true, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("50.0%", percentage.getText().toString());
    }

    @Test
    public void collectTileListsTheCollectedSongs() throws Exception {
        // Song 7 is collected but not an energy song, song 8 the reverse; the collect tile must
        // list song 7 alone.
        insertSong(7, false, false, true);
        insertSong(8, true, false, false);
        ActivityController<MusicFolderActivity> hub = openHub();
        // Local tile 1 is the collect tile.
        tapItem((GridView) hub.get().findViewById(R.id.gridView_local), 1);
        AlbumActivity album = follow(hub.get(), AlbumActivity.class);
        assertEquals("我的收藏", ((TextView) album.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals("[Song 7]", rows((ListView) album.findViewById(R.id.album_list)).toString());
    }

    @Test
    public void energyTargetPickedFromTheHubIsSaved() {
        MusicFolderActivity hub = openHub().get();
        hub.findViewById(R.id.music_energy_setting).performClick();
        MusicEnergySetting setting = follow(hub, MusicEnergySetting.class);
        // The 40 marker shows for the target of 10 set in setUp.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.min_40).getVisibility());
        // Picking 120 saves a target of 30, and the sport tab shows 0 of 120 because no songs are
        // stored.
        setting.findViewById(R.id.layout_120).performClick();
        assertEquals(30, Tools.getTargetMusicNum());
        idle();
        // the sport tab follows the new target
        assertEquals(main.getString(R.string.music_energy_format, 0, 120),
                ((TextView) main.findViewById(R.id.music_energy_tv)).getText().toString());

        // The wave view opens the same setting screen, which now marks 120 and hides the 40
        // marker.
        hub.findViewById(R.id.wave_view).performClick();
        setting = follow(hub, MusicEnergySetting.class);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.min_120).getVisibility());
        assertEquals(View.INVISIBLE, setting.findViewById(R.id.min_40).getVisibility());
    }
}
