/*
 * Draws song progress as a shallow arc along the bottom edge of the view. onMeasure records the
 * view size. setTotalTime stores the total and setData stores the played time, and only setData
 * requests a redraw. Each onDraw paints a filled wedge, then a background stroke, then a white
 * progress stroke, all on the same very large oval whose top reaches into the view.
 */
package com.ixvirex.sportmusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixvirex.sportmusic.tools.Tools;

public class MusicProgressCircularView extends View {

    private final static String TAG = "MusicProgressCircularView";

    /**
     * 默认实心背景颜色
     */
    private static final int COLOR_SOILD_BACKGROUND_CIRCULAR = 0xFFD65325;

    /**
     * 默认背景弧线颜色
     */
    private static final int COLOR_BACKGROUND_CIRCULAR = 0xFFFF7443;

    /**
     * 默认白色 进度颜色
     */
    private static final int COLOR_CIRCULAR = 0xFFFFFFFF;
    /**
     * 默认线宽
     */
    private static final float STROKEWIDTH = 3f;

    /**
     * 要传入的MusicProgressCircularData数据
     */
    private MusicProgressCircularData musicProgressCircularData;

    /**
     * 画笔
     */
    private Paint mPaint;

    /**
     * 背景画笔
     */
    private Paint mPaintBackground;

    /**
     * 背景轮廓画笔
     */
    private Paint mPaintSoildBackground;

    /**
     * 控件宽度
     */
    private int mViewWidth;

    /**
     * 控件高度
     */
    private int mViewHeight;

    /**
     * 总时长
     */
    private int mTotalTime;

    /**
     * 已播放时长
     */
    private int mSongTime;

    public MusicProgressCircularView(Context context) {
        super(context);
        init();
    }

    public MusicProgressCircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The order sets the layering: the filled wedge first, the background stroke over it, and
        // the progress stroke last so it stays visible.
        drawMusicProgressSoildCircularBackground(canvas);
        drawMusicProgressCircularBackground(canvas);
        drawMusicProgressCircular(canvas);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes are read from the measure specs, not from the final measured size, and all
        // three draw methods build their oval from them.
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    private void init() {
        musicProgressCircularData = new MusicProgressCircularData();
        mPaintSoildBackground = new Paint();
        mPaintSoildBackground.setStrokeWidth(STROKEWIDTH);
        mPaintSoildBackground.setColor(COLOR_SOILD_BACKGROUND_CIRCULAR);
        mPaintSoildBackground.setStyle(Paint.Style.FILL);
        mPaintSoildBackground.setAntiAlias(true);

        mPaintBackground = new Paint();
        mPaintBackground.setStrokeWidth(STROKEWIDTH);
        mPaintBackground.setColor(COLOR_BACKGROUND_CIRCULAR);
        mPaintBackground.setStyle(Paint.Style.STROKE);
        mPaintBackground.setAntiAlias(true);

        mPaint = new Paint();
        mPaint.setStrokeWidth(STROKEWIDTH);
        mPaint.setColor(COLOR_CIRCULAR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    /**
     * 画歌曲播放的轮廓
     *
     * @param canvas
     */
    public void drawMusicProgressSoildCircularBackground(Canvas canvas) {
        // The oval is centred horizontally on the view, and its top edge sits a little above the
        // bottom edge of the view while the rest extends far below, so only the top of the oval
        // shows. Android counts angles clockwise from 3 o'clock, so 270 is the top; this fills the
        // pie slice from 256 to 284 degrees because useCenter is true.
        RectF oval1 = new RectF(mViewWidth / 2 - Tools.dip2px(985), mViewHeight - Tools.dip2px(110), mViewWidth + (Tools.dip2px(985) - mViewWidth / 2), mViewHeight + Tools.dip2px(1858));
        canvas.drawArc(oval1, 256, 28, true, mPaintSoildBackground);// 小弧形
    }

    /**
     * 画歌曲播放的背景
     *
     * @param canvas
     */
    public void drawMusicProgressCircularBackground(Canvas canvas) {
        RectF oval1 = new RectF(mViewWidth / 2 - Tools.dip2px(985), mViewHeight - Tools.dip2px(110.5f), mViewWidth + (Tools.dip2px(985) - mViewWidth / 2), mViewHeight + Tools.dip2px(1858));
        canvas.drawArc(oval1, 258, 25, false, mPaintBackground);// 小弧形
    }


    /**
     * 画歌曲播放进度
     *
     * @param canvas
     */
    public void drawMusicProgressCircular(Canvas canvas) {
        // With no total set, or a total of zero, no progress is drawn, which also keeps the
        // division below from dividing by zero.
        if (mTotalTime > 0) {
            // 已走角度 = mSongTime/(mTotalTime*1000) * 整段弧线角度
            // 绘制一个矩形
            RectF oval1 = new RectF(mViewWidth / 2 - Tools.dip2px(985), mViewHeight - Tools.dip2px(110.5f), mViewWidth + (Tools.dip2px(985) - mViewWidth / 2), mViewHeight + Tools.dip2px(1858));
            // 绘制一个新的进度
            double angle = Math.asin(mViewWidth / 2.0 / Tools.dip2px(979)) / Math.PI * 180;
            // angle is half the sweep that spans the view width: it is the asin of half the width
            // over Tools.dip2px(979), converted to degrees, so that ratio must not exceed 1. The
            // arc is centred on 270; for example, a ratio of 0.5 gives an angle of 30 and a start
            // of 240 degrees.
            double angleStart = 270 - angle;
            // mSongTime is divided by mTotalTime times 1000, so the played time is expected in
            // thousandths of the unit of the total. Example: a total of 200 and a played time of
            // 100000 give 0.5 of the 60-degree span, a sweep of 30 degrees.
            canvas.drawArc(oval1, (float) angleStart, (float) (mSongTime / (float) (mTotalTime * 1000) * (2 * angle)), false, mPaint);
        }
    }

    /**
     * 同步数据到UI
     *
     * @param songTime
     */
    public void setData(int songTime) {
        this.mSongTime = songTime;
        invalidate();
    }

    /**
     * 同步到音乐的总时长
     *
     * @param mTotalTime
     */
    public void setTotalTime(int mTotalTime) {
        // Does not call invalidate; the new total shows at the next setData or redraw.
        this.mTotalTime = mTotalTime;
    }
}
