/*
 * Draws a one-week step bar chart in a view and reports which bar the finger is over. Layout
 * constants are design units out of 1080, and every position is rescaled by the measured width or
 * height divided by 1080, using integer arithmetic. setData, setTargetStep and setWeekHighestStep
 * supply the values. onDraw paints the date band, the axis labels and the bars, then the baseline
 * and the target line. onTouchEvent only records the finger position and asks for a redraw; the
 * hit test and the listener callback happen inside drawColumn during that redraw, so getData fires
 * once per frame while a bar is pressed.
 */
package com.ixvirex.sportmusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixvirex.sportmusic.R;

import java.util.ArrayList;

/**
 * 运动统计柱状图
 */
public class SportStatisticalHistogramView extends View {

  /**
   * Sizes here are design units out of 1080, scaled by the view's height for vertical values and
   * by its width for horizontal ones; e.g. a 720-pixel-wide view gets a left border of
   * 132*720/1080 = 88 pixels.
   */
  private static final int BOTTOM_DATE_HEIGHT = 123;// 底部日期所占的高度
  private static final int BORDER_LEFT_WIDTH = 132;// 柱状图左边界所占用的宽度
  private static final int BORDER_RIGHT_WIDTH = 60;// 柱状图右边界所占用的宽度
  private static final int TEXT_SIZE = 30;// 底部日期文字大小
  private static final int COLUMN_WIDTH_WEEK = 72;// 周柱状图柱子宽度
  private static final int COLUMN_INTERVAL = 48;// 柱子之间的间隔
  private static final int COLOR_BACKGROUND = 0xff2f2f2f;// 点容器的背景颜色
  private static final int COLOR_COLUMN_SELECT = 0xfff1855f;// 选中条形图表颜色
  private static final int COLOR_COLUMN_UNSELECT = 0xffd65325;// 未选中条形图的颜色
  private static final int COLOR_LINE = 0x7fffffff;// 边界线的颜色
  private static final int COLOR_DATE = 0xffffffff;// 底部日期的颜色
  /**
   * Used until setTargetStep is called; the axis shows it as 1000/1000F + "k", i.e. "1.0k".
   */
  private static final int DEFAULT_TARGET_STEP = 1000;

  private String[] weekDay;// 底部的星期

  private int mColumnWidth = COLUMN_WIDTH_WEEK;// 用于设置当前页面的条容器宽度
  private int mBackgroundColor = COLOR_BACKGROUND;// 整个空间的背景颜色值

  private Paint mBackgroundPaint;// 柱子的底框画笔
  private Paint mColumnPaint;// 柱子画笔
  private Paint mLinePaint;// 线画笔
  private Paint mDatePaint;// 文字画笔
  private ArrayList<SportStatisticalHistogramData> mWeekDayList;
  // 用于记录每天的数据
  private int mTargetStep = DEFAULT_TARGET_STEP;// 用于设置目标值
  private int mMaxStep = mTargetStep * 2;// 默认为2倍的目标值
  /**
   * Scale reference together with mTargetStep: the chart's full height stands for 1.2 times
   * whichever of the two is larger.
   */
  private int weekHighestStep;

  private int mViewWidth;// 控件的宽度
  private int mViewHeight;// 控件的高度

  private boolean isDown;// 手指是否接触屏幕
  /**
   * -1 lies left of every bar, so no bar is selected before the first touch.
   */
  private float mTouchX = -1;// 接收手指所触摸的位置
  private SportListener mSportListener;// 接口回调
  /**
   * Written by drawBackground and read by drawColumn, so drawBackground must run first in each
   * onDraw.
   */
  private float targetLineHeight;// 目标线的高度

  /**
   * 设置日期选择的回调接口
   * 
   * @param sportListener
   */
  public void setSportListener(SportListener sportListener) {
    // May be null, in which case both callbacks are skipped.
    this.mSportListener = sportListener;
  }

  /**
   * 用于接收传递过来的目标步数
   * 
   * @param targetStep
   *            目标步数
   */
  public void setTargetStep(int targetStep) {
    // Only stored here; the chart picks it up at the next redraw, for example one triggered by
    // setData.
    this.mTargetStep = targetStep;
  }

  /**
   * 用于接收传递过来的一周的最大步数
   * 
   * @param weekHighestStep
   *            本周的最大步数
   */
  public void setWeekHighestStep(int weekHighestStep) {
    // Like the target, this does not redraw; it is used at the next onDraw.
    this.weekHighestStep = weekHighestStep;
  }

  /**
   * 接口回调，当手指松开和接收日期传递，可以在使用的在实现接口
   *
   */
  public interface SportListener {

    /**
     * 手指松开时回调
     */
    void onTouchUp();

    /**
     * 手指接触状态下获取所点击的日期的数据
     * 
     * @param data
     *            柱状图所点击的日期
     */
    void getData(SportStatisticalHistogramData data);

  }

  public SportStatisticalHistogramView(Context context) {
    super(context);
    init();
  }

  public SportStatisticalHistogramView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * 初始化所要使用的画笔和数据
   */
  private void init() {
    mWeekDayList = new ArrayList<SportStatisticalHistogramData>();
    mBackgroundPaint = new Paint();
    mBackgroundPaint.setStrokeWidth(0.1F * mColumnWidth);
    mBackgroundPaint.setColor(mBackgroundColor);
    mBackgroundPaint.setStyle(Paint.Style.FILL);
    mBackgroundPaint.setAntiAlias(true);

    mLinePaint = new Paint();
    mLinePaint.setStrokeWidth(1F);
    mLinePaint.setColor(COLOR_LINE);
    mLinePaint.setStyle(Paint.Style.STROKE);
    mLinePaint.setAntiAlias(true);

    mColumnPaint = new Paint();
    mColumnPaint.setStrokeWidth(0.1F * mColumnWidth);
    mColumnPaint.setColor(COLOR_COLUMN_UNSELECT);
    mColumnPaint.setStyle(Paint.Style.FILL);
    mColumnPaint.setAntiAlias(true);

    mDatePaint = new Paint();
    mDatePaint.setColor(COLOR_DATE);
    // Base size only; drawBackground replaces it with a width-scaled size on every draw.
    mDatePaint.setTextSize(TEXT_SIZE);
    mDatePaint.setAntiAlias(true);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The raw spec sizes are kept, so every later coordinate is relative to whatever size the
    // parent offered.
    mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
    mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Order matters: drawBackground sets targetLineHeight and the scaled text size that drawColumn
    // then relies on.
    drawBackground(canvas);
    drawColumn(canvas);
  }

  /**
   * 绘制底部的日期容器和上部分的柱子容器
   * 
   * @param canvas
   */
  private void drawBackground(Canvas canvas) {

    // 整个背景区域（未绘制）
    Path path = new Path();
    path.addRect(0, 0, mViewWidth, mViewHeight, Path.Direction.CCW);

    // 绘制日期选择容器
    Path path1 = new Path();
    // The date band fills the bottom 123/1080 of the height; on a view 1080 pixels tall it spans y
    // 957 to 1080.
    path1.addRect(0, mViewHeight - mViewHeight * BOTTOM_DATE_HEIGHT / 1080, mViewWidth, mViewHeight,
        Path.Direction.CCW);
    canvas.drawPath(path1, mBackgroundPaint);

    // 绘制左侧的步数标签
    String step = "步数";
    float stepTextLength = mDatePaint.measureText(step);
    // Width-scaled text size, e.g. 30*720/1080 = 20 on a 720-pixel-wide view; it stays on the
    // paint for the rest of the draw and for later draws.
    mDatePaint.setTextSize(mViewWidth * TEXT_SIZE / 1080);
    // The label starts half a text size left of the left border's midpoint, which roughly centres
    // it there, and sits half a text size above the date band.
    canvas.drawText(
        getResources().getString(R.string.step),
        mViewWidth * BORDER_LEFT_WIDTH / 1080 / 2 - (mViewWidth * TEXT_SIZE / 1080 / 2),
        mViewHeight - mViewHeight * BOTTOM_DATE_HEIGHT / 1080
            - (mViewHeight * TEXT_SIZE / 1080 / 2), mDatePaint);

    String weekStep = "10k";
    float weekStepTextLength = mDatePaint.measureText(weekStep);// 获取文字的宽度
    float y;
    // The scale is 1.2 times the larger of target and weekly maximum, which leaves headroom above
    // the tallest bar. Example: target 1000, weekly maximum 800, chart area 957 pixels tall gives
    // y = (1 - 1000/1200) * 957 ≈ 159.5.
    if (mTargetStep >= weekHighestStep) {
      y =
          (1 - (mTargetStep / (mTargetStep * 1.2F)))
              * (mViewHeight - mViewHeight * BOTTOM_DATE_HEIGHT / 1080);
    } else {
      y =
          (1 - (mTargetStep / (weekHighestStep * 1.2F)))
              * (mViewHeight - mViewHeight * BOTTOM_DATE_HEIGHT / 1080);
    }
    targetLineHeight = y;
    // The target label's baseline is the target line itself, so the text sits just above the line.
    canvas.drawText(mTargetStep / 1000F + "k", mViewWidth * BORDER_LEFT_WIDTH / 1080 / 2
        - (mViewWidth * TEXT_SIZE / 1080 / 2), y, mDatePaint);
    Log.i("hph11", "mTargetStep=" + mTargetStep);
    Log.i("hph11", "weekHighestStep=" + weekHighestStep);

    // 绘制底部的日期
    weekDay = getResources().getStringArray(R.array.week_day);
    for (int i = 0; i < weekDay.length; i++) {
      // Label x is the column's centre minus half the text size; at width 1080, day 0 starts at
      // 132 + 48 + 36 - 15 = 201.
      float l = mColumnWidth * mViewWidth / 1080 * i + mViewWidth * COLUMN_INTERVAL / 1080
          * (i + 1) + mColumnWidth * mViewWidth / 1080 / 2 + mViewWidth * BORDER_LEFT_WIDTH / 1080
          - (mViewWidth * TEXT_SIZE / 1080 / 2);
      mDatePaint.measureText(weekDay[i]);
      // The baseline sits half a text size below the middle of the date band, which roughly
      // centres text of that size vertically.
      canvas.drawText(weekDay[i], l, mViewHeight
          - (mViewHeight * BOTTOM_DATE_HEIGHT / 1080 / 2 - mViewHeight * TEXT_SIZE / 1080 / 2),
          mDatePaint);
    }

  }

  /**
   * 绘制柱状图
   * 
   * @param canvas
   */
  private void drawColumn(Canvas canvas) {
    // 绘制柱子
    RectF rectF = new RectF();
    // One bar per data item, laid out left to right starting after the left border.
    for (int i = 0; i < mWeekDayList.size(); i++) {
      // 用于判断是当前所选择的日期
      float excursionX = mColumnWidth * mViewWidth / 1080 * i + (mViewWidth * COLUMN_INTERVAL / 1080)
          * (i + 1) + mViewWidth * BORDER_LEFT_WIDTH / 1080;
      float excursionXMax =
          mColumnWidth * mViewWidth / 1080 * (i + 1) + (mViewWidth * COLUMN_INTERVAL / 1080)
              * (i + 1) + mViewWidth * BORDER_LEFT_WIDTH / 1080;

      // 当选中x坐标时设置当前的选中颜色
      if ((excursionX <= mTouchX && mTouchX <= excursionXMax) && isDown) {
        mColumnPaint.setColor(COLOR_COLUMN_SELECT);
        if (mSportListener != null) {
          mSportListener.getData(mWeekDayList.get(i));
        }
      } else {
        mColumnPaint.setColor(COLOR_COLUMN_UNSELECT);
      }

      // 设置每个条形图的位置和大小
      float left = mColumnWidth * mViewWidth / 1080 * i + mViewWidth * COLUMN_INTERVAL / 1080
          * (i + 1) + mViewWidth * BORDER_LEFT_WIDTH / 1080;
      float top = mViewHeight - mViewHeight * BOTTOM_DATE_HEIGHT / 1080;
      float yHeight;
      // Uses the same scale as the target line; e.g. 600 steps with target 1000 and weekly maximum
      // 800 gives a top at half the chart height. A step count above 1.2 times the scale gives a
      // negative top.
      if (mTargetStep >= weekHighestStep) {
        yHeight =
            (1 - (mWeekDayList.get(i).getStep() / (mTargetStep * 1.2F))) * (top);
      } else {
        yHeight =
            (1 - (mWeekDayList.get(i).getStep() / (weekHighestStep * 1.2F))) * (top);
      }
      float right =
          mColumnWidth * mViewWidth / 1080 * (i + 1) + (mViewWidth * COLUMN_INTERVAL / 1080)
              * (i + 1) + mViewWidth * BORDER_LEFT_WIDTH / 1080;
      float bottom = mViewHeight - mViewHeight * BOTTOM_DATE_HEIGHT / 1080;

      // Bars fill from the computed top down to the upper edge of the date band; zero steps gives
      // a bar with no height.
      rectF.set(left, yHeight, right, bottom);
      canvas.drawRect(rectF, mColumnPaint);
    }

    // 绘制底部横线和目标线
    Path bottomLinePath = new Path();
    // The baseline runs from the left border to the right border along the top of the date band.
    bottomLinePath.moveTo(mViewWidth * BORDER_LEFT_WIDTH / 1080, mViewHeight
        - mViewHeight * BOTTOM_DATE_HEIGHT / 1080);
    bottomLinePath.lineTo(mViewWidth - mViewWidth * BORDER_RIGHT_WIDTH / 1080, mViewHeight
        - mViewHeight * BOTTOM_DATE_HEIGHT / 1080);
    canvas.drawPath(bottomLinePath, mLinePaint);

    Path topLinePath = new Path();
    // The target line uses the height computed in drawBackground during this same onDraw.
    topLinePath.moveTo(mViewWidth * BORDER_LEFT_WIDTH / 1080, targetLineHeight);
    topLinePath.lineTo(mViewWidth - mViewWidth * BORDER_RIGHT_WIDTH / 1080, targetLineHeight);
    canvas.drawPath(topLinePath, mLinePaint);

  }

  /**
   * 接收柱状图的数据
   * 
   * @param data
   *            柱状图一周的步数和日期数据集合
   */
  public void setData(ArrayList<SportStatisticalHistogramData> data) {
    // Clearing first means null or empty data empties the chart.
    mWeekDayList.clear();
    if (data != null && data.size() != 0) {
      for (int i = 0; i < data.size(); i++) {
        // Item references go into the view's own list, so later changes to the caller's list are
        // not seen until the next setData.
        mWeekDayList.add(data.get(i));
      }
    }
    Log.i("hph", "SportStatisticalHistogramData setData");
    // Asks for a redraw so the new bars appear.
    invalidate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    // Only the finger's x is kept and y is ignored, so touching anywhere in a bar's column,
    // including the date band, selects that bar.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        isDown = true;
        mTouchX = event.getX();
        invalidate();
        break;
      // Lifting or cancelling clears isDown, so the next redraw paints every bar unselected;
      // onTouchUp fires before that redraw.
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        isDown = false;
        mTouchX = event.getX();
        if (mSportListener != null) {
          mSportListener.onTouchUp();
        }
        invalidate();
        break;
      case MotionEvent.ACTION_MOVE:
        isDown = true;
        mTouchX = event.getX();
        invalidate();
        break;
    }

    // Returning true for every event keeps the following move and up events coming to this view.
    return true;
  }
}
