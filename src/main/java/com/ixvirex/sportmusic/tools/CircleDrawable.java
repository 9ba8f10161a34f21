/*
 * Draws a bitmap's middle square as a circle. The constructor shifts a clamped bitmap shader so
 * that square starts at the origin. draw scales the square to fit the smaller side of the bounds
 * and centres it. The intrinsic size is the square's side.
 */
package com.ixvirex.sportmusic.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws the middle square of a bitmap as a circle filling the smaller side of its bounds, as the
 * avatar is shown.
 */
public class CircleDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public CircleDrawable(Bitmap bitmap) {
        size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // For a 400×300 bitmap, size is 300 and the shader shifts left by 50, so the circle shows
        // columns 50 to 349.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Bounds of 150×200 with size 300 give a scale of 0.5 and a shift of (0, 25), which
        // centres the 150-pixel circle vertically.
        float scale = Math.min(bounds.width(), bounds.height()) / (float) size;
        canvas.save();
        canvas.translate(bounds.centerX() - size * scale / 2, bounds.centerY() - size * scale / 2);
        canvas.scale(scale, scale);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners outside the circle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
