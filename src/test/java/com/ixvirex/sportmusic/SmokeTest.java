package com.ixvirex.sportmusic;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.ixvirex.sportmusic.app.WatchApplication;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void starts() {
        assertNotNull(WatchApplication.getInstance());
        assertEquals("SportMusic", WatchApplication.getInstance().getString(R.string.app_name));
    }
}
