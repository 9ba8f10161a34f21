/*
 * Stand-in for the phone's media provider (authority "media"), which the Robolectric host lacks.
 * When an app targeting SDK 29 or lower hands another app a file:// output (the profile's camera),
 * Android converts it through MediaStore.scanFile, which calls this provider's "scan_file". It
 * answers with a content Uri of the scanned file (one id per path), nothing more. Tests register
 * it with Robolectric.setupContentProvider(MediaScanProvider.class, MediaStore.AUTHORITY).
 */
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaScanProvider extends ContentProvider {
    private final List<String> scannedPaths = new ArrayList<>();

    @Override
    public Bundle call(String method, String path, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        if (!scannedPaths.contains(path)) {
            scannedPaths.add(path);
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
                MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), scannedPaths.indexOf(path) + 1));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
