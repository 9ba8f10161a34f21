/*
 * Signs a user in, opens the About screen and checks three things in order: the version line, the
 * toast after the update check, and the feedback record written to the cloud store with the user's
 * openid.
 */
package com.ixvirex.sportmusic.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvirex.account.shared.DroiAccount;
import com.ixvirex.sdk.core.CloudStore;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.app.WatchApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** About: the version, the update check and feedback tagged with the user's openid. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionChecksForUpdateAndSendsFeedback() throws Exception {
        Context app = WatchApplication.getInstance();
        // Signing in gives the account the openid that the feedback record is compared with.
        DroiAccount.getInstance(app).signIn("runner");
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version line is the about_version label followed by "1.0".
        assertEquals(app.getString(R.string.about_version) + "1.0",
                ((TextView) about.findViewById(R.id.version)).getText().toString());

        about.findViewById(R.id.updateVer).performClick();
        // Idles before reading the toast, so work queued by the click has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This is the latest version.", ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.feedback).performClick();
        // The dialog's content view is the text field itself, and the positive button sends the
        // typed text.
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(feedback).getView()).setText("好用");
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the first record of the Feedback collection, so that record must be the one just
        // sent.
        assertEquals(DroiAccount.getInstance(app).getOpenId(),
                CloudStore.get().all("Feedback").get(0).getString("userId"));
    }
}
