/*
 * Shows a week of step and calorie totals as a histogram under a scrollable week header, and lets
 * the user look at a single day or share the week. When the header's first visible day changes,
 * the scroll listener queries per-day totals for that week, fills seven bars keyed by weekday
 * index, and sums the week's steps, calories and peak. Those four values are the shared state that
 * the histogram, the two text fields and the share button read. Selecting a day overwrites the
 * text fields with that day's totals, and releasing a touch on the histogram restores the week
 * sums.
 */
package com.ixvirex.sportmusic.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.SportsData;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.MyActionBar;
import com.ixvirex.sportmusic.view.SportStatisticalHistogramData;
import com.ixvirex.sportmusic.view.SportStatisticalHistogramView;
import com.ixvirex.sportmusic.view.WeekHeaderView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SportWeekStatisticalActivity extends BaseActivity {

    private SportStatisticalHistogramView sportStatisticalHistogramView;
    private TextView mWeekStep;
    private TextView mWeekCalories;
    private WeekHeaderView mWeekHeaderView;
    private ArrayList<SportStatisticalHistogramData> mWeekDayList;
    private MyActionBar myActionBar;
    private List<SportsData> mSportDataList;
    private List<SportsData> mSportYearDataList;
    private ImageView mWeekStatisticalShareImg;

    /**
     * Week aggregates, reset and recomputed only in the scroll listener; the histogram touch-up
     * callback and the share button read them, so they hold the values of the last week loaded.
     */
    private int weekStep;
    private int weekCalories;
    private int weekHighestStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sport_week_statistical);
        // initView must run first because initData registers listeners on the views it looks up;
        // in the other order those fields would still be null.
        initView();
        initData();
    }

    private void initView() {

        sportStatisticalHistogramView = (SportStatisticalHistogramView) findViewById(R.id.week_day_histogram_view);
        mWeekStep = (TextView) findViewById(R.id.week_step_tv);
        mWeekCalories = (TextView) findViewById(R.id.week_calories_tv);
        mWeekHeaderView = (WeekHeaderView) findViewById(R.id.week_header_view);
        myActionBar = (MyActionBar) findViewById(R.id.week_statistical_actionbar);
        // The action bar's right button opens the day-detail screen without any extras.
        myActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SportWeekStatisticalActivity.this, SportDayDetailActivity.class);
                startActivity(intent);
            }
        });
        mWeekStatisticalShareImg = (ImageView) findViewById(R.id.week_statistical_share_img);
        // The font is loaded from assets and applied only to the two number fields.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/CMTattooDragon.ttf");
        mWeekStep.setTypeface(typeFace);
        mWeekCalories.setTypeface(typeFace);
    }

    private void initData() {
        mWeekDayList = new ArrayList<SportStatisticalHistogramData>();
        mSportDataList = new ArrayList<SportsData>();


        // getData shows the step and calorie values of the histogram entry it is handed, and on
        // touch-up the fields go back to the week sums in weekStep and weekCalories.
        sportStatisticalHistogramView.setSportListener(new SportStatisticalHistogramView.SportListener() {
            @Override
            public void onTouchUp() {
                mWeekStep.setText(weekStep + "");
                mWeekCalories.setText(weekCalories + "");
            }

            @Override
            public void getData(SportStatisticalHistogramData sportStatisticalHistogramData) {
                mWeekStep.setText(sportStatisticalHistogramData.getStep() + "");
                mWeekCalories.setText(sportStatisticalHistogramData.getCalories() + "");
            }
        });
        Calendar today = Calendar.getInstance();
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DATE);
        // The title starts as today's month and day, with MONTH shifted from zero-based; selecting
        // a day later replaces it.
        myActionBar.setTitle(month + "月" + day + "日");

        mWeekHeaderView.setScrollListener(new WeekHeaderView.ScrollListener() {
            @Override
            public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay,
                                                 Calendar oldFirstVisibleDay) {
                // Clearing the list and zeroing the sums is needed because this callback runs
                // again for every new week; without it bars and totals would pile up across weeks.
                mWeekDayList.clear();
                weekStep = 0;
                weekCalories = 0;
                weekHighestStep = 0;
                int year = newFirstVisibleDay.get(Calendar.YEAR);
                int month = newFirstVisibleDay.get(Calendar.MONTH) + 1;
                int day = newFirstVisibleDay.get(Calendar.DATE);
                newFirstVisibleDay.get(Calendar.DAY_OF_WEEK);
                // Year, one-based month and day are joined with hyphens and no zero padding, and
                // this string is what Tools.getTimeStamp is given below.
                String date = year + "-" + month + "-" + day;
                Log.i("hph", "date=" + date);
                // Seven placeholder bars with zero step and calories, indexed 0 to 6, so days
                // without rows still draw as empty bars.
                for (int i = 0; i < 7; i++) {
                    Tools.getTimeStamp(date);
                    mWeekDayList.add(new SportStatisticalHistogramData(0, 0, i));
                }

                // Rows are queried from the timestamp of the first visible day up to the timestamp
                // of the date Tools.getWeekDate derives from it.
                mSportDataList = DbHelper.getInstance().getSportTotalStep(Tools.getTimeStamp(date), Tools.getTimeStamp(Tools.getWeekDate(Tools.getTimeStamp(date))));
                Log.i("hph", "MondayDate=" + Tools.getTimeStamp(date));
                Log.i("hph", "getWeekDate=" + Tools.getTimeStamp(Tools.getWeekDate(Tools.getTimeStamp(date))));
                Log.i("hph", "getWeekDate==" + Tools.getWeekDate(Tools.getTimeStamp(date)));

                // With no rows the bars stay at zero and the week sums and peak stay 0.
                if (mSportDataList.size() > 0) {
                    weekHighestStep = mSportDataList.get(0).getTotalStep();
                    // Each of the seven bars is checked against every row; a row whose weekday
                    // equals the bar's index fills that bar and is added to the sums. For example,
                    // rows of 3000 and 5000 steps on weekdays 1 and 4 fill bars 1 and 4 and give
                    // weekStep 8000. If two rows share a weekday, the later one's values stay on
                    // the bar but both are summed.
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < mSportDataList.size(); j++) {
                            if (mWeekDayList.get(i).getWeekDay() == Tools.getWeekDay(mSportDataList.get(j).getSportDate())) {
                                mWeekDayList.get(i).setStep(mSportDataList.get(j).getTotalStep());
                                mWeekDayList.get(i).setCalories(Tools.stepCalories(mSportDataList.get(j).getTotalStep()));
                                mWeekDayList.get(i).setWeekDay(Tools.getWeekDay(mSportDataList.get(j).getSportDate()));
                                weekStep = weekStep + mSportDataList.get(j).getTotalStep();
                                weekCalories = weekCalories + Tools.stepCalories(mSportDataList.get(j).getTotalStep());
                                Log.i("hph", "weekDay=" + Tools.getWeekDay(mSportDataList.get(j).getSportDate()));
                                Log.i("hph", "step=" + mSportDataList.get(j).getTotalStep());
                                Log.i("hph", "date=" + mSportDataList.get(j).getSportDate());
                                Log.i("hph", "mSportDataList.size=" + mSportDataList.size());
                                // The peak starts at the first row's total and rises to any larger
                                // matched total, so rows of 3000 then 5000 leave it at 5000.
                                if (mSportDataList.get(j).getTotalStep() > weekHighestStep) {

                                    weekHighestStep = mSportDataList.get(j).getTotalStep();
                                }
                            }
                        }
                    }
                }

                Log.i("hph", "mWeekDayList=" + mWeekDayList.size());

                // The histogram gets the peak, the bars and the daily target, and the fields show
                // the fresh week sums.
                sportStatisticalHistogramView.setWeekHighestStep(weekHighestStep);
                sportStatisticalHistogramView.setData(mWeekDayList);
                sportStatisticalHistogramView.setTargetStep(Tools.getSportTargetStep());
                mWeekStep.setText(weekStep + "");
                mWeekCalories.setText(weekCalories + "");

            }
        });
        // Picking a day loads only that day's totals into the title and text fields; the histogram
        // and the week sums are untouched, so a later touch-up on the histogram switches the
        // fields back to the week.
        mWeekHeaderView.setDateSelectedChangeListener(new WeekHeaderView.DateSelectedChangeListener() {
            @Override
            public void onDateSelectedChange(Calendar oldSelectedDay, Calendar newSelectedDay) {

                int year = newSelectedDay.get(Calendar.YEAR);
                int month = newSelectedDay.get(Calendar.MONTH) + 1;
                int day = newSelectedDay.get(Calendar.DATE);
                String date = year + "-" + month + "-" + day;
                myActionBar.setTitle(month + "月" + day + "日");
                mSportDataList = DbHelper.getInstance().getSportTotalStep(Tools.getTimeStamp(date));
                // An empty result shows zeros rather than leaving the previous day's numbers.
                if (mSportDataList.size() > 0) {
                    mWeekStep.setText(mSportDataList.get(0).getTotalStep() + "");
                    mWeekCalories.setText(Tools.stepCalories(mSportDataList.get(0).getTotalStep()) + "");
                } else {
                    mWeekStep.setText("0");
                    mWeekCalories.setText("0");
                }
            }
        });

        // The share screen receives the bar list as a Serializable extra plus the three week
        // aggregates, so it draws the same week without querying the database.
        mWeekStatisticalShareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SportWeekStatisticalActivity.this, SportWeekStatisticalShareActivity.class);
                intent.putExtra("weekList", mWeekDayList);
                intent.putExtra("weekStep", weekStep);
                intent.putExtra("weekCalories", weekCalories);
                intent.putExtra("weekHighestStep", weekHighestStep);
                startActivity(intent);
            }
        });
        // Rows from the date Tools.getYearDate returns up to today are fetched once and handed to
        // the header.
        mSportYearDataList = DbHelper.getInstance().getSportTotalStep(Tools.getTimeStamp(Tools.getYearDate()), Tools.getTimeStamp(Tools.getTodaySportDate()));
        Log.i("zhangsan", "mSportYearDataList year:" + Tools.getYearDate() + " today:" + Tools.getTodaySportDate());
        mWeekHeaderView.setSportList(mSportYearDataList);
    }

}
