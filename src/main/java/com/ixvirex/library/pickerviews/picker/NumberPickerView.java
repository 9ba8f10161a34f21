/*
 * Setters only store their values, and show() turns them into the starting state by centring the
 * clamped initial index and clearing the offset. Drawing places every row from pickedIndex and
 * offset. Touch moves change only offset, and lifting the finger folds the rounded offset into
 * pickedIndex and tells the listener. The colour and label setters take effect at the next redraw,
 * which they do not request themselves.
 */
package com.ixvirex.library.pickerviews.picker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvirex.library.pickerviews.R;

/**
 * A wheel of whole numbers. The picked number sits in the middle between two divider lines with
 * its label beside it; dragging turns the wheel, which settles on the nearest number when the
 * finger lifts. Numbers run from the range's low end to its high end, each shown and reported
 * multiplied by the multiple.
 */
public class NumberPickerView extends View {
    /**
     * The view is exactly this many rows tall (see onMeasure), so two numbers show above and two
     * below the centred one.
     */
    private static final int VISIBLE_ITEMS = 5;

    public interface OnNumberPickedListener {
        void onNumberPicked(int index, int number);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height, 40dp in pixels; rows, dividers and drag limits are all measured in it.
     */
    private final int itemHeight;
    private final float labelGap;
    private int minNumber;
    private int maxNumber;
    private int multiple = 1;
    private int initNumber;
    private String label = "";
    private int textColorCenter;
    private int textColorOut;
    private int dividerColor;
    private int labelColor;
    /** Index of the centred number. */
    private int pickedIndex;
    /** Pixels the wheel has turned past the centred number (positive: towards higher numbers). */
    private float offset;
    /**
     * Y of the previous touch event, so each move adds only the distance since that event.
     */
    private float lastY;
    private OnNumberPickedListener onNumberPickedListener;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        textColorCenter = res.getColor(R.color.pickerview_wheelview_textcolor_center);
        textColorOut = res.getColor(R.color.pickerview_wheelview_textcolor_out);
        dividerColor = res.getColor(R.color.pickerview_wheelview_textcolor_divider);
        labelColor = res.getColor(R.color.pickerview_wheelview_textcolor_label);
        itemHeight = (int) (40 * res.getDisplayMetrics().density);
        labelGap = 8 * res.getDisplayMetrics().density;
        paint.setTextSize(18 * res.getDisplayMetrics().scaledDensity);
    }

    public void setNumberRange(int min, int max) {
        minNumber = min;
        maxNumber = max;
    }

    public void setInitNumberPicked(int number) {
        initNumber = number;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelColor(int color) {
        labelColor = color;
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setOnNumberPickedListener(OnNumberPickedListener listener) {
        onNumberPickedListener = listener;
    }

    /** Puts the settings in force: the initial number, kept within the range, is centred. */
    public void show() {
        // Example: range 1..10 with initial number 15 gives index 14, clamped to 9, so 10 is
        // centred.
        pickedIndex = clampIndex(initNumber - minNumber);
        offset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Count of numbers with both ends included: 3..7 gives 5.
     */
    private int count() {
        return maxNumber - minNumber + 1;
    }

    /**
     * Keeps an index within 0..count()-1.
     */
    private int clampIndex(int index) {
        return Math.max(0, Math.min(index, count() - 1));
    }

    private String text(int index) {
        // Example: min 3, multiple 5 and index 2 give (3 + 2) * 5 = 25.
        return String.valueOf((minNumber + index) * multiple);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, but height is fixed at five rows whatever the spec
        // asks.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                itemHeight * VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        paint.setColor(dividerColor);
        // The dividers sit half a row above and below the centre, framing the centred number.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        // ascent is negative, so this shift puts the middle of the text on the row's y.
        float baseline = -(paint.descent() + paint.ascent()) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count(); i++) {
            // Row i sits (i - pickedIndex) rows from the centre, moved up by offset; with a
            // 120-pixel row and offset 60, the next number is half-way to the centre.
            float y = centerY + (i - pickedIndex) * itemHeight - offset;
            // Rows lying more than one row outside the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Only the row within half a row of the centre, the one between the dividers, takes
            // the centre colour.
            paint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? textColorCenter : textColorOut);
            canvas.drawText(text(i), centerX, y + baseline, paint);
        }
        paint.setColor(labelColor);
        paint.setTextAlign(Paint.Align.LEFT);
        // The label starts where the highest number's text would end if centred, plus the gap, so
        // it stays put while the wheel turns.
        canvas.drawText(label, centerX + paint.measureText(text(count() - 1)) / 2 + labelGap, centerY + baseline, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up turns the wheel towards higher numbers, up to either end.
                offset += lastY - event.getY();
                lastY = event.getY();
                // Limits stop the wheel before the lowest or highest number passes the centre:
                // with 10 numbers, index 2 and a 120-pixel row, offset stays within -240..840.
                offset = Math.max(-pickedIndex * itemHeight, Math.min(offset, (count() - 1 - pickedIndex) * itemHeight));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds to the nearest whole row: offset 70 on a 120-pixel row gives round(0.58)
                // = 1, one number higher.
                int index = clampIndex(pickedIndex + Math.round(offset / itemHeight));
                offset = 0;
                // The listener hears only a change of pick; a release back on the same number
                // stays silent.
                if (index != pickedIndex) {
                    pickedIndex = index;
                    if (onNumberPickedListener != null) {
                        onNumberPickedListener.onNumberPicked(index, (minNumber + index) * multiple);
                    }
                }
                invalidate();
                break;
        }
        // Consuming every event, the down included, makes the view receive the rest of the
        // gesture.
        return true;
    }
}
