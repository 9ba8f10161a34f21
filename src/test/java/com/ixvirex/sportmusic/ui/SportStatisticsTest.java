/*
 * Checks the week statistics screen, its share card and the day detail screen against sports
 * records kept in DbHelper and in the cloud store. Helpers build midnight Calendars for days of
 * the current week and store a day's steps for user me. They also read TextViews and send
 * synthetic touches to the header strip. shareIntent clicks the share icon, and barSteps turns the
 * weekList extra into seven step counts indexed by weekday. Each test seeds data, builds an
 * activity and idles the main looper so that loads finish. It then asserts the shown totals, the
 * extras sent on, or the saved share picture.
 */
package com.ixvirex.sportmusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.SportsData;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.SportStatisticalHistogramData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** Jobs 22 and 23: the week statistics with its share card, and the day detail with its rank. */
@RunWith(RobolectricTestRunner.class)
public class SportStatisticsTest {

    @Before
    public void setUp() {
        // DbHelper and the share stand-in's last share are kept from one test to the next
        DbHelper.getInstance().deleteAllData();
        // Clearing lastShare keeps the share test from seeing a share made in an earlier test.
        ShareAction.lastShare = null;
        // A mounted external storage state lets the share card write its picture under the SD
        // path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void idle() {
        // Runs every message queued on the main looper, including those the activities post while
        // loading.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Midnight of the given weekday (Calendar.SUNDAY...) of this week, Sunday first. */
    private static Calendar thisWeek(int weekDay) {
        Calendar day = Calendar.getInstance();
        // Zeroing the time fields puts each stamp exactly at the start of its day.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK counts from 1 for Sunday to 7 for Saturday. On a Wednesday (4), asking for
        // Sunday (1) adds -3 days and asking for Saturday (7) adds +3.
        day.add(Calendar.DATE, weekDay - day.get(Calendar.DAY_OF_WEEK));
        return day;
    }

    private static String stamp(Calendar day) {
        // Stamps are whole seconds since the epoch, written as a decimal string.
        return String.valueOf(day.getTimeInMillis() / 1000);
    }

    private static void storeDay(long id, Calendar day, int steps) {
        // Inserts one locally stored record for user me, stamped at the day's midnight.
        DbHelper.getInstance().insert(new SportsData(id, stamp(day), steps, "me", true));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, long time, int action, float x) {
        // The y coordinate is held at mid-height, so only x chooses the day that is touched.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, view.getHeight() / 2f, 0));
    }

    private static void drag(View view, float fromX, float toX) {
        // A down, two moves and an up, each 100 ms apart, make one horizontal swipe. The idle that
        // follows applies the resulting page change.
        touch(view, 0, MotionEvent.ACTION_DOWN, fromX);
        touch(view, 100, MotionEvent.ACTION_MOVE, (fromX + toX) / 2);
        touch(view, 200, MotionEvent.ACTION_MOVE, toX);
        touch(view, 300, MotionEvent.ACTION_UP, toX);
        idle();
    }

    private static Intent shareIntent(Activity week) {
        week.findViewById(R.id.week_statistical_share_img).performClick();
        // The intent started by the share click carries the week data that the card shows.
        return shadowOf(week).getNextStartedActivity();
    }

    private static int[] barSteps(Intent share) {
        // The cast assumes the extra is the ArrayList the week screen put into the intent.
        ArrayList<SportStatisticalHistogramData> bars =
                (ArrayList<SportStatisticalHistogramData>) share.getSerializableExtra("weekList");
        int[] steps = new int[7];
        for (SportStatisticalHistogramData bar : bars) {
            // Bars are placed by getWeekDay, so a weekday missing from the list stays 0. In the
            // expected arrays, index 0 is Sunday and index 2 is Tuesday.
            steps[bar.getWeekDay()] = bar.getStep();
        }
        return steps;
    }

    @Test
    public void weekShowsThisWeeksStoredDaysAsBarsAndTotals() {
        Calendar lastSaturday = thisWeek(Calendar.SATURDAY);
        // Last week's Saturday lies 7 days before this week's. Its 9000 steps must stay out of
        // this week's total of 10000.
        lastSaturday.add(Calendar.DATE, -7);
        storeDay(1, thisWeek(Calendar.SUNDAY), 4000);
        storeDay(2, thisWeek(Calendar.TUESDAY), 6000);
        storeDay(3, lastSaturday, 9000);

        Activity week = Robolectric.buildActivity(SportWeekStatisticalActivity.class).setup().get();
        idle();

        assertEquals("10000", text(week, R.id.week_step_tv));
        // The expected calories add stepCalories for each stored day, not stepCalories of the
        // 10000 total.
        int calories = Tools.stepCalories(4000) + Tools.stepCalories(6000);
        assertEquals(String.valueOf(calories), text(week, R.id.week_calories_tv));
        Intent share = shareIntent(week);
        assertEquals(SportWeekStatisticalShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(Arrays.equals(new int[] {4000, 0, 6000, 0, 0, 0, 0}, barSteps(share)));
        assertEquals(10000, share.getIntExtra("weekStep", 0));
        assertEquals(calories, share.getIntExtra("weekCalories", 0));
        // The best day, Tuesday with 6000, is sent as weekHighestStep.
        assertEquals(6000, share.getIntExtra("weekHighestStep", 0));

        // The action bar's right button opens the day detail screen.
        week.findViewById(R.id.actionbar_right_button).performClick();
        assertEquals(SportDayDetailActivity.class.getName(),
                shadowOf(week).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weekHeaderShowsATappedDayAndScrollsWeekByWeek() {
        Calendar sunday = thisWeek(Calendar.SUNDAY);
        Calendar lastSaturday = thisWeek(Calendar.SATURDAY);
        lastSaturday.add(Calendar.DATE, -7);
        storeDay(1, sunday, 4000);
        storeDay(2, lastSaturday, 9000);
        Activity week = Robolectric.buildActivity(SportWeekStatisticalActivity.class).setup().get();
        idle();
        View header = week.findViewById(R.id.week_header_view);
        // The header strip is split into seven equal cells, one per day, so half a cell's width
        // lands in the middle of the first day.
        float dayWidth = header.getWidth() / 7f;

        // tapping the first day of the strip, this week's Sunday
        touch(header, 0, MotionEvent.ACTION_DOWN, dayWidth / 2);
        touch(header, 50, MotionEvent.ACTION_UP, dayWidth / 2);
        idle();
        // Calendar months start at 0, hence the +1 for the month in the expected title.
        assertEquals((sunday.get(Calendar.MONTH) + 1) + "月" + sunday.get(Calendar.DATE) + "日",
                text(week, R.id.actionbar_title));
        assertEquals("4000", text(week, R.id.week_step_tv));
        assertEquals(String.valueOf(Tools.stepCalories(4000)), text(week, R.id.week_calories_tv));

        // Dragging right across five cells pages back to last week. There only Saturday's 9000 is
        // stored, at index 6.
        drag(header, dayWidth, header.getWidth() - dayWidth);
        assertEquals("9000", text(week, R.id.week_step_tv));
        assertTrue(Arrays.equals(new int[] {0, 0, 0, 0, 0, 0, 9000}, barSteps(shareIntent(week))));

        // Dragging left brings the current week back.
        drag(header, header.getWidth() - dayWidth, dayWidth);
        assertEquals("4000", text(week, R.id.week_step_tv));
        // no week after the current one
        drag(header, header.getWidth() - dayWidth, dayWidth);
        // The further left drag leaves the current week showing, with only Sunday's 4000.
        assertTrue(Arrays.equals(new int[] {4000, 0, 0, 0, 0, 0, 0}, barSteps(shareIntent(week))));
    }

    @Test
    public void dayDetailShowsTodaysStepsAndRankAmongThatDaysUsers() {
        // Passing today's own weekday to thisWeek gives today's midnight.
        Calendar today = thisWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        String day = stamp(today);
        // Saves the four users' records for today to the cloud store. The idle that follows runs
        // the queued saves before the screen is built.
        DroiObject.saveAllInBackground(Arrays.asList(
                new SportsData(1L, day, 3000, "ann", true),
                new SportsData(2L, day, 5000, "bob", true),
                new SportsData(3L, day, 7000, "cid", true),
                new SportsData(4L, day, 6000, "me", true)), (ok, error) -> { });
        idle();
        // Only me's record is also stored locally, with the same 6000 steps that the screen shows
        // as today's.
        storeDay(4, today, 6000);
        // Setting the openid to me marks which of the four cloud records is the current user's.
        Tools.setWeChatOpenid("me");

        Activity detail = Robolectric.buildActivity(SportDayDetailActivity.class).setup().get();
        idle();

        assertEquals("6000", text(detail, R.id.everyday_step_tv));
        assertEquals(String.valueOf(Tools.stepCalories(6000)), text(detail, R.id.everyday_calories_tv));
        // ann and bob of the four users of the day
        assertEquals("步数超过了50%的用户", text(detail, R.id.beyond_user_step_percent_tv));
        assertEquals("消耗超过了50%的用户", text(detail, R.id.beyond_user_calories_percent_tv));
        // The user with 6000 steps beats 3000 and 5000 but not 7000. That is 2 of 4 users, so 50
        // is kept in Tools.
        assertEquals(50, Tools.getBeyondUserPercent());

        detail.findViewById(R.id.actionbar_right_button).performClick();
        assertEquals(SportWeekStatisticalActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareCardSharesAPictureOfTheWholeCard() {
        storeDay(1, thisWeek(Calendar.MONDAY), 8000);
        // Seeding 75 in Tools sets the percentage that the card prints, apart from any cloud
        // ranking.
        Tools.setBeyondUserPercent(75);
        Activity week = Robolectric.buildActivity(SportWeekStatisticalActivity.class).setup().get();
        idle();
        // The card is built from the intent that the share click started, so it receives the
        // week's extras.
        Activity card = Robolectric.buildActivity(SportWeekStatisticalShareActivity.class, shareIntent(week))
                .setup().get();
        assertEquals("8000", text(card, R.id.week_share_step_tv));
        // With one stored day, that day's 8000 is both the week total and the highest day.
        assertEquals("8000", text(card, R.id.week_highest_step_tv));
        assertEquals(String.valueOf(Tools.stepCalories(8000)), text(card, R.id.week_share_calories_tv));
        assertEquals("超过了75%的用户", text(card, R.id.beyond_user_share_step_tv));

        card.findViewById(R.id.weixin_share_img).performClick();
        // Idling lets the picture be written and the share run before lastShare is read.
        idle();

        ShareAction shared = ShareAction.lastShare;
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals(card.getString(R.string.share_message), shared.getText());
        File image = shared.getMedia().getFile();
        assertEquals(new File(Tools.getSDPath() + "/sportmusic/image/shareWeek.png"), image);
        Bitmap picture = BitmapFactory.decodeFile(image.getPath());
        View panel = card.findViewById(R.id.week_share_rl);
        // Matching sizes show that the whole week_share_rl panel was drawn into the saved bitmap.
        assertEquals(panel.getWidth(), picture.getWidth());
        assertEquals(panel.getHeight(), picture.getHeight());
    }
}
