package com.ixvirex.sportmusic.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixvirex.sportmusic.R;

/**
 * Today's steps as a ring filled in proportion to the target, with the count and the target in
 * the middle. setStep(target, step) keeps the values for startAnim, which counts the ring up to
 * them; setStep(target, step, false) shows them at once.
 */
public class StepView extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();
    private int mTarget = 10000;
    private int mStep;
    /** The step count drawn now; it runs up to mStep while the animation plays. */
    private float mShownStep;
    private ValueAnimator mAnimator;

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setStep(int target, int step) {
        setStep(target, step, true);
    }

    /** With animate false the ring shows the step at once; otherwise startAnim shows it. */
    public void setStep(int target, int step, boolean animate) {
        mTarget = target;
        mStep = step;
        if (!animate) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mShownStep = step;
            invalidate();
        }
    }

    /** Counts the ring from 0 up to the step given last, over duration ms after delay ms. */
    public void startAnim(int duration, int delay) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0, mStep);
        mAnimator.setDuration(duration);
        mAnimator.setStartDelay(delay);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShownStep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 14;
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        mRingRect.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(0xFFE6E6E6);
        canvas.drawArc(mRingRect, 0, 360, false, mRingPaint);
        float part = mTarget > 0 ? Math.min(1f, mShownStep / mTarget) : 1f;
        mRingPaint.setColor(getResources().getColor(R.color.oriange));
        canvas.drawArc(mRingRect, -90, 360 * part, false, mRingPaint);

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        mTextPaint.setColor(getResources().getColor(R.color.main_text_color));
        mTextPaint.setTextSize(size / 6);
        canvas.drawText(String.valueOf(Math.round(mShownStep)), centerX, centerY, mTextPaint);
        mTextPaint.setColor(getResources().getColor(R.color.title_unselect_color));
        mTextPaint.setTextSize(size / 14);
        canvas.drawText(getContext().getString(R.string.step_target_format, mTarget), centerX,
                centerY + size / 6, mTextPaint);
    }
}
