/*
 * Drives the music screens end to end under Robolectric. Each test writes one-byte audio files
 * into a temporary folder that setUp registers as mounted external storage, starts MainActivity,
 * and runs the main looper until the local scan fills MusicLocalFragment.localSongList. It then
 * taps views, sends broadcasts or advances the shadow clock, and asserts on the application's
 * shared music player, the static mini player view, the queue screen, dialogs and notification 1.
 * setUp resets the static app state each test touches: the song table, the cached list, the play
 * mode, the PLAYING flag and the headset.
 */
package com.ixvirex.sportmusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvirex.btlib.service.BtDevice;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sportmusic.LoadedSong;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.app.WatchApplication;
import com.ixvirex.sportmusic.tools.Constants;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.Tools;
import com.selvanix.sdk.XiamiSDK;
import com.selvanix.sdk.entities.BaseSong;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.standin.MusicApiTestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The music tab's local list, the mini and full players, the queue and the notification. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerScreensTest {

    /**
     * Gives each test a fresh directory that setUp registers as the storage card, so files from
     * one test never appear in another's scan.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    /**
     * Root of the registered card; file() writes under it and the tests build expected paths from
     * it.
     */
    private File card;

    /**
     * The test server must be running before anything builds the music SDK, so it starts first;
     * the rest only needs to be in place before an activity is built.
     */
    @Before
    public void setUp() throws Exception {
        // the full player builds the music SDK: its server goes first
        MusicApiTestServer.start();
        // Empties both the song table and the cached local list, so a scan starts from nothing and
        // the size waited for in startWithLocalSongs counts only this test's files.
        DbHelper.getInstance().deleteAllSong();
        Tools.cacheObject(new ArrayList<LoadedSong>(), MusicLocalFragment.LOCAL_MUSIC);
        // List loop is the mode most tests expect when they step with ACTION_PLAY_NEXT or let a
        // song end.
        Tools.setPlayMode(Constants.PLAY_MODE_LOOP_LIST);
        Constants.PLAYING = false;
        // Bluetooth is on and a headset object exists; the row-sheet test also marks it bound and
        // connected before pushing a song to it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BtManagerService.headset = new BtDevice("Primo 5", "C4:7C:8D:6A:21:5E");
        // Every data source reports 3000 ms of duration and no preparation delay, so a song ends
        // after about 3000 ms of looper time; the play-mode test relies on this when it idles past
        // song ends.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The same folder is registered both as Environment's external storage and as a mounted
        // StorageManager volume, so a scan finds it whichever API it asks.
        card = storage.newFolder("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        StorageManager manager = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        shadowOf(manager).addStorageVolume(new StorageVolumeBuilder("card", card, "card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
    }

    /**
     * Moves the paused main looper's clock forward by ms, running every task and delayed post that
     * falls due in that window.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the background work it waits for has posted its result. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each of 50 ms real sleep and 50 ms looper time, so about 10 s of each
        // at most; the sleep lets background threads finish and the idle delivers what they posted
        // to the main thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /**
     * The content is a single byte because ShadowMediaPlayer supplies the duration; only the path
     * and name matter to the scan.
     */
    private void file(String path) throws Exception {
        File file = new File(card, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
    }

    /**
     * setup() runs create, start and resume. With a count of 0 the condition can already hold
     * before any scan has run.
     */
    private MainActivity startWithLocalSongs(final int count) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MusicLocalFragment.localSongList.size() == count);
        return activity;
    }

    private static ListView localList(MainActivity activity) {
        // The pull-to-refresh wrapper holds the real ListView, whose positions start with a header
        // row: position 2 is index 1, so in the first test it plays Morning from [北京, Morning, 跑步,
        // Zoo].
        return ((PullToRefreshListView) activity.findViewById(R.id.local_listview)).getRefreshableView();
    }

    private static String playing() {
        // Reads the current song from the single player the application holds, so it reflects any
        // screen's action.
        return WatchApplication.getMusicPlayer().getCurrentSong().getSongName();
    }

    private static String miniPlayerSong() {
        // The mini player is the static MusicFragment.controlView.
        return ((TextView) MusicFragment.controlView.findViewById(R.id.song_name)).getText().toString();
    }

    /** Taps the mini player and starts the full player it opens. */
    private static MusicPlayActivity openFullPlayer(MainActivity activity) {
        // The click only records the started intent in Robolectric; the full player is built from
        // that intent below, extras included.
        MusicFragment.controlView.findViewById(R.id.play_view_layout).performClick();
        // the full player's cover turns forever: frames come only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(MusicPlayActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /**
     * Reduces songs to their names so list contents and order can be compared as one string.
     */
    private static List<String> names(List<? extends BaseSong> songs) {
        List<String> names = new ArrayList<String>();
        for (BaseSong song : songs) {
            names.add(song.getSongName());
        }
        return names;
    }

    /**
     * A drag from y=10 to y=410 in two moves over 150 ms, all sharing one down time; it is sent to
     * the wrapper view, which handles the pull.
     */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 410, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 410, 0));
    }

    @Test
    public void localSongFoundOnStoragePlaysInMiniPlayerAndNextFollowsPlayMode() throws Exception {
        // Eight files, of which only four are expected in the list: the hidden folder, the
        // imgcache folder, the long numbered name and the .txt file must not show up.
        file("跑步.mp3");
        file("music/Morning.mp3");
        file("music/北京.mp3");
        file("Zoo.mp3");
        file(".hidden/Hidden.mp3");
        file("imgcache/Cached.mp3");
        file("track123456789.mp3");
        file("notes.txt");
        MainActivity activity = startWithLocalSongs(4);
        // ordered by the pinyin of the first character: bei, m, pao, z
        assertEquals("[北京, Morning, 跑步, Zoo]", names(MusicLocalFragment.localSongList).toString());

        // Position 2 is index 1 because of the header row, so Morning plays.
        localList(activity).performItemClick(null, 2, 0);
        idle(500);
        assertEquals("Morning", miniPlayerSong());
        assertTrue(WatchApplication.getMusicPlayer().isPlaying());
        // Progress above 0 within 500 ms shows that the mini player's progress updates ran while
        // the song played.
        assertTrue(((ProgressBar) MusicFragment.controlView.findViewById(R.id.progress)).getProgress() > 0);
        // The same button pauses and then resumes the shared player.
        MusicFragment.controlView.findViewById(R.id.play).performClick();
        assertFalse(WatchApplication.getMusicPlayer().isPlaying());
        MusicFragment.controlView.findViewById(R.id.play).performClick();
        assertTrue(WatchApplication.getMusicPlayer().isPlaying());

        // Robolectric queues broadcasts on the main looper, so idling delivers the receiver's next
        // step.
        activity.sendBroadcast(new Intent(Constants.ACTION_PLAY_NEXT));
        idle(1000);
        // In list-loop mode next goes from Morning to the following entry, 跑步.
        assertEquals("跑步", playing());
        assertEquals("跑步", miniPlayerSong());
        // In single-loop mode the next broadcast keeps the same song.
        Tools.setPlayMode(Constants.PLAY_MODE_LOOP_SINGLE);
        activity.sendBroadcast(new Intent(Constants.ACTION_PLAY_NEXT));
        idle(1000);
        assertEquals("跑步", playing());
        // the song ends and the next one in the list follows, wrapping at the end
        Tools.setPlayMode(Constants.PLAY_MODE_LOOP_LIST);
        // At least 3500 ms of clock have passed since 跑步 last started, more than its 3000 ms, so
        // its end moves list-loop play on to Zoo.
        idle(2500);
        assertEquals("Zoo", playing());
        // Zoo started within the previous 2500 ms, so 3000 ms more end it, and the list wraps to
        // its first entry, 北京.
        idle(3000);
        assertEquals("北京", playing());
        assertTrue(WatchApplication.getMusicPlayer().isPlaying());

        // a song added later shows after a pull on the list
        file("Apple.mp3");
        pull(activity.findViewById(R.id.local_listview));
        waitFor(() -> MusicLocalFragment.localSongList.size() == 5);
        // Apple now sorts ahead of 北京 (bei), so it becomes index 0.
        assertEquals("Apple", MusicLocalFragment.localSongList.get(0).getSongName());
    }

    @Test
    public void rowSheetSendsSongToHeadsetAndDeletesItsFiles() throws Exception {
        // Bound and connected make the sheet's push go to the headset.
        BtManagerService.headset.bound = true;
        BtManagerService.headset.connectState = BtManagerService.CONNECT_STATE.CONNECTED;
        file("Alpha.mp3");
        // Two files share the name Zulu in different folders, giving three rows.
        file("a/Zulu.mp3");
        file("b/Zulu.mp3");
        MainActivity activity = startWithLocalSongs(3);
        ListView list = localList(activity);

        // The ListView's adapter counts the header row too, so getView(1) builds Alpha's row and
        // getView(3) the last Zulu row.
        list.getAdapter().getView(1, null, list).findViewById(R.id.setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.push).performClick();
        // The headset's songs are keyed by file name.
        assertTrue(BtManagerService.headset.songs.containsKey("Alpha.mp3"));

        // deleting the last row while it plays drops both Zulu rows and plays the first song
        list.performItemClick(null, 3, 0);
        idle(500);
        // The file path is taken before the delete so the test can check that the file left
        // storage.
        String path = MusicLocalFragment.localSongList.get(2).getListenFile();
        list.getAdapter().getView(3, null, list).findViewById(R.id.setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        idle(1000);
        assertFalse(new File(path).exists());
        assertEquals("[Alpha]", names(MusicLocalFragment.localSongList).toString());
        assertEquals("Alpha", playing());
    }

    @Test
    public void queueFromFullPlayerMarksPlayingSongAndNotificationLeadsBack() throws Exception {
        file("Alpha.mp3");
        file("Bravo.mp3");
        file("Charlie.mp3");
        MainActivity activity = startWithLocalSongs(3);
        // Position 2 is Bravo, the middle of three rows.
        localList(activity).performItemClick(null, 2, 0);
        idle(500);

        MusicPlayActivity player = openFullPlayer(activity);
        assertEquals("Bravo", ((TextView) player.findViewById(R.id.song_name)).getText().toString());
        // the progress arc is drawn 110.5dp above the view's bottom edge, inside the view
        idle(100);
        assertTrue(player.findViewById(R.id.music_progress_circular1).getHeight() > Tools.dip2px(111));
        player.findViewById(R.id.music_play_list).performClick();
        Intent queue = shadowOf(player).getNextStartedActivity();
        // The queue screen is built from the intent the full player's list button started.
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, queue).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.music_list);
        // Only the playing song, Bravo, has its name drawn in the marked colour.
        assertEquals("[0, 1, 0]", marks(rows).toString());

        // The queue's list has no header, so position 2 is Charlie.
        rows.performItemClick(null, 2, 2);
        idle(1000);
        assertEquals("Charlie", playing());
        // The mark follows the song that plays now.
        assertEquals("[0, 0, 1]", marks(rows).toString());

        // the queue's notification leads back to it
        Notification notification = shadowOf(notificationManager()).getNotification(1);
        // The shadow of the content PendingIntent gives back the intent it wraps.
        Intent back = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MusicListActivity.class.getName(), back.getComponent().getClassName());
        // The queue is opened for loaded songs; 0 is returned if the extra is absent.
        assertEquals(Constants.TYPE_LOADED, back.getIntExtra("type", 0));
    }

    /**
     * A row counts as marked when its name colour equals R.color.oriange; rows are built fresh
     * with no convertView so each one shows the current playing state.
     */
    private static List<Integer> marks(ListView rows) {
        int marked = rows.getResources().getColor(R.color.oriange);
        List<Integer> marks = new ArrayList<Integer>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView name = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.song_name);
            marks.add(name.getCurrentTextColor() == marked ? 1 : 0);
        }
        return marks;
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void downloadingOnlineSongInFullPlayerSavesItsFileAsCollected() throws Exception {
        // Searches through the SDK against the test server started in setUp, giving the online
        // songs to play.
        List<OnlineSong> found = new XiamiSDK(RuntimeEnvironment.getApplication(), "YOUR_XIAMI_APP_KEY",
                "YOUR_XIAMI_APP_SECRET").searchSummarySync("Steady Stride", 30).getSongs();
        // No local files here; the online list is handed to the mini player directly.
        MainActivity activity = startWithLocalSongs(0);
        // Online mode must be set before the list and the song, so the mini player treats what
        // follows as online playback.
        MusicFragment.controlView.isOnline(true);
        MusicFragment.controlView.setOnlineSongList(found);
        MusicFragment.controlView.startPlayOnLineSong(found.get(0), 0);
        idle(500);
        MusicPlayActivity player = openFullPlayer(activity);

        player.findViewById(R.id.song_operation_img).performClick();
        // The operation menu's download option saves the playing online song to storage.
        ShadowDialog.getLatestDialog().findViewById(R.id.downLoad).performClick();
        // The download goes under the card's sportmusic folder, named after the song with an .mp3
        // extension.
        File song = new File(card, "sportmusic/Steady Stride.mp3");
        // Waiting on the collected flag shows that the download also records the song as
        // collected.
        waitFor(() -> DbHelper.getInstance().isCollected("Steady Stride"));
        // The saved bytes start with RIFF and match the served wav file's length, so the file is
        // stored as downloaded even though it is named .mp3.
        assertEquals("RIFF", new String(Files.readAllBytes(song.toPath()), "US-ASCII").substring(0, 4));
        assertEquals(new File("stubs/music/files/steady-stride.wav").length(), song.length());
        assertEquals(1002, DbHelper.getInstance().getCollectSongs().get(0).getSongId());
        player.findViewById(R.id.song_operation_img).performClick();
        // Collecting a song that the download already collected only shows the has_collected
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.collect).performClick();
        assertEquals(player.getString(R.string.has_collected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationPlayButtonPausesWhereverThePlayerIsShown() throws Exception {
        file("Alpha.mp3");
        MainActivity activity = startWithLocalSongs(1);
        localList(activity).performItemClick(null, 1, 0);
        idle(1000);
        assertTrue(WatchApplication.getMusicPlayer().isPlaying());

        // Presses the button in the notification's content view, not in any activity.
        pressNotificationPlay();
        assertFalse(WatchApplication.getMusicPlayer().isPlaying());
        assertFalse(Constants.PLAYING);
        // While paused, the notification shows play_orange.
        assertEquals(R.drawable.play_orange, notificationPlayIcon());
        // With the mini player in use the notification leads back to MainActivity, where the queue
        // test's led to the queue screen.
        Intent back = shadowOf(shadowOf(notificationManager()).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        pressNotificationPlay();
        assertTrue(WatchApplication.getMusicPlayer().isPlaying());
        // with the full player open as well, its button and the notification's agree
        openFullPlayer(activity).findViewById(R.id.music_switch_img).performClick();
        // The full player's switch pauses the shared player, and the notification updates to match
        // it.
        idle(1000);
        assertFalse(WatchApplication.getMusicPlayer().isPlaying());
        assertEquals(R.drawable.play_orange, notificationPlayIcon());
        // Two more presses show that the notification keeps toggling after the full player acted.
        pressNotificationPlay();
        assertTrue(WatchApplication.getMusicPlayer().isPlaying());
        pressNotificationPlay();
        assertFalse(WatchApplication.getMusicPlayer().isPlaying());
    }

    /**
     * Inflates the latest notification 1's content view into a fresh parent, so each call shows
     * what was last posted.
     */
    private static View notificationView() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf(notificationManager()).getNotification(1).contentView.apply(app, new FrameLayout(app));
    }

    private static void pressNotificationPlay() {
        notificationView().findViewById(R.id.notify_play).performClick();
        // Gives the click's effects, including the reposted notification, time to run.
        idle(1000);
    }

    private static int notificationPlayIcon() {
        // getCreatedFromResId gives the resource the drawable was loaded from, so the icon can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) notificationView().findViewById(R.id.notify_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void songListStartedInMiniPlayerPausesOnTapAndStepsFromItsPosition() throws Exception {
        file("Alpha.mp3");
        file("Bravo.mp3");
        file("Charlie.mp3");
        file("Delta.mp3");
        MainActivity activity = startWithLocalSongs(4);
        // Starts the whole list at index 2, Charlie, without tapping a row.
        MusicFragment.controlView.startPlayLoadedSong(MusicLocalFragment.localSongList, 2);
        idle(500);
        assertEquals("Charlie", playing());
        MusicFragment.controlView.findViewById(R.id.play_view_layout).performClick();
        // The mini player passes the playing index to the full player as the position extra.
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));
        MusicFragment.controlView.findViewById(R.id.play).performClick();
        assertFalse(WatchApplication.getMusicPlayer().isPlaying());
        MusicFragment.controlView.findViewById(R.id.play).performClick();
        activity.sendBroadcast(new Intent(Constants.ACTION_PLAY_NEXT));
        idle(1000);
        // Next steps on from the list position, so Charlie is followed by Delta.
        assertEquals("Delta", playing());

        // a song that fails to play, then an online list: the list plays and its button pauses it
        LoadedSong broken = new LoadedSong();
        broken.setSongName("Broken");
        broken.setListenFile(new File(card, "Broken.mp3").getPath());
        // ShadowMediaPlayer throws this IOException when that path is set as the data source, so
        // this song fails to play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getListenFile()), new IOException("unreadable"));
        // This call passes a single song, where the one above passes a list and an index.
        MusicFragment.controlView.startPlayLoadedSong(broken, 0);
        idle(500);
        List<OnlineSong> found = new XiamiSDK(RuntimeEnvironment.getApplication(), "YOUR_XIAMI_APP_KEY",
                "YOUR_XIAMI_APP_SECRET").searchSummarySync("Steady Stride", 30).getSongs();
        MusicFragment.controlView.isOnline(true);
        // After the failed song, an online list with index 0 must still play and be pausable from
        // the mini player's button.
        MusicFragment.controlView.startPlayOnLineSong(found, 0);
        idle(1000);
        assertTrue(WatchApplication.getMusicPlayer().isPlaying());
        MusicFragment.controlView.findViewById(R.id.play).performClick();
        assertFalse(WatchApplication.getMusicPlayer().isPlaying());
    }

    @Test
    public void fullPlayerCoverStopsOnPauseAfterNextAndItsProgressLoopEndsWithIt() throws Exception {
        file("Alpha.mp3");
        file("Slow.mp3");
        MainActivity activity = startWithLocalSongs(2);
        LoadedSong slow = MusicLocalFragment.localSongList.get(1);
        // Flagging Slow as slow and music power, and saving it, changes how the full player
        // handles it.
        slow.setIsSlowType(true);
        slow.setIsMusicPower(true);
        DbHelper.getInstance().insert(slow);
        // Position 1 is index 0, so Alpha plays first and next then moves to Slow.
        localList(activity).performItemClick(null, 1, 0);
        idle(500);
        MusicFragment.controlView.findViewById(R.id.play_view_layout).performClick();
        // Built by hand rather than by openFullPlayer so the controller stays at hand for the
        // later lifecycle calls.
        ShadowChoreographer.setPaused(true);
        ActivityController<MusicPlayActivity> controller = Robolectric.buildActivity(MusicPlayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        MusicPlayActivity player = controller.get();

        player.findViewById(R.id.next_song_img).performClick();
        idle(1500);
        assertEquals("Slow", playing());
        // The switch pauses play while Slow is current.
        player.findViewById(R.id.music_switch_img).performClick();
        View cover = player.findViewById(R.id.album_ui_img);
        // The rotation stays the same over 1000 ms of clock, so the cover's turning stopped with
        // the pause.
        float angle = cover.getRotation();
        idle(1000);
        assertEquals(angle, cover.getRotation(), 0);

        // Destroys the full player before the static pace changes.
        controller.pause().stop().destroy();
        // If the full player's progress loop still ran after destroy, it would copy this pace into
        // the view; the text staying at 0 shows that the loop ended.
        RunningActivity.mStepPace = 123;
        idle(500);
        assertEquals("0", ((TextView) player.findViewById(R.id.music_play_step_pace)).getText().toString());
        // Restores the static pace so later tests start from 0.
        RunningActivity.mStepPace = 0;
    }

    @Test
    public void scanStillRunningWhenTheScreenClosesKeepsItsSongs() throws Exception {
        file("Alpha.mp3");
        SQLiteDatabase database = WatchApplication.getDaoSession().getDatabase();
        // An open transaction on the main thread keeps the scan's writes from another thread
        // waiting.
        database.beginTransaction();
        try {
            // the scan waits for the database until the screen is gone
            ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
            // The screen is destroyed while the scan still waits on the database.
            activity.pause().stop().destroy();
            database.setTransactionSuccessful();
        } finally {
            // Ending the transaction lets the waiting scan go on; its song must still reach the
            // static list after the screen is gone.
            database.endTransaction();
        }
        waitFor(() -> MusicLocalFragment.localSongList.size() == 1);
    }
}
