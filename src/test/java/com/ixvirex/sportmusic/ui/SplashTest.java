/*
 * Drives the app's start-up under Robolectric. Each test builds the splash and idles the main
 * looper until it starts the sign-in activity, then builds that activity from the started intent
 * and signs in by name or with the WeChat button. It then hands the permission screen's result
 * back to the same splash and reads which screen opens next. The tests check the profile found by
 * openid through DroiQuery and the account, nickname and step target that Tools keeps.
 * splashToSignIn must run before afterPermissions, because the latter reads the started intent
 * that follows the sign-in one.
 */
package com.ixvirex.sportmusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixvirex.account.authenticator.AuthenticatorActivity;
import com.ixvirex.account.shared.DroiAccount;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sdk.core.generated.QUserInfo;
import com.ixvirex.sportmusic.bean.UserInfo;
import com.ixvirex.sportmusic.tools.Tools;
import com.umeng.socialize.UMShareAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The start: splash, sign-in, permissions, then the scan screen (no headset is connected). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Application whose shadow records every started activity. It is fetched afresh in setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With no headset set, the tests expect the flow to end on the scan screen.
        BtManagerService.headset = null;
        // Seeding 7500 lets the tests tell a freshly set 10000, or a restored 8000, from a value
        // left over from the last user.
        Tools.setSportTargetStep(7500);   // the previous user's target, which logout leaves
    }

    /** Runs the splash up to the sign-in screen it opens, and returns that screen. */
    private Activity splashToSignIn(Activity[] splash) {
        splash[0] = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling a full second lets the splash's delayed messages run before the started intent is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthenticatorActivity.class.getName(), signIn.getComponent().getClassName());
        // Building from the recorded intent gives the sign-in activity whatever extras the splash
        // put into it.
        return Robolectric.buildActivity(AuthenticatorActivity.class, signIn).setup().get();
    }

    /** Allows the permissions the splash asks for and returns the screen it opens next. */
    private String afterPermissions(Activity splash) {
        // Flushes the work the sign-in click queued, so that the splash has started the permission
        // activity.
        ShadowLooper.idleMainLooper();
        Intent permissions = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), permissions.getComponent().getClassName());
        // Returning RESULT_OK to the splash plays the part of the user allowing every permission.
        shadowOf(splash).receiveResult(permissions, Activity.RESULT_OK, null);
        // The class name of the next started intent is returned so that each test can compare it.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private static UserInfo profile(String openid) {
        // Runs a synchronous query for UserInfo rows whose openid matches. When there are several,
        // only the first is returned, and when there are none the result is null.
        List<UserInfo> found = DroiQuery.Builder.newBuilder().query(UserInfo.class)
                .where(QUserInfo.openid_eq(openid)).build().runQuery(new DroiError());
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void newUserSignsInGetsAProfileAndMovesOnToScan() {
        // The one-element array lets splashToSignIn hand back the splash alongside the sign-in
        // screen it returns.
        Activity[] splash = new Activity[1];
        Activity signIn = splashToSignIn(splash);
        ((android.widget.EditText) signIn.findViewById(AuthenticatorActivity.NAME_ID)).setText("alice");
        signIn.findViewById(AuthenticatorActivity.SIGN_IN_ID).performClick();

        assertEquals(ScanDeviceActivity.class.getName(), afterPermissions(splash[0]));
        UserInfo created = profile(DroiAccount.getInstance(app).getOpenId());
        assertNotNull(created);
        // A new profile gets the default target of 10000, which replaces the 7500 seeded in setUp.
        assertEquals(10000, created.getSportTarget());
        assertEquals("alice", Tools.getUserAccount());
        assertEquals(10000, Tools.getSportTargetStep());
    }

    @Test
    public void returningUserGetsNicknameAndTargetBack() {
        DroiAccount account = DroiAccount.getInstance(app);
        // Signs bob in only to learn his openid, then invalidates the token so that the splash
        // still asks for a sign-in.
        account.signIn("bob");
        String openid = account.getOpenId();
        account.tokenInvalidate();
        UserInfo stored = new UserInfo();
        stored.setOpenid(openid);
        stored.setNickName("Bobby");
        // Stores a profile under that openid for the sign-in to find, before the splash is built.
        stored.setSportTarget(8000);
        stored.saveInBackground((saved, error) -> { });

        Activity[] splash = new Activity[1];
        Activity signIn = splashToSignIn(splash);
        ((android.widget.EditText) signIn.findViewById(AuthenticatorActivity.NAME_ID)).setText("bob");
        signIn.findViewById(AuthenticatorActivity.SIGN_IN_ID).performClick();
        afterPermissions(splash[0]);

        assertEquals("Bobby", Tools.getUserNickName());
        // The stored nickname and target are copied into Tools, replacing the seeded 7500.
        assertEquals(8000, Tools.getSportTargetStep());
    }

    @Test
    public void weChatSignInCreatesTheProfileByOpenid() {
        // Sets the nickname that the WeChat sign-in will report.
        UMShareAPI.weChatNickName = "Wei";
        Activity[] splash = new Activity[1];
        Activity signIn = splashToSignIn(splash);
        signIn.findViewById(AuthenticatorActivity.WECHAT_ID).performClick();

        assertEquals(ScanDeviceActivity.class.getName(), afterPermissions(splash[0]));
        // Runs any main-looper work still queued after the screen change, before the profile is
        // queried.
        ShadowLooper.idleMainLooper();
        // The profile is looked up by the openid Tools saved from the WeChat sign-in, not by the
        // account's openid.
        UserInfo created = profile(Tools.getWeChatOpenid());
        assertNotNull(created);
        assertEquals("Wei", created.getNickName());
        assertEquals("Wei", Tools.getUserNickName());
        assertEquals(10000, Tools.getSportTargetStep());
    }
}
