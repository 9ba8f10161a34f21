/*
 * Robolectric tests run MainActivity the way a user meets it, starting each test from a clean
 * local database, a new unbound headset, a set openid and Bluetooth turned off. saveInCloud writes
 * step rows through the SDK, and cloudDays reads back this user's rows keyed by date. pull plays a
 * downward drag on a view to trigger pull-to-refresh. The tests cover restoring steps from the
 * cloud, tab switching and the tab line's position, the energy text, and syncing headset step days
 * into both the local database and the cloud.
 */
package com.ixvirex.sportmusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvirex.btlib.service.BtDevice;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sportmusic.LoadedSong;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.SportsData;
import com.ixvirex.sportmusic.service.HeadSetService;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The main screen and its headset tab, run as the user meets them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Set as the openid in setUp; cloud rows are written and queried under it.
     */
    private static final String OPENID = "runner-openid";

    /**
     * Returns the ISO date (year-month-day) of today minus daysAgo; tests pass it through
     * Tools.getTimeStamp to get the stored date key.
     */
    private static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    /**
     * Writes one cloud row and fails the test at once if the save is not ok.
     */
    private static void saveInCloud(String date, int step, String openId) {
        SportsData data = new SportsData();
        data.setSportDate(Tools.getTimeStamp(date));
        data.setTotalStep(step);
        data.setOpenID(openId);
        assertTrue(data.save().isOk());
    }

    /**
     * After setup, idle runs the work the screen posts while opening, such as the cloud restore,
     * before the test reads anything.
     */
    private static MainActivity startMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Before
    public void setUp() {
        // Empties the local sport and song tables so rows from earlier tests cannot change counts
        // or lookups.
        DbHelper.getInstance().deleteAllData();
        DbHelper.getInstance().deleteAllSong();
        BtManagerService.headset = new BtDevice("Primo 5", "C4:7C:8D:6A:21:5E");
        Tools.setWeChatOpenid(OPENID);
        // Bluetooth starts off so the main screen shows its open-Bluetooth prompt, which the first
        // test answers.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    }

    @Test
    public void mainScreenOpensOnSportRestoresStepsAndFollowsTabs() {
        saveInCloud(day(3), 4321, OPENID);
        // A row saved under a different openid must not be restored locally.
        saveInCloud(day(4), 999, "someone-else");
        MainActivity activity = startMainScreen();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.id_page_vp);
        // The pager opens on page 1, the sport page, between music (0) and headset (2).
        assertEquals(1, pager.getCurrentItem());
        int selected = activity.getResources().getColor(R.color.main_text_color);
        assertEquals(selected, ((TextView) activity.findViewById(R.id.tab_sport_tv)).getCurrentTextColor());
        LinearLayout.LayoutParams line = (LinearLayout.LayoutParams) activity.findViewById(R.id.id_tab_line_iv).getLayoutParams();
        // The line starts 16dp in and moves one tab width, a third of 150dp, per page; at a
        // density of 1 that is 16 + 50 = 66 px for page 1.
        assertEquals("tab line under the sport tab", Tools.dip2px(16) + Tools.dip2px(150) / 3, line.leftMargin);
        assertEquals(HeadSetService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // the user's step history comes back from the cloud, nobody else's
        assertEquals(4321, (int) DbHelper.getInstance().getSportTotalStep(Tools.getTimeStamp(day(3))).get(0).getTotalStep());
        assertTrue(DbHelper.getInstance().getSportTotalStep(Tools.getTimeStamp(day(4))).isEmpty());

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.tip_open_bt), ((TextView) prompt.findViewById(R.id.alert_message)).getText().toString());
        // The prompt's right button turns the adapter on.
        prompt.findViewById(R.id.alert_right_button).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        // half way through a swipe back to the music page, the tab line is half way between the tabs
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() / 2f);
        // The margin is read before endFakeDrag, because ending the drag lets the pager settle and
        // moves the line again.
        int lineLeft = line.leftMargin;
        pager.endFakeDrag();
        assertEquals(Tools.dip2px(16) + Tools.dip2px(50) / 2, lineLeft);

        activity.findViewById(R.id.tab_headset_tv).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(selected, ((TextView) activity.findViewById(R.id.tab_headset_tv)).getCurrentTextColor());
        activity.findViewById(R.id.tab_music_tv).performClick();
        assertEquals(0, pager.getCurrentItem());

        activity.findViewById(R.id.person_info_img).performClick();
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The logout broadcast closes the main screen once the looper has delivered it.
        activity.sendBroadcast(new Intent("com.ixvirex.sportmusic.logout"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sportTabShowsTheEnergyLeftAndLeadsToRunAndWeek() {
        // One song is stored; the energy text is expected with 4 and 40, and the hub test below
        // pairs a target of 30 songs with 120, four units per song.
        DbHelper.getInstance().insert(new LoadedSong(null, 1, "energy", "/sdcard/energy.mp3", "artist", false, null, true, 200, true, false, true));
        MainActivity activity = startMainScreen();
        TextView energy = (TextView) activity.findViewById(R.id.music_energy_tv);
        assertEquals(activity.getString(R.string.music_energy_format, 4, 40), energy.getText().toString());

        // Start running, the week area and the target area each open their own screen.
        activity.findViewById(R.id.start_running_bt).performClick();
        assertEquals(MusicFolderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.week_statistical_rl).performClick();
        assertEquals(SportWeekStatisticalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.sport_target_rl).performClick();
        assertEquals(SportTargetSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Presses at y 10, drags down in two moves to y 410 and lifts there, a 400 px pull, then runs
     * the refresh work that posts.
     */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 410, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 410, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Queries this user's cloud rows into a date-to-steps map; the put must find no earlier value,
     * so two rows for one day fail the test.
     */
    private static Map<String, Integer> cloudDays() {
        DroiError error = new DroiError();
        List<SportsData> list = DroiQuery.Builder.newBuilder().query(SportsData.class)
                .where(DroiCondition.cond("openID", "EQ", OPENID)).build().runQuery(error);
        Map<String, Integer> days = new HashMap<>();
        for (SportsData data : list) {
            assertEquals("one cloud row per day", null, days.put(data.getSportDate(), data.getTotalStep()));
        }
        return days;
    }

    @Test
    public void pullOnHeadsetTabSyncsHeadsetDaysToDatabaseAndCloud() {
        // The headset is bound and reports three days: 3000 two days ago, 5000 yesterday, 1200
        // today.
        BtManagerService.headset.bound = true;
        BtManagerService.headset.stepsPerDay.put(day(2), 3000);
        BtManagerService.headset.stepsPerDay.put(day(1), 5000);
        BtManagerService.headset.stepsPerDay.put(day(0), 1200);
        // a day the cloud already holds from an earlier sync, with fewer steps
        saveInCloud(day(1), 4000, OPENID);
        Tools.setSportTargetStep(7200);
        MainActivity activity = startMainScreen();
        activity.findViewById(R.id.tab_headset_tv).performClick();
        assertEquals(activity.getString(R.string.device_connect),
                ((TextView) activity.findViewById(R.id.device_connect_state_tv)).getText().toString());
        // before today's first sync, the ring shows 0 steps of the user's target
        Canvas ring = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.step_view).draw(ring);
        assertEquals("0", shadowOf(ring).getDrawnTextEvent(0).text);
        assertEquals(activity.getString(R.string.step_target_format, 7200), shadowOf(ring).getDrawnTextEvent(1).text);

        View pullView = activity.findViewById(R.id.headset_pulltorefresh_view);
        // The first pull syncs all three days; today then rises to 2500, and the second pull must
        // update today's row in both places.
        pull(pullView);
        BtManagerService.headset.stepsPerDay.put(day(0), 2500);
        pull(pullView);

        // Indexed by days ago: today 2500, yesterday 5000, two days ago 3000.
        int[] steps = {2500, 5000, 3000};
        Map<String, Integer> cloud = cloudDays();
        // Exactly three rows, so updated days replaced their rows instead of adding new ones.
        assertEquals(3, cloud.size());
        for (int i = 0; i < steps.length; i++) {
            String stamp = Tools.getTimeStamp(day(i));
            SportsData local = DbHelper.getInstance().getSportTotalStep(stamp).get(0);
            assertEquals(steps[i], (int) local.getTotalStep());
            assertTrue(day(i) + " marked uploaded", local.getIsUpload());
            assertEquals(steps[i], (int) cloud.get(stamp));
        }
        // No local row may remain unmarked as uploaded after the second pull.
        assertTrue(DbHelper.getInstance().getSportDataIsUpload(false).isEmpty());

        activity.findViewById(R.id.manage_headset_music_rl).performClick();
        assertEquals(HeadsetMusicMangerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.device_bottom_rl).performClick();
        assertEquals(MyDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headsetTabWithoutKnownDeviceOffersToAddOne() {
        MainActivity activity = startMainScreen();
        activity.findViewById(R.id.tab_headset_tv).performClick();

        // The headset from setUp is not bound, so the tab offers to add a device and hides the
        // pull view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_device_rl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.headset_pulltorefresh_view).getVisibility());
        activity.findViewById(R.id.add_device_bt).performClick();
        assertEquals(ScanDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
