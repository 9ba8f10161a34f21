/*
 * Robolectric tests drive the scan, my-device, firmware and reminder screens and the headset
 * service against the static BtManagerService.headset object. They then check what reached that
 * object (connect state, alarmRemind flags, receivedFiles) and what each screen showed or started
 * next. Most tests mark the headset bound and connected, build an activity, run the main looper so
 * posted work finishes, then click views and read the next started intent. setUp must run first in
 * every test, because the headset and Constants.PLAYING are static and would otherwise carry one
 * test's changes into the next.
 */
package com.ixvirex.sportmusic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.btlib.service.BtDevice;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.service.HeadSetService;
import com.ixvirex.sportmusic.tools.Constants;
import com.ixvirex.sportmusic.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Jobs 5, 7, 8, 9: scan and connect, my device, firmware download, reminder settings; the headset keys. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetScreensTest {

    /**
     * The application context, used for its files directory and for reading the broadcasts sent
     * during a test.
     */
    private Application app;
    private BtDevice headset;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The default Bluetooth adapter is reported as enabled, so these screens see Bluetooth as
        // on from the start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the headset stand-in and the play flag are static: a fresh headset for each test
        headset = new BtDevice("Primo 5", "C4:7C:8D:6A:21:5E");
        BtManagerService.headset = headset;
        Constants.PLAYING = false;
    }

    /**
     * Runs every task already queued on the main looper without moving the clock forward; delayed
     * work needs idleFor instead.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets both the bound flag and the CONNECTED state, so screens that look up the connected
     * device find this headset.
     */
    private void connectHeadset() {
        headset.bound = true;
        headset.connectState = BtManagerService.CONNECT_STATE.CONNECTED;
    }

    /**
     * Returns the resource id the view's drawable was created from, so a switch's state can be
     * compared with R.drawable ids instead of bitmaps.
     */
    private int imageRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void scanListsTheHeadsetAndConnectingOpensMain() {
        ScanDeviceActivity scan = Robolectric.buildActivity(ScanDeviceActivity.class).setup().get();
        idle();
        ListView list = (ListView) scan.findViewById(R.id.device_list);
        // Exactly one row, because the one headset set up in setUp is the only device the scan can
        // find.
        assertEquals(1, list.getAdapter().getCount());
        // Clicks the first row, with both position and id passed as 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();

        assertEquals(MainActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scan.isFinishing());
        // A tap on a listed device is expected to connect it as well as open the main screen.
        assertEquals(BtManagerService.CONNECT_STATE.CONNECTED, BtManagerService.getConnectDevice(null).getConnectState());
    }

    @Test
    public void scanTimeoutWithNothingFoundOffersSearchAgainAndSkip() {
        // With the headset out of reach, the scan can find nothing.
        headset.inReach = false;
        ScanDeviceActivity scan = Robolectric.buildActivity(ScanDeviceActivity.class).setup().get();
        // Moves the clock 20 seconds ahead so the screen's scan-timeout callback runs; a plain
        // idle would not run delayed tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        TextView label = (TextView) scan.findViewById(R.id.cancle_tv);
        assertEquals(scan.getString(R.string.search_again), label.getText().toString());
        assertEquals(scan.getString(R.string.not_search_device_toast), ShadowToast.getTextOfLatestToast());

        // The headset comes back in reach before the label is tapped, so the restarted scan lists
        // it and the label switches back to its cancel text.
        headset.inReach = true;
        label.performClick();
        idle();
        assertEquals(1, ((ListView) scan.findViewById(R.id.device_list)).getAdapter().getCount());
        assertEquals(scan.getString(R.string.device_scan_cancle), label.getText().toString());

        // A second tap, while the label reads cancel, skips the scan: MainActivity opens and the
        // static isSkip flag is set.
        label.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ScanDeviceActivity.isSkip);
    }

    @Test
    public void myDeviceShowsTheHeadsetReadsAndSendsTheSwitches() {
        connectHeadset();
        // A battery level of 64 should show as the electric_quantity text followed by "64%".
        headset.battery = 64;
        // Five reminder flags; index 4 starts false.
        headset.alarmRemind = new boolean[]{true, false, true, false, false};
        MyDeviceActivity device = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        idle();
        assertEquals(device.getString(R.string.electric_quantity) + "64%",
                ((TextView) device.findViewById(R.id.device_battery_tv)).getText().toString());
        assertEquals(headset.macAddress, ((TextView) device.findViewById(R.id.device_address_tv)).getText().toString());
        assertEquals(headset.hardWare, ((TextView) device.findViewById(R.id.hardware_tv)).getText().toString());
        ImageView cadence = (ImageView) device.findViewById(R.id.cadence_song_switch_img);
        assertEquals(R.drawable.switch_off, imageRes(cadence));

        // the first tap turns the cadence-song switch on
        cadence.performClick();
        assertEquals(R.drawable.switch_on, imageRes(cadence));
        assertTrue(Tools.getCadenceSongSwitch());

        // The expected array differs from the one set above only at index 4, the flag the cadence
        // tap turned on, so the back button is expected to send the switches to the headset.
        device.findViewById(R.id.actionbar_back_button).performClick();
        assertArrayEquals(new boolean[]{true, false, true, false, true}, headset.alarmRemind);
        assertTrue(device.isFinishing());
    }

    @Test
    public void myDeviceResumedBeforeTheHeadsetAnswersLeavesNoDialogShowing() {
        connectHeadset();
        // the screen goes to the back and returns while the switches are still being read
        Robolectric.buildActivity(MyDeviceActivity.class).create().start().resume().pause().resume().visible();
        idle();
        // At least one dialog must have been created, and none of them may still be showing once
        // the queued work has run.
        assertFalse(ShadowDialog.getShownDialogs().isEmpty());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void unbindAsksThenForgetsTheHeadsetAndOpensScan() {
        connectHeadset();
        MyDeviceActivity device = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        idle();
        device.findViewById(R.id.unbind_dev).performClick();
        // Unbinding asks first; the right button of the latest dialog confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_right_button).performClick();

        // After confirming there is no connected device, and the scan screen opens.
        assertNull(BtManagerService.getConnectDevice(null));
        assertEquals(ScanDeviceActivity.class.getName(),
                shadowOf(device).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerFirmwareIsDownloadedAndSentToTheHeadset() throws Exception {
        connectHeadset();
        // The last path part, 2, is the offered version; the up-to-date test below offers 3
        // against a headset version ending in 3.
        File offered = new File(app.getFilesDir(), "droi_update/image.bin/2");
        offered.getParentFile().mkdirs();
        // A non-zero last byte makes a truncated or zero-filled copy fail the byte comparison at
        // the end.
        byte[] firmware = new byte[20000];
        firmware[19999] = 7;
        Files.write(offered.toPath(), firmware);
        // Set before the activity is built, so the mounted state is in place from the start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        MyDeviceActivity device = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        idle();
        device.findViewById(R.id.update_dev_version).performClick();
        idle();
        Intent started = shadowOf(device).getNextStartedActivity();
        assertEquals(FirmwareActivity.class.getName(), started.getComponent().getClassName());

        // The firmware screen is built from the intent MyDeviceActivity started, so it receives
        // that intent's extras.
        FirmwareActivity screen = Robolectric.buildActivity(FirmwareActivity.class, started).setup().get();
        idle();
        assertEquals("100%", ((TextView) screen.findViewById(R.id.firmware_progress_tv)).getText().toString());
        assertEquals(screen.getString(R.string.firmware_download_complete_title),
                ((TextView) screen.findViewById(R.id.firmware_complete_tv)).getText().toString());
        // The complete button sends the downloaded file: exactly one file reaches the headset,
        // under firmware/2/image.bin, with the same bytes as the offered one.
        screen.findViewById(R.id.downLoad_complete_bt).performClick();

        assertEquals(1, headset.receivedFiles.size());
        File sent = new File(headset.receivedFiles.get(0));
        assertTrue(sent.getPath().endsWith("/sportmusic/firmware/2/image.bin"));
        assertArrayEquals(firmware, Files.readAllBytes(sent.toPath()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void firmwareAlreadyUpToDateOpensNothing() throws Exception {
        connectHeadset();
        // Offered version 3 against a headset version ending in 3 counts as current: a toast shows
        // and no screen opens.
        headset.version = "P5_3";
        File offered = new File(app.getFilesDir(), "droi_update/image.bin/3");
        offered.getParentFile().mkdirs();
        Files.write(offered.toPath(), new byte[10]);
        MyDeviceActivity device = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        idle();
        device.findViewById(R.id.update_dev_version).performClick();
        idle();
        // The toast text is compared as a literal, not read from resources.
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(device).getNextStartedActivity());
    }

    @Test
    public void reminderSettingsReachTheHeadset() {
        connectHeadset();
        PromptSettingActivity prompt = Robolectric.buildActivity(PromptSettingActivity.class).setup().get();
        CheckBox electricity = (CheckBox) prompt.findViewById(R.id.electricity_reminder_cb);
        // Each tap on the electricity box flips flag 0 on the headset; the second tap also clears
        // the stored Tools setting.
        electricity.performClick();
        assertTrue(headset.alarmRemind[0]);
        // power saving starts on: one tap turns it off
        prompt.findViewById(R.id.save_electricity_mode_cb).performClick();
        assertFalse(headset.alarmRemind[3]);
        electricity.performClick();
        assertFalse(headset.alarmRemind[0]);
        assertFalse(Tools.getElectricityRemind());
    }

    @Test
    public void headsetPlayKeyTogglesPlaybackAndTellsThePlayers() {
        connectHeadset();
        // Only create runs, and the key presses below are still expected to be handled.
        ServiceController<HeadSetService> service = Robolectric.buildService(HeadSetService.class).create();
        // Each press toggles Constants.PLAYING; idle lets the posted handling run.
        headset.pressPlayKey();
        idle();
        assertTrue(Constants.PLAYING);
        headset.pressPlayKey();
        idle();
        assertFalse(Constants.PLAYING);
        // The last two broadcasts must be PLAY then PAUSE, in the order of the two presses.
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(Constants.HEAR_SET_BUTTON_PLAY, sent.get(sent.size() - 2).getAction());
        assertEquals(Constants.HEAR_SET_BUTTON_PAUSE, sent.get(sent.size() - 1).getAction());

        // Once the service is destroyed, a press leaves PLAYING unchanged at false.
        service.destroy();
        headset.pressPlayKey();
        idle();
        assertFalse(Constants.PLAYING);
    }
}
