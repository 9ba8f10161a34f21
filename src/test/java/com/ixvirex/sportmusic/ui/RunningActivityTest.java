/*
 * Runs a workout from the main screen. startRun binds a PedService that Robolectric builds, then
 * walks MainActivity, MusicFolderActivity and RunningActivity by following each started intent.
 * move() feeds the shadow SensorManager synthetic accelerometer samples, keeping the sensor
 * timestamps and the main looper's clock in step. The tests check the pace shown, the song chosen
 * from the three seeded ones (two flagged slow, one not), the distance, the run's notification,
 * and the summary screen with its share action and cloud totals. Every song reports 60 s, longer
 * than any run here.
 */
package com.ixvirex.sportmusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ixvirex.pedometer.sdk.PedService;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sdk.core.DroiQueryCallback;
import com.ixvirex.sportmusic.LoadedSong;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.app.WatchApplication;
import com.ixvirex.sportmusic.bean.EventBean;
import com.ixvirex.sportmusic.bean.UserInfo;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.Tools;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The run from the music hub: the pedometer fed by the accelerometer, songs chosen by pace, the stop
 * to the summary, and the summary's share and cloud totals.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningActivityTest {

    /**
     * 20 ms between samples, 50 samples a second.
     */
    private static final int SAMPLE_MS = 20;
    private static final double WALK_HZ = 5 / 3.0; // 100 steps a minute
    private static final double RUN_HZ = 3.2; // 192 steps a minute

    private Application app;
    private SensorManager sensors;
    private Sensor accelerometer;
    /**
     * Sensor time in nanoseconds, starting at 1 s; it only grows, so successive move calls
     * continue one signal.
     */
    private long clockNs = 1000000000L;
    /**
     * Event messages, collected only while this test object is registered on the EventBus.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every song lasts 60000 ms, so no song ends on its own within the runs below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        DbHelper.getInstance().deleteAllSong();
        DbHelper.getInstance().insert(song(1, "slow one", true));
        DbHelper.getInstance().insert(song(2, "slow two", true));
        DbHelper.getInstance().insert(song(3, "fast one", false));
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Adds an accelerometer to the shadow manager, so the pedometer finds one to listen to.
        shadowOf(sensors).addSensor(accelerometer);
    }

    /**
     * The file gets three bytes because only its path matters; the slow flag goes in as the eighth
     * constructor argument, and the other values are the same for every song.
     */
    private LoadedSong song(long id, String name, boolean slow) throws IOException {
        File file = new File(app.getFilesDir(), name + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        return new LoadedSong(null, id, name, file.getPath(), "artist " + id, false, null, slow, 60, true, false, true);
    }

    /** Main screen, music tab, music hub, its run button; the system binds the pedometer service. */
    private ActivityController<RunningActivity> startRun() {
        // The service is created first, and its binder is registered for this bind intent, so
        // binding to PedService gets this instance.
        PedService service = Robolectric.buildService(PedService.class).create().get();
        Intent bind = new Intent(app, PedService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PedService.class), service.onBind(bind));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_music_tv).performClick();
        // Lets the music tab's fragment come up before its folder button is pressed.
        idle(500);
        main.findViewById(R.id.music_folder_btn).performClick();
        Activity folder = Robolectric.buildActivity(MusicFolderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The folder screen's right action bar button starts the run.
        folder.findViewById(R.id.actionbar_right_button).performClick();
        ActivityController<RunningActivity> running = Robolectric.buildActivity(RunningActivity.class,
                shadowOf(folder).getNextStartedActivity()).setup();
        // Gives the run time to start playing its first song.
        idle(600);
        return running;
    }

    /** Steps: a sine on the vertical axis over gravity, sampled every 20 ms, the clock running along. */
    private void move(double stepsPerSecond, double amplitude, int seconds) {
        // seconds × 1000 / 20 samples; for example, 6 s gives 300 samples.
        for (int i = 0; i < seconds * 1000 / SAMPLE_MS; i++) {
            clockNs += SAMPLE_MS * 1000000L;
            // Vertical force is gravity plus a sine; 6 s at 5/3 Hz gives 10 cycles and 8 s at 3.2
            // Hz gives 25.6, about 26.
            float z = (float) (9.81 + amplitude * Math.sin(2 * Math.PI * stepsPerSecond * clockNs / 1e9));
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(clockNs).setValues(new float[] {0.2f, 0.1f, z}).build());
            // Every 10 samples the looper advances 200 ms, the sensor time they covered, so pace
            // and timers see matching clocks.
            if (i % 10 == 9) {
                idle(10 * SAMPLE_MS);
            }
        }
    }

    /** Stops the run, which ends, and opens the summary it starts. */
    private Activity stop(ActivityController<RunningActivity> run) {
        // The stop click records the summary intent before the run is torn down.
        run.get().findViewById(R.id.running_stop).performClick();
        Intent summary = shadowOf(run.get()).getNextStartedActivity();
        run.pause().stop().destroy();
        // The summary is built from the intent the run started, carrying its distance and time.
        Activity share = Robolectric.buildActivity(ShareRunningDataActivity.class, summary).setup().get();
        idle(100);
        return share;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String playing() {
        return WatchApplication.getMusicPlayer().getCurrentSong().getSongName();
    }

    /**
     * Subscribed only while the summary's back button is clicked.
     */
    @Subscribe
    public void onEvent(EventBean event) {
        events.add(event.getMsg());
    }

    @Test
    public void walkThenRunPicksSlowThenFastSongAndStopShowsTheDistance() {
        ActivityController<RunningActivity> run = startRun();
        Activity running = run.get();
        // The run starts with a slow song; the song name is the failure message.
        assertTrue(playing(), playing().startsWith("slow"));

        move(WALK_HZ, 3, 6); // 10 steps
        // Ten cycles in 6 s read as 100 steps a minute.
        assertEquals("100", text(running, R.id.step_pace_tv));
        assertEquals(playing(), text(running, R.id.song_name));
        assertTrue(playing(), playing().startsWith("slow"));

        move(RUN_HZ, 7, 8); // 26 steps
        int pace = Integer.parseInt(text(running, R.id.step_pace_tv));
        // 3.2 Hz is 192 a minute; the check allows 185 to 200.
        assertTrue("pace " + pace, pace >= 185 && pace <= 200);
        // At running pace the one song not flagged slow plays.
        assertEquals("fast one", playing());
        assertEquals("fast one", text(running, R.id.song_name));

        move(WALK_HZ, 3, 6); // 10 steps
        // Back at walking pace a slow song plays again.
        assertTrue(playing(), playing().startsWith("slow"));
        assertEquals(playing(), text(running, R.id.song_name));
        // 46 steps of 0.65 m
        assertEquals("0.03", text(running, R.id.running_kilometer_tv));

        // For example, a running time of 03:25 must read 3:25 on the summary.
        String[] time = text(running, R.id.running_time_tv).split(":");
        Activity share = stop(run);
        assertEquals("0.03", text(share, R.id.share_running_kilometer_tv));
        assertEquals(Integer.parseInt(time[0]) + ":" + time[1], text(share, R.id.share_running_time_tv));
        // Three songs played: a slow one, the fast one, then a slow one again.
        assertEquals(app.getString(R.string.running_song_number, 3), text(share, R.id.running_song_number_tv));
    }

    @Test
    public void stoppingRightAfterPauseLeavesNoRunningNotification() {
        ActivityController<RunningActivity> run = startRun();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A running run shows one notification.
        assertEquals(1, shadowOf(notifications).size());
        // This button pauses the run, and the stop comes right after it.
        run.get().findViewById(R.id.start_running_bt).performClick();
        stop(run);
        idle(1000);
        // After stop and destroy, no notification is left.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void summarySharesItsScreenshotAndPutsTheTotalsInTheCloud() {
        // The record under the share openid starts empty, saved in the background and finished by
        // the idle.
        Tools.setWeChatOpenid("runner-share");
        UserInfo user = new UserInfo();
        user.setOpenid("runner-share");
        user.saveInBackground((ok, error) -> { });
        idle(100);
        // Earlier totals that the summary adds this run to.
        Tools.setTotalKilometer(1.5f); // the runs before this one
        Tools.setTotalSongNum(4);

        ActivityController<RunningActivity> run = startRun();
        // 30 s at 3.2 Hz is 96 steps, about 62 m at 0.65 m a step.
        move(RUN_HZ, 7, 30); // 96 steps, 62 m
        Activity share = stop(run);

        share.findViewById(R.id.actionbar_right_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_weixin).performClick();
        idle(100);
        // ShareAction.lastShare keeps the most recent share, so the test can check its platform
        // and media.
        ShareAction shared = ShareAction.lastShare;
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        // The shared media is a non-empty screenshot file.
        assertTrue(shared.getMedia().getFile().length() > 0);

        List<UserInfo> found = new ArrayList<>();
        DroiQuery.Builder.newBuilder().query(UserInfo.class).where(DroiCondition.cond("openid", "EQ", "runner-share"))
                .build().runQueryInBackground((DroiQueryCallback<UserInfo>) (list, error) -> found.addAll(list));
        idle(100);
        // 0.06 km and two songs (the slow one it starts with, then a fast one) on top of the runs before
        assertEquals(1.56f, found.get(0).getTotalKilometer(), 0.001f);
        // 4 + 2 gives 6 songs.
        assertEquals(6, found.get(0).getTotalSongNum());
        // The cloud total sport time equals the running time stored locally.
        assertEquals(Tools.getRunningTime(), found.get(0).getTotalSportTime());

        // Registering only around the back click captures just the events that click posts.
        EventBus.getDefault().register(this);
        share.findViewById(R.id.actionbar_back_button).performClick();
        EventBus.getDefault().unregister(this);
        // Back leaves the summary for MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(events.contains(21008));
    }
}
