// Stand-in for the cloud backend SDK's file: its bytes are kept under the app's files dir
// (droi_files/) when the object holding it is saved, and it hands back a file Uri to them.
package com.ixvirex.sdk.core;

import android.net.Uri;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class DroiFile {
    private byte[] data;
    private String name;

    public DroiFile(byte[] data) {
        this.data = data;
    }

    DroiFile(String name) {
        this.name = name;
    }

    /** Writes the bytes once and returns the stored file's name. */
    synchronized String store() throws IOException {
        if (name == null) {
            String newName = UUID.randomUUID().toString();
            FileOutputStream out = new FileOutputStream(new File(CloudStore.get().filesDir(), newName));
            try {
                out.write(data);
            } finally {
                out.close();
            }
            name = newName;
            data = null;
        }
        return name;
    }

    public void getUriInBackground(final DroiCallback<Uri> callback) {
        Uri uri = null;
        DroiError error = new DroiError();
        try {
            File file = new File(CloudStore.get().filesDir(), store());
            if (file.exists()) {
                uri = Uri.fromFile(file);
            } else {
                error = new DroiError(DroiError.NOT_FOUND, "no file " + name);
            }
        } catch (IOException e) {
            error = new DroiError(DroiError.STORAGE_ERROR, e.toString());
        }
        final Uri result = uri;
        final DroiError resultError = error;
        CloudStore.onMainThread(() -> callback.result(result, resultError));
    }
}
