/*
 * Keeps three calendars: today at midnight, the Sunday starting the shown week, and the selected
 * day. Touches go through a GestureDetector that accumulates a drag offset or records a fling
 * direction. On finger up or cancel, onTouchEvent turns these into at most one week move, which
 * canShowWeek stops at the current week. onDraw paints the shown week with its two neighbours
 * shifted by the drag offset. Listener calls receive clones, so listeners cannot alter the view's
 * own calendars.
 */
package com.ixvirex.sportmusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.SportsData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Week strip of the sport screens: seven days, Sunday first, each with its weekday, its date and
 * the steps stored for it (setSportList). Dragging sideways moves a week back or forward (never past
 * the current week) and tells the ScrollListener the new first day; tapping a day up to today
 * selects it and tells the DateSelectedChangeListener. Once, after the first layout, both hear of
 * today and of the current week, so the screens fill without a touch.
 */
public class WeekHeaderView extends View {

	public interface ScrollListener {
		void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay);
	}

	public interface DateSelectedChangeListener {
		void onDateSelectedChange(Calendar oldSelectedDay, Calendar newSelectedDay);
	}

	private static final int DEFAULT_HEIGHT_DP = 72;
	private static final int COLOR_TEXT = 0xff333333;
	private static final int COLOR_STEP = 0xff999999;
	private static final int COLOR_FUTURE = 0xffcccccc;
	private static final int COLOR_SELECTED = 0xffff7a1a;
	private static final int COLOR_SELECTED_TEXT = 0xffffffff;

	/**
	 * This is midnight of the day the view was built. It is not refreshed, so a view kept past
	 * midnight still treats the old day as today.
	 */
	private final Calendar mToday;
	/**
	 * This is always a Sunday, because it starts on one and moves only in steps of 7 days.
	 */
	private Calendar mFirstVisibleDay;
	private Calendar mSelectedDay;
	// Steps of each stored day, keyed by its sportDate (epoch seconds of the day's midnight).
	private final Map<String, Integer> mStepOfDay = new HashMap<String, Integer>();
	private ScrollListener mScrollListener;
	private DateSelectedChangeListener mDateSelectedChangeListener;
	private final DateTimeInterpreter mDateTimeInterpreter;
	private final GestureDetector mGestureDetector;
	private final Paint mTextPaint;
	private final Paint mCirclePaint;
	private final float mDensity;
	/**
	 * Guards the one-time post in onLayout.
	 */
	private boolean mHasLaidOut;
	/**
	 * Pixels dragged since the last finger up, positive when dragged right, toward earlier weeks.
	 */
	private float mDragOffset;
	/**
	 * Set to -1 or 1 by a horizontal fling, then consumed and cleared on finger up.
	 */
	private int mFlingWeeks;

	public WeekHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mToday = Calendar.getInstance();
		mToday.set(Calendar.HOUR_OF_DAY, 0);
		mToday.set(Calendar.MINUTE, 0);
		mToday.set(Calendar.SECOND, 0);
		mToday.set(Calendar.MILLISECOND, 0);
		mSelectedDay = (Calendar) mToday.clone();
		mFirstVisibleDay = (Calendar) mToday.clone();
		// Calendar.SUNDAY is 1, so on a Wednesday (4) this adds -3 and lands on the Sunday before.
		mFirstVisibleDay.add(Calendar.DATE, Calendar.SUNDAY - mToday.get(Calendar.DAY_OF_WEEK));

		final String[] weekDays = getResources().getStringArray(R.array.week_day);
		mDateTimeInterpreter = new DateTimeInterpreter() {
			@Override
			public String interpretDate(Calendar date) {
				return String.valueOf(date.get(Calendar.DAY_OF_MONTH));
			}

			@Override
			public String interpretTime(int hour) {
				return String.format(Locale.CHINA, "%02d:00", hour);
			}

			@Override
			public String interpretWeek(int week) {
				// DAY_OF_WEEK runs 1 to 7 from Sunday, so the week_day array needs seven entries
				// starting with Sunday.
				return weekDays[week - Calendar.SUNDAY];
			}
		};

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(COLOR_SELECTED);

		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector receive the rest of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the new x, so subtracting it makes the offset
				// follow the finger.
				mDragOffset -= distanceX;
				// When next week would start after today, leftward drags (negative offset) are
				// held at 0.
				if (!canShowWeek(1)) {
					mDragOffset = Math.max(mDragOffset, 0);
				}
				// This stops a scrolling parent from taking over the horizontal drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only a mostly horizontal fling counts. A rightward fling (velocity > 0) goes
				// back a week.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					mFlingWeeks = velocityX > 0 ? -1 : 1;
				}
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// This picks the tapped cell. For example, with width 700, x = 250 gives 2, the
				// Tuesday. The clamp covers x at the very edge.
				int index = (int) (e.getX() * 7 / getWidth());
				Calendar day = (Calendar) mFirstVisibleDay.clone();
				day.add(Calendar.DATE, Math.max(0, Math.min(6, index)));
				// Taps on future days are ignored.
				if (!day.after(mToday)) {
					selectDay(day);
				}
				return true;
			}
		});
	}

	public void setScrollListener(ScrollListener scrollListener) {
		mScrollListener = scrollListener;
	}

	public void setDateSelectedChangeListener(DateSelectedChangeListener dateSelectedChangeListener) {
		mDateSelectedChangeListener = dateSelectedChangeListener;
	}

	/**
	 * The stored days whose steps the strip shows under their dates.
	 */
	public void setSportList(List<SportsData> sportList) {
		// The map is rebuilt on each call, so days missing from the new list lose their step
		// label.
		mStepOfDay.clear();
		for (SportsData sportsData : sportList) {
			mStepOfDay.put(sportsData.getSportDate(), sportsData.getTotalStep());
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height defaults to 72 dp unless the parent's spec forces or caps it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (DEFAULT_HEIGHT_DP * mDensity), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!mHasLaidOut) {
			mHasLaidOut = true;
			// Posted, so the listeners change other views outside this layout pass.
			post(new Runnable() {
				@Override
				public void run() {
					// Both arguments hold the same day on this first call, so a listener cannot
					// detect it by comparing old and new.
					if (mDateSelectedChangeListener != null) {
						mDateSelectedChangeListener.onDateSelectedChange((Calendar) mSelectedDay.clone(),
								(Calendar) mSelectedDay.clone());
					}
					if (mScrollListener != null) {
						mScrollListener.onFirstVisibleDayChanged((Calendar) mFirstVisibleDay.clone(),
								(Calendar) mFirstVisibleDay.clone());
					}
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int weeks = mFlingWeeks;
			// Without a fling, a drag beyond a quarter of the width still moves. For example, with
			// width 800, an offset of 250 exceeds 200 and moves back one week.
			if (weeks == 0 && Math.abs(mDragOffset) > getWidth() / 4f) {
				weeks = mDragOffset > 0 ? -1 : 1;
			}
			// Cleared before moving so the next gesture starts from rest, even when the move is
			// refused.
			mFlingWeeks = 0;
			mDragOffset = 0;
			if (weeks != 0) {
				moveWeeks(weeks);
			}
			invalidate();
		}
		// Always consumes the event, so every gesture reaches the detector.
		return true;
	}

	private boolean canShowWeek(int weeks) {
		Calendar first = (Calendar) mFirstVisibleDay.clone();
		first.add(Calendar.DATE, 7 * weeks);
		// A week can be shown while its Sunday is not after today. Next week's Sunday is always
		// after today, so false stops forward moves at the current week.
		return !first.after(mToday);
	}

	private void moveWeeks(int weeks) {
		if (!canShowWeek(weeks)) {
			return;
		}
		// The old instance can be handed to the listener as is, because mFirstVisibleDay is
		// replaced by a new copy.
		Calendar oldFirstVisibleDay = mFirstVisibleDay;
		mFirstVisibleDay = (Calendar) oldFirstVisibleDay.clone();
		mFirstVisibleDay.add(Calendar.DATE, 7 * weeks);
		if (mScrollListener != null) {
			mScrollListener.onFirstVisibleDayChanged((Calendar) mFirstVisibleDay.clone(), oldFirstVisibleDay);
		}
	}

	private void selectDay(Calendar day) {
		// Tapping the already selected day changes nothing and notifies nobody.
		if (isSameDay(day, mSelectedDay)) {
			return;
		}
		Calendar oldSelectedDay = mSelectedDay;
		// The tapped calendar is kept, and the listener gets a separate clone.
		mSelectedDay = day;
		invalidate();
		if (mDateSelectedChangeListener != null) {
			mDateSelectedChangeListener.onDateSelectedChange(oldSelectedDay, (Calendar) day.clone());
		}
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		// Compares dates only and ignores the time of day.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The dragged week with its neighbours, so a drag shows the week it leads to.
		for (int week = -1; week <= 1; week++) {
			// Week -1 sits one width to the left and week 1 one width to the right. At offset 0,
			// only the middle week is on screen.
			drawWeek(canvas, week, week * getWidth() + mDragOffset);
		}
	}

	private void drawWeek(Canvas canvas, int week, float offsetX) {
		float cellWidth = getWidth() / 7f;
		float height = getHeight();
		// The selection circle's radius is 20% of the smaller of the cell width and the view
		// height.
		float radius = Math.min(cellWidth, height) * 0.2f;
		Calendar day = (Calendar) mFirstVisibleDay.clone();
		day.add(Calendar.DATE, 7 * week);
		for (int i = 0; i < 7; i++, day.add(Calendar.DATE, 1)) {
			float centerX = offsetX + (i + 0.5f) * cellWidth;
			// Days after today are drawn in the faded colour and cannot be selected by a tap.
			boolean future = day.after(mToday);
			boolean selected = isSameDay(day, mSelectedDay);

			mTextPaint.setTextSize(12 * mDensity);
			mTextPaint.setColor(future ? COLOR_FUTURE : COLOR_STEP);
			canvas.drawText(mDateTimeInterpreter.interpretWeek(day.get(Calendar.DAY_OF_WEEK)), centerX,
					height * 0.25f, mTextPaint);

			if (selected) {
				canvas.drawCircle(centerX, height * 0.5f, radius, mCirclePaint);
			}
			mTextPaint.setTextSize(14 * mDensity);
			mTextPaint.setColor(selected ? COLOR_SELECTED_TEXT : future ? COLOR_FUTURE : COLOR_TEXT);
			canvas.drawText(mDateTimeInterpreter.interpretDate(day), centerX,
					height * 0.5f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);

			// Days come from mToday at midnight, so this key is the epoch seconds of local
			// midnight and matches the sportDate keys in mStepOfDay.
			Integer step = mStepOfDay.get(String.valueOf(day.getTimeInMillis() / 1000));
			// Days with no entry or zero steps get no label.
			if (step != null && step > 0) {
				mTextPaint.setTextSize(10 * mDensity);
				mTextPaint.setColor(COLOR_SELECTED);
				canvas.drawText(String.valueOf(step), centerX, height * 0.92f, mTextPaint);
			}
		}
	}
}
