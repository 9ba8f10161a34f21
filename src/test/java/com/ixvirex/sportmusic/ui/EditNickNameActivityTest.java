/*
 * Seeds a cloud UserInfo record for a signed-in user, then drives the nickname screen twice
 * through rename(): a blank name is refused and a padded name is saved trimmed. cloudNickName()
 * reads the record back by openid, so each check sees what the screen wrote to the cloud store.
 */
package com.ixvirex.sportmusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.ixvirex.account.shared.DroiAccount;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.app.WatchApplication;
import com.ixvirex.sportmusic.bean.UserInfo;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.MyActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Renaming: a new nickname reaches the cloud record and the prefs; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class EditNickNameActivityTest {
    private Context app;
    private String openid;

    /**
     * Runs before each test: it signs in, reads the openid and saves a UserInfo with that openid
     * and no nickname. The test fails at once if the save does not succeed.
     */
    @Before
    public void signedInUser() {
        app = WatchApplication.getInstance();
        DroiAccount.getInstance(app).signIn("runner");
        openid = DroiAccount.getInstance(app).getOpenId();
        UserInfo user = new UserInfo();
        user.setOpenid(openid);
        assertTrue(user.save().isOk());
    }

    /**
     * Takes the first record whose openid equals the user's; its nickname stays null until a valid
     * rename.
     */
    private String cloudNickName() {
        return DroiQuery.Builder.newBuilder().query(UserInfo.class).where(DroiCondition.cond("openid", "EQ", openid))
                .build().<UserInfo>runQuery(new DroiError()).get(0).getNickName();
    }

    /**
     * Each call builds a new screen, types the name, taps the action bar's right title and idles
     * so the save has run.
     */
    private Activity rename(String name) {
        Activity screen = Robolectric.buildActivity(EditNickNameActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edit_nickname)).setText(name);
        ((MyActionBar) screen.findViewById(R.id.actionbar)).getRightTitle().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void newNicknameIsSavedAndEmptyOneRefused() {
        // Three spaces count as empty: a toast appears, the screen stays open and the cloud
        // nickname is still null.
        Activity screen = rename("   ");
        assertEquals(app.getString(R.string.nickname_invaild), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(cloudNickName());

        // The spaces around the name are trimmed before it is stored both in the cloud and in the
        // value Tools.getUserNickName reads, and the screen closes.
        screen = rename(" 飞毛腿 ");
        assertEquals("飞毛腿", cloudNickName());
        assertEquals("飞毛腿", Tools.getUserNickName());
        assertTrue(screen.isFinishing());
    }
}
