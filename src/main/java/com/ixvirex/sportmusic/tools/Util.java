package com.ixvirex.sportmusic.tools;

import com.ixvirex.sportmusic.R;

/**
 * Pictures of the headset models the app knows ("Primo 5", "Primo 5C", "EAMEY P3"), connected or
 * not.
 */
public class Util {

    private static boolean isEamey(String name) {
        return name != null && name.startsWith("EAMEY");
    }

    /** Small icon for lists and the headset tab. */
    public static int getProductSearchIcon(String name, boolean connected) {
        if (isEamey(name)) {
            return connected ? R.drawable.search_eamey_connect : R.drawable.search_eamey_disconnect;
        }
        return connected ? R.drawable.search_primo_connect : R.drawable.search_primo_disconnect;
    }

    /** Large picture for the device screen. */
    public static int getProductIcon(String name, boolean connected) {
        if (isEamey(name)) {
            return connected ? R.drawable.device_eamey_connect : R.drawable.device_eamey_disconnect;
        }
        return connected ? R.drawable.device_primo_connect : R.drawable.device_primo_disconnect;
    }
}
