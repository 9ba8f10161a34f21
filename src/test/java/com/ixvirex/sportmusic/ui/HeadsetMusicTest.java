/*
 * Before each test, a bound and connected BtDevice holding three unmarked songs is installed as
 * BtManagerService.headset, and the cached category list is cleared. Screens are opened the way
 * the manager starts them and driven with clicks, swipes and the save action. Results are read
 * from the device's song map and play mode, and from MusicInfo vote records in the cloud store.
 * waitFor awaits background work by alternating short sleeps with main-looper idles. Two tests
 * hold the CloudStore lock to keep queries unanswered until a chosen moment.
 */
package com.ixvirex.sportmusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.btlib.service.BtDevice;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.CloudStore;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.bean.MusicInfo;
import com.ixvirex.sportmusic.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The headset music screens, opened from the manager as the app joins them, against the headset stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetMusicTest {
    /**
     * The device the screens reach through BtManagerService.headset. Its songs map holds each file
     * name with true for fast and false for slow.
     */
    private BtDevice headset;

    @Before
    public void connectHeadsetWithSongs() {
        headset = new BtDevice("Primo 5", "C4:7C:8D:6A:21:5E");
        headset.bound = true;
        headset.connectState = BtManagerService.CONNECT_STATE.CONNECTED;
        // Three songs, all false. The assertions read the map in insertion order.
        for (String song : new String[]{"晴天.mp3", "稻香(live).mp3", "夜曲.mp3"}) {
            headset.songs.put(song, false);
        }
        BtManagerService.headset = headset;
        // Caching null leaves nothing under this key, so loadObject finds no category list at the
        // start of a test.
        Tools.cacheObject(null, ManualCategoryActivity.CATEGORY_LIST);
    }

    private static void idle() {
        // Runs every task already due on the main looper; it does not wait for background threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the manager (it fetches the headset's list), taps one of its entries and opens the screen it starts. */
    private static <T extends Activity> T openFromManager(int entry, Class<T> screen) {
        HeadsetMusicMangerActivity manager = Robolectric.buildActivity(HeadsetMusicMangerActivity.class).setup().get();
        idle();
        manager.findViewById(entry).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        // Fails early if the entry started a different screen. The screen is then built from that
        // same intent, so its extras reach it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // getChildCount counts only the row views the list has created, so waitFor uses it as the
        // number of rows shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** A finger moving from right to left over a row marks it fast, left to right marks it slow. */
    private static void swipe(ListView list, int row, boolean toLeft) {
        View child = list.getChildAt(row);
        // The touch runs through the vertical centre of the row with a 20-pixel margin at each
        // edge. For example, in a list 480 wide a leftward swipe goes from x 460 to x 20.
        float y = child.getTop() + child.getHeight() / 2f;
        float from = toLeft ? list.getWidth() - 20 : 20;
        float to = toLeft ? 20 : list.getWidth() - 20;
        long now = SystemClock.uptimeMillis();
        // Only a DOWN and an UP are sent, 50 ms apart, with no MOVE between them.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    private static void save(Activity activity) {
        // On these screens the action bar's right title is the save action.
        activity.findViewById(R.id.actionbar_right_title).performClick();
        idle();
    }

    private List<Boolean> marks() {
        // Returns a copy, so later changes to the map do not alter the returned list; true means
        // fast.
        return new ArrayList<>(headset.songs.values());
    }

    private static MusicInfo votes(String name) {
        DroiError error = new DroiError();
        List<MusicInfo> found = DroiQuery.Builder.newBuilder().query(MusicInfo.class)
                .where(DroiCondition.cond("name", "CONTAINS", name)).build().runQuery(error);
        assertTrue(error.isOk());
        return found.isEmpty() ? null : found.get(0);
    }

    private static void saveVotes(String name, long fast, long slow) {
        MusicInfo info = new MusicInfo();
        info.setName(name);
        info.setFastNum(fast);
        info.setSlowNum(slow);
        assertTrue(info.save().isOk());
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Waits at most 3000 rounds of a 10 ms sleep plus an idle, about 30 s, so background
        // threads can work and the results they post can run. The final check reports what was
        // awaited.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void managerSetsTheHeadsetsPlayMode() {
        HeadsetMusicMangerActivity manager = Robolectric.buildActivity(HeadsetMusicMangerActivity.class).setup().get();
        idle();
        manager.findViewById(R.id.headset_play_mode).performClick();
        // Tapping the play-mode entry opens a dialog. The random choice sets the device's mode
        // during its click, so the check needs no idle.
        ShadowDialog.getLatestDialog().findViewById(R.id.random_play).performClick();
        assertEquals(BtManagerService.PLAY_MODE_RANDOM, headset.playMode);
    }

    @Test
    public void managersSongListIsShownAndDeletingTwoMarkedSongsLeavesTheOther() {
        HeadsetMusicMangerActivity manager = Robolectric.buildActivity(HeadsetMusicMangerActivity.class).setup().get();
        idle();
        manager.findViewById(R.id.delete_music).performClick();
        Activity delete = Robolectric.buildActivity(HeadSetMusicDeleteActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        idle();
        ListView list = (ListView) delete.findViewById(R.id.headset_song_list);
        // Each row shows its number, counted from 1, before the file name.
        assertEquals(Arrays.asList("1.晴天.mp3", "2.稻香(live).mp3", "3.夜曲.mp3"), rows(list, R.id.tv_name));
        // Ticking rows 0 and 2 and saving removes those two songs from the device, and the list
        // renumbers what is left.
        list.getChildAt(0).findViewById(R.id.headset_item_radio).performClick();
        list.getChildAt(2).findViewById(R.id.headset_item_radio).performClick();
        save(delete);
        assertEquals(Arrays.asList("稻香(live).mp3"), new ArrayList<>(headset.songs.keySet()));
        assertEquals(Arrays.asList("1.稻香(live).mp3"), rows(list, R.id.tv_name));

        // Back on the manager, the category screens list what is left on the headset.
        manager.findViewById(R.id.manual_category).performClick();
        Activity manual = Robolectric.buildActivity(ManualCategoryActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(Arrays.asList("稻香(live).mp3"), rows((ListView) manual.findViewById(R.id.song_listview), R.id.song_name_tv));
    }

    @Test
    public void autoCategorySendsTheVotedFlagsAndAddsTheCorrectionAsAVote() throws InterruptedException {
        // Fast-to-slow votes are 3 to 1, 0 to 2 and 1 to 2, which the screen shows as 快, 慢, 慢.
        saveVotes("晴天", 3, 1);
        saveVotes("稻香", 0, 2);
        saveVotes("夜曲", 1, 2);
        AutoCategoryActivity auto = openFromManager(R.id.auto_category, AutoCategoryActivity.class);
        final ListView list = (ListView) auto.findViewById(R.id.auto_listview);
        waitFor("all songs classified", () -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("快", "慢", "慢"), rows(list, R.id.song_type_tv));

        // Swiping the third row leftwards marks it fast. Saving sends the marks to the device and
        // closes the screen.
        swipe(list, 2, true);
        save(auto);
        assertTrue(auto.isFinishing());
        assertEquals(Arrays.asList(true, false, true), marks());
        // The correction adds one fast vote to the third song, 1 to 2, while its slow count stays
        // at 2. The song whose class was not changed keeps its slow count of 2.
        waitFor("the correction counted", () -> votes("夜曲").getFastNum() == 2);
        assertEquals(2, votes("夜曲").getSlowNum());
        assertEquals(2, votes("稻香").getSlowNum());
    }

    @Test
    public void autoCategorySaveWaitsForTheResults() throws InterruptedException {
        // The first song starts marked fast, so an early save that changes nothing leaves true,
        // false, false.
        headset.songs.put("晴天.mp3", true);
        Robolectric.buildActivity(HeadsetMusicMangerActivity.class).setup();
        idle();
        AutoCategoryActivity auto;
        // Holding the CloudStore object's monitor blocks every synchronized method or block on
        // that same object until this block ends.
        synchronized (CloudStore.get()) {
            // The cloud answers no query until save has been tapped.
            auto = Robolectric.buildActivity(AutoCategoryActivity.class).setup().get();
            save(auto);
        }
        // The early save is refused: the screen stays open, the marks are unchanged and no
        // category list has been cached.
        assertFalse(auto.isFinishing());
        assertEquals(Arrays.asList(true, false, false), marks());
        assertEquals(null, Tools.loadObject(ManualCategoryActivity.CATEGORY_LIST));
        final ListView list = (ListView) auto.findViewById(R.id.auto_listview);
        waitFor("all songs classified", () -> list.getChildCount() == 3);
        // Once all three rows are shown, save is accepted and closes the screen.
        save(auto);
        assertTrue(auto.isFinishing());
    }

    @Test
    public void autoCategoryOfAHeadsetWithoutSongsSavesTheEmptyList() {
        // With no songs and no cached song list the screen has nothing to classify, so save closes
        // it at once.
        headset.songs.clear();
        Tools.cacheObject(null, HeadsetMusicMangerActivity.HEAD_SET_SONGS);
        AutoCategoryActivity auto = openFromManager(R.id.auto_category, AutoCategoryActivity.class);
        save(auto);
        assertTrue(auto.isFinishing());
    }

    @Test
    public void manualMarksReachTheHeadsetAndAreKept() {
        ManualCategoryActivity manual = openFromManager(R.id.manual_category, ManualCategoryActivity.class);
        ListView list = (ListView) manual.findViewById(R.id.song_listview);
        swipe(list, 0, true);
        swipe(list, 1, false);
        swipe(list, 2, true);
        save(manual);
        assertTrue(manual.isFinishing());
        assertEquals(Arrays.asList(true, false, true), marks());

        // A fresh screen, built without going through the manager, shows labels taken from the
        // marks saved above.
        Activity again = Robolectric.buildActivity(ManualCategoryActivity.class).setup().get();
        idle();
        assertEquals(Arrays.asList("快", "慢", "快"), rows((ListView) again.findViewById(R.id.song_listview), R.id.song_type_tv));
    }

    @Test
    public void leavingAutoCategoryWhileItWorksStopsItsThreads() throws InterruptedException {
        // Threads that were alive before the test are left out of the final check.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildActivity(HeadsetMusicMangerActivity.class).setup();
        idle();
        AutoCategoryActivity auto;
        synchronized (CloudStore.get()) {
            // The cloud answers no query until the screen is up.
            auto = Robolectric.buildActivity(AutoCategoryActivity.class).setup().get();
        }
        TextView progress = (TextView) auto.findViewById(R.id.tv_progress);
        // Runs one main-looper task at a time and sleeps while none is queued, so the loop stops
        // as soon as progress reads 1/3 rather than after more songs. It gives up after 3000
        // rounds.
        for (int i = 0; i < 3000 && !progress.getText().toString().endsWith("1/3"); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals("正在分类：1/3", progress.getText().toString());
        // Back asks for confirmation, and the dialog's right button confirms leaving.
        auto.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_right_button).performClick();
        assertTrue(auto.isFinishing());
        // Threads named pool- follow the default naming of the java.util.concurrent.Executors
        // thread factory. Each new one must have ended within 2 s of the join.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
                thread.join(2000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }
}
