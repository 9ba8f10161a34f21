/*
 * Shows the system permission request on creation, using the permissions passed in the extra. When
 * the answer arrives it sets the result and closes, so the caller gets a single onActivityResult
 * under its own request code.
 */
package com.ixvirex.sportmusic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks the user for the given permissions, then returns to the caller: RESULT_OK when all were
 * granted, RESULT_CANCELED otherwise.
 */
public class PermissionActivity extends Activity {

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * The caller's requestCode identifies the answer in its onActivityResult.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String[] permissions) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int result = RESULT_OK;
        // One denied permission is enough for RESULT_CANCELED.
        for (int grant : grantResults) {
            if (grant != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                result = RESULT_CANCELED;
            }
        }
        setResult(result);
        finish();
    }
}
