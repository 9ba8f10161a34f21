/*
 * Stand-in for the share SDK's image (com.umeng.socialize.media.UMImage): an image file to share
 * (see ShareAction).
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final File file;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
