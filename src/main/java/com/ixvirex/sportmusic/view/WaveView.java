/*
 * Draws a dark disc, then fills the part below a sine-shaped water line, clipped to the same
 * circle. Both setters invalidate, so each change redraws at once, and the fill height follows
 * progress / maxProgress.
 */
package com.ixvirex.sportmusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音乐能量球：a round gauge filled with water up to progress / maxProgress, its surface drawn as
 * a sine wave.
 */
public class WaveView extends View {

	private static final int COLOR_BACKGROUND = 0xFF3A3A3A;// 球的底色
	private static final int COLOR_WAVE = 0xFFFF7A1A;// 水的颜色
	private static final float WAVE_COUNT = 1.5f;// 水面上的波数

	private Paint mBackgroundPaint;
	private Paint mWavePaint;
	private Path mWavePath = new Path();
	private Path mCirclePath = new Path();
	/**
	 * The default scale is 10 until setMaxProgress changes it.
	 */
	private int mMaxProgress = 10;
	private int mProgress;

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundPaint.setColor(COLOR_BACKGROUND);
		mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mWavePaint.setColor(COLOR_WAVE);
	}

	public void setMaxProgress(int maxProgress) {
		mMaxProgress = maxProgress;
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float radius = Math.min(width, height) / 2f;
		canvas.drawCircle(width / 2f, height / 2f, radius, mBackgroundPaint);
		// A non-positive max or progress draws only the empty disc and also avoids dividing by
		// zero.
		if (mMaxProgress <= 0 || mProgress <= 0) {
			return;
		}
		// The level is capped at full. For example, progress 5 of 10 gives 0.5.
		float level = Math.min(1f, mProgress / (float) mMaxProgress);
		// The water line runs from the circle's bottom at level 0 to its top at level 1. For
		// example, with height 200, radius 100 and level 0.5: top = 100 + 100 - 100 = 100, the
		// centre.
		float top = height / 2f + radius - 2 * radius * level;
		float amplitude = radius / 12;
		mWavePath.reset();
		mWavePath.moveTo(0, height);
		for (int x = 0; x <= width; x += 4) {
			// Points are sampled every 4 px, giving 1.5 sine periods across the width with an
			// amplitude of radius/12.
			mWavePath.lineTo(x, top + amplitude * (float) Math.sin(2 * Math.PI * WAVE_COUNT * x / width));
		}
		mWavePath.lineTo(width, height);
		mWavePath.close();
		mCirclePath.reset();
		mCirclePath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
		canvas.save();
		// Clipping to the circle gives the rectangular wave fill its round shape.
		canvas.clipPath(mCirclePath);
		canvas.drawPath(mWavePath, mWavePaint);
		canvas.restore();
	}
}
