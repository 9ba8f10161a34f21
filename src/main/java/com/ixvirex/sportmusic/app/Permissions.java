package com.ixvirex.sportmusic.app;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Runtime permission helpers.
 */
public class Permissions {

    /** Adds the permission to the list when the app does not hold it yet. */
    public static void addPermissionToList(Activity activity, List<String> list, String permission) {
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            list.add(permission);
        }
    }
}
