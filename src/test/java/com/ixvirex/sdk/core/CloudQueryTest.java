package com.ixvirex.sdk.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.generated.QSportsData;
import com.ixvirex.sdk.core.generated.QUserInfo;
import com.ixvirex.sportmusic.SportsData;
import com.ixvirex.sportmusic.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's cloud objects saved and queried through the stand-in, as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class CloudQueryTest {

    private static <T extends DroiObject> List<T> query(DroiCondition condition, Class<T> type) {
        final List<T> found = new ArrayList<>();
        final DroiError[] error = new DroiError[1];
        DroiQuery.Builder.newBuilder().query(type).where(condition).build()
                .runQueryInBackground(new DroiQueryCallback<T>() {
                    public void result(List<T> list, DroiError droiError) {
                        found.addAll(list);
                        error[0] = droiError;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(error[0].toString(), error[0].isOk());
        return found;
    }

    private static void save(DroiObject object) {
        final boolean[] saved = new boolean[1];
        object.saveInBackground((ok, error) -> saved[0] = ok && error.isOk());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saved[0]);
    }

    @Test
    public void queriesFindOnlyTheMatchingUsersRows() {
        save(new SportsData(1L, "1700000000", 3000, "alice", false));
        save(new SportsData(2L, "1700086400", 5000, "alice", false));
        save(new SportsData(3L, "1700086400", 7000, "bob", false));

        List<SportsData> alice = query(QSportsData.openID_eq("alice"), SportsData.class);
        assertEquals(2, alice.size());
        for (SportsData row : alice) {
            assertEquals("alice", row.getOpenID());
        }
        // HeadsetFragment's form: days from a date on, and the user; date stamps order by value.
        List<SportsData> recent = query(DroiCondition.cond("sportDate", "GT_OR_EQ", "999999999")
                .and(DroiCondition.cond("openID", "EQ", "alice")), SportsData.class);
        assertEquals(2, recent.size());
        recent = query(DroiCondition.cond("sportDate", "GT_OR_EQ", "1700086400")
                .and(DroiCondition.cond("openID", "EQ", "alice")), SportsData.class);
        assertEquals(1, recent.size());
        assertEquals(Integer.valueOf(5000), recent.get(0).getTotalStep());
        assertEquals(3, query(QSportsData.totalStep_notIn(new ArrayList<>(Arrays.asList(1))), SportsData.class).size());
    }

    @Test
    public void savingAFetchedObjectUpdatesItAndKeepsItsAvatar() throws Exception {
        UserInfo user = new UserInfo();
        user.setOpenid("alice");
        user.setNickName("Al");
        save(user);
        UserInfo other = new UserInfo();
        other.setOpenid("bob");
        save(other);

        UserInfo fetched = query(QUserInfo.openid_eq("alice"), UserInfo.class).get(0);
        fetched.setNickName("Alice");
        fetched.setAvatar(new DroiFile(new byte[]{1, 2, 3}));
        save(fetched);

        List<UserInfo> users = query(QUserInfo.openid_eq("alice"), UserInfo.class);
        assertEquals(1, users.size());
        assertEquals("Alice", users.get(0).getNickName());
        final Uri[] uri = new Uri[1];
        users.get(0).getAvatar().getUriInBackground((result, error) -> uri[0] = result);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(uri[0].getPath()).toPath()));
    }
}
