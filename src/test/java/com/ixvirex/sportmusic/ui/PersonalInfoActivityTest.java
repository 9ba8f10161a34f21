/*
 * Exercises the profile screen against a signed-in account and a cloud UserInfo record with a
 * 10000-step target, which setUp stores. The tests drive the avatar dialog and the crop screen,
 * the step-target picker and logout. They check toasts, preferences, files under sportmusic/image
 * and the record read back by openid. Activity results are fed with ShadowActivity.receiveResult,
 * and the main looper is idled so callbacks posted by background cloud work run before the
 * asserts.
 */
package com.ixvirex.sportmusic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixvirex.account.shared.DroiAccount;
import com.ixvirex.library.pickerviews.picker.NumberPickerView;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sportmusic.LoadedSong;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.SportsData;
import com.ixvirex.sportmusic.app.WatchApplication;
import com.ixvirex.sportmusic.bean.UserInfo;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.media.MediaScanProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/** The profile screen: avatar upload, step target, logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    /**
     * The application instance, used for the account, strings and system services.
     */
    private Context app;
    /**
     * Openid of the account signed in by setUp; the cloud record, the sports data and the avatar
     * file are all keyed by it.
     */
    private String openid;

    /**
     * Clears local songs and sports data first, so logout's emptiness checks only see what that
     * test inserts.
     */
    @Before
    public void signedInUser() {
        app = WatchApplication.getInstance();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DbHelper.getInstance().deleteAllSong();
        DbHelper.getInstance().deleteAllData();
        DroiAccount.getInstance(app).signIn("runner");
        openid = DroiAccount.getInstance(app).getOpenId();
        UserInfo user = new UserInfo();
        user.setOpenid(openid);
        user.setSportTarget(10000);
        // The save runs synchronously and must succeed, since the step-target tests read this
        // record back.
        assertTrue(user.save().isOk());
    }

    /**
     * Asserts exactly one record, so both a missing record and duplicates fail the test.
     */
    private static UserInfo cloudUser(String openid) {
        List<UserInfo> users = DroiQuery.Builder.newBuilder().query(UserInfo.class)
                .where(DroiCondition.cond("openid", "EQ", openid)).build().runQuery(new DroiError());
        assertEquals(1, users.size());
        return users.get(0);
    }

    /**
     * Runs everything queued on the main looper now, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoIsCroppedAndUploadedAsTheAvatar() throws Exception {
        Robolectric.setupContentProvider(MediaScanProvider.class, MediaStore.AUTHORITY);
        Activity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(profile);

        // A gallery pick goes to the crop screen.
        profile.findViewById(R.id.user_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_photo).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked image's URI is handed on unchanged to the crop screen.
        assertEquals(picked, shadow.getNextStartedActivity().getData());

        // A photo, written by the camera to the profile's file, is cropped and uploaded.
        profile.findViewById(R.id.user_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An 800x600 blue JPEG is written where the profile expects the camera's photo, which the
        // square crop below must change in shape.
        Bitmap wide = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(Tools.getSDPath() + "/sportmusic/image/avatar.jpg")) {
            wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera returns no data; the profile reads the photo from its file.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);

        Intent cropIntent = shadow.getNextStartedActivity();
        Activity crop = Robolectric.buildActivity(CropPictureActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_ok).performClick();
        // The crop screen returns the cropped image as JPEG bytes in the bitmap extra.
        Intent cropped = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        byte[] jpeg = cropped.getByteArrayExtra("bitmap");
        Bitmap square = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Equal width and height show that the 4:3 photo was cropped to a square.
        assertEquals(square.getWidth(), square.getHeight());

        // Feeds the crop's result back to the profile as the answer to its crop intent, which
        // starts the upload.
        shadow.receiveResult(cropIntent, Activity.RESULT_OK, cropped);
        idle();
        assertEquals(app.getString(R.string.update_avatar_suc), ShadowToast.getTextOfLatestToast());
        // An array gives the lambda somewhere to store the URI.
        final Uri[] avatar = new Uri[1];
        cloudUser(openid).getAvatar().getUriInBackground((uri, error) -> avatar[0] = uri);
        idle();
        // The uploaded avatar holds exactly the cropped bytes.
        assertArrayEquals(jpeg, Files.readAllBytes(new File(avatar[0].getPath()).toPath()));
        // A local copy of the avatar is kept under the user's openid.
        assertTrue(new File(Tools.getSDPath() + "/sportmusic/image/" + openid).exists());
    }

    @Test
    public void avatarOfAUserWithoutACloudRecordEndsAsFailed() {
        // setUp saved a record only for the first openid, so this account has none to upload to.
        DroiAccount.getInstance(app).signIn("nobody");
        Activity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(profile);
        profile.findViewById(R.id.user_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_photo).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent cropIntent = shadow.getNextStartedActivity();

        // Three arbitrary bytes serve as the crop result; the upload attempt must close the latest
        // dialog and show the failure toast.
        shadow.receiveResult(cropIntent, Activity.RESULT_OK, new Intent().putExtra("bitmap", new byte[] {1, 2, 3}));
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.update_avatar_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Drags the wheel up by the given number of rows and closes the picker with OK. */
    private static void pickRowsFurther(int rows) {
        // Idles first so the dialog is shown and the picker measured before its height is read.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPickerView picker = (NumberPickerView) dialog.findViewById(R.id.number_picker_view);
        float rowHeight = picker.getMeasuredHeight() / 5f;
        long time = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 400, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, 400 - rows * rowHeight, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 400 - rows * rowHeight, 0));
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    @Test
    public void newStepTargetIsSavedToTheCloudAndPrefs() {
        Activity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        profile.findViewById(R.id.sport_target_rl).performClick();
        // Three rows up takes 10000 to 13000, so rows are 1000 steps apart.
        pickRowsFurther(3);

        assertEquals("13000", ((TextView) profile.findViewById(R.id.sport_target_tv)).getText().toString());
        assertEquals(13000, Tools.getSportTargetStep());
        assertEquals(13000, cloudUser(openid).getSportTarget());
    }

    @Test
    public void offlineStepTargetIsNeitherSavedNorShown() {
        Activity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored; a null active network means offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        profile.findViewById(R.id.sport_target_rl).performClick();
        // Two rows down would be 8000, which is refused while offline.
        pickRowsFurther(-2);

        assertEquals(app.getString(R.string.not_network_toast), ShadowToast.getTextOfLatestToast());
        // The shown target keeps the stored 10000.
        assertEquals("10000", ((TextView) profile.findViewById(R.id.sport_target_tv)).getText().toString());
        // Back online, closing the picker unmoved saves the stored target, not the refused pick.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        profile.findViewById(R.id.sport_target_rl).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(10000, Tools.getSportTargetStep());
        assertEquals(10000, cloudUser(openid).getSportTarget());
    }

    @Test
    public void logoutClearsLocalDataAndReturnsToSignIn() {
        Tools.saveUserNickName("Runner");
        // Seeds what logout must clear: a nickname, an avatar file named by the openid, a song and
        // a sports record for this openid.
        Tools.saveBitmapToFile(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), openid);
        DbHelper.getInstance().insert(new LoadedSong(null, 1L, "song", "/sdcard/song.mp3", "artist", false, null,
                true, 200, true, false, true));
        DbHelper.getInstance().insert(new SportsData(null, "1700000000", 4000, openid, false));
        Activity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();

        profile.findViewById(R.id.logout_bt).performClick();

        List<Intent> broadcasts = shadowOf(WatchApplication.getInstance()).getBroadcastIntents();
        // The logout broadcast must be the last one sent.
        assertEquals("com.ixvirex.sportmusic.logout", broadcasts.get(broadcasts.size() - 1).getAction());
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The sign-in screen is told that it was opened by a logout.
        assertTrue(next.getBooleanExtra("from_logout", false));
        assertTrue(profile.isFinishing());
        // After logout the account check fails, the nickname is empty, the avatar file is gone and
        // both tables have no rows left for this user.
        assertFalse(DroiAccount.getInstance(app).checkAccount());
        assertEquals("", Tools.getUserNickName());
        assertFalse(new File(Tools.getSDPath() + "/sportmusic/image/" + openid).exists());
        assertTrue(DbHelper.getInstance().loadMusicPowerSong().isEmpty());
        assertTrue(DbHelper.getInstance().getUserAllSportData(openid).isEmpty());
    }
}
