package com.ixvirex.sportmusic.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.tools.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the image at the intent's Uri to its middle square, scaled to the avatar size, and shows
 * it. OK returns RESULT_OK with the square as JPEG bytes in the "bitmap" extra; cancel returns
 * RESULT_CANCELED. An image that cannot be read closes the screen cancelled.
 */
public class CropPictureActivity extends BaseActivity implements View.OnClickListener {
    private static final int AVATAR_SIZE = 300;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_picture);
        findViewById(R.id.crop_ok).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        cropped = crop(getIntent().getData());
        if (cropped == null) {
            Tools.makeToast(R.string.crop_picture_failed);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
    }

    private Bitmap crop(Uri uri) {
        try {
            // Reads the size first, so a large photo is decoded at no more than twice the size
            // the avatar needs.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            int side = Math.min(options.outWidth, options.outHeight);
            if (side <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (side / (options.inSampleSize * 2) >= AVATAR_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap source = decode(uri, options);
            if (source == null) {
                return null;
            }
            side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                    (source.getHeight() - side) / 2, side, side);
            return Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop_ok:
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK, new Intent().putExtra("bitmap", out.toByteArray()));
                finish();
                break;
            case R.id.crop_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
