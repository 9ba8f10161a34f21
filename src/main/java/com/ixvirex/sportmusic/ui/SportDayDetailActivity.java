/*
 * Shows one day's step and calorie totals and the user's percentile rank, with a week header to
 * pick the day. Picking a date builds a year-month-day string, converts it with
 * Tools.getTimeStamp, and uses that key twice. One use is an asynchronous rank lookup through
 * DbHelper that fills both percent labels. The other is a synchronous local read that fills the
 * step and calorie labels. The openid used for ranking is resolved once in initData, preferring a
 * cached WeChat openid over the DroiAccount one.
 */
package com.ixvirex.sportmusic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixvirex.account.shared.DroiAccount;
import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.SportsData;
import com.ixvirex.sportmusic.bean.Rank;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.MyActionBar;
import com.ixvirex.sportmusic.view.WeekHeaderView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SportDayDetailActivity extends BaseActivity {

	private static final String TAG = "SportDayDetailActivity";
	private WeekHeaderView mWeekHeaderView;
	private MyActionBar mActionBar;

	private TextView mBeyondUserStepPercentTV;
	private TextView mBeyondUserCaloriesPercentTV;
	private TextView mEverydayStepTv;
	private TextView mEverydayCaloriesTv;
	private List<SportsData> mSportDataList;
	/**
	 * Set in initData after assignViews registers the listener; the listener reads it only when a
	 * date is picked.
	 */
	private String openId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_daydetail);
		assignViews();

		initData();

	}

	private void assignViews() {
		mActionBar = (MyActionBar) findViewById(R.id.actionbar);
		Calendar ca = Calendar.getInstance();
		int month = ca.get(Calendar.MONTH) + 1;
		final int day = ca.get(Calendar.DAY_OF_MONTH);
		// The title starts with today's month and day, which are unpadded numbers, and is
		// rewritten on every date change.
		mActionBar.setTitle(month + "月" + day + "日");
		mWeekHeaderView = (WeekHeaderView) findViewById(R.id.weekheaderview);

		mWeekHeaderView
				.setDateSelectedChangeListener(new WeekHeaderView.DateSelectedChangeListener() {

					@Override
					public void onDateSelectedChange(Calendar oldday,
							Calendar newSelect) {
						Log.i("devlog", "oldday==" + oldday.getTime());
						Log.i("devlog", "newSelect==" + newSelect.getTime());

						int year = newSelect.get(Calendar.YEAR);
						int month = newSelect.get(Calendar.MONTH)+1;
						int day = newSelect.get(Calendar.DAY_OF_MONTH);
						// Parts are not zero padded, so a single-digit month or day appears as one
						// digit; Tools.getTimeStamp must accept that form.
						String date=year+"-"+month+"-"+day;
						Log.i(TAG,"date="+Tools.getTimeStamp(date));

						mActionBar.setTitle(month + "月" + day + "日");
						DbHelper.getInstance().getDailyRankPercent(openId, Tools.getTimeStamp(date),
								new DroiCallback<Rank.Response>() {
							@Override
									public void result(Rank.Response response, DroiError droiError) {
										Log.i(TAG, "droiError.isOk()=" + droiError.isOk());
										if (droiError.isOk()){
											Log.i(TAG, "response=" + response);
											SportsData sportsData = response.sportsData;
											Log.i("tracelog", "response.sportsData=" + response.sportsData);
											// The server percent is a fraction: 0.734 times 100
											// rounds to 73, which is stored and shown in both the
											// step and calorie labels.
											float percent = sportsData.getPercent();
											Log.i(TAG, "getPercent=" + sportsData.getPercent());
											int percent1 = Math.round(percent * 100);
											Log.i("tracelog", "percent=" + percent1);
											Tools.setBeyondUserPercent(percent1);
											mBeyondUserStepPercentTV.setText(getString(
													R.string.beyond_user_step_format, percent1));
											mBeyondUserCaloriesPercentTV.setText(getString(
													R.string.beyond_user_calories_format, percent1));
										} else{
											Log.i(TAG,"droiError="+droiError.toString());
											Log.i(TAG, "droiErrorCode=" + droiError.getCode());
										}

									}
						});
						// Local data is read on the calling thread and may be shown before the
						// rank callback arrives.
						mSportDataList = DbHelper.getInstance().getSportTotalStep(Tools.getTimeStamp(date));
						// Only the first entry is used; an empty result shows zeros for both steps
						// and calories.
						if(mSportDataList.size()>0){
							mEverydayStepTv.setText(mSportDataList.get(0).getTotalStep() + "");
							mEverydayCaloriesTv.setText(Tools.stepCalories(mSportDataList.get(0).getTotalStep().intValue()) + "");
						}else{
							mEverydayStepTv.setText("0");
							mEverydayCaloriesTv.setText("0");
						}

					}
				});

		// Right action bar button opens the weekly statistics screen.
		mActionBar.setOnRightButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SportDayDetailActivity.this,
						SportWeekStatisticalActivity.class);
				startActivity(intent);
			}
		});
		// These labels are assigned after the date listener is registered, which works because the
		// listener only touches them when it runs.
		mBeyondUserStepPercentTV = (TextView) findViewById(R.id.beyond_user_step_percent_tv);
		mBeyondUserCaloriesPercentTV = (TextView) findViewById(R.id.beyond_user_calories_percent_tv);
		mEverydayStepTv = (TextView) findViewById(R.id.everyday_step_tv);
		mEverydayCaloriesTv = (TextView) findViewById(R.id.everyday_calories_tv);

	}

	private void initData() {
		// Empty or null WeChat openid falls back to the DroiAccount openid.
		openId = Tools.getWeChatOpenid();
		if (TextUtils.isEmpty(openId)) {
			openId = DroiAccount.getInstance(this).getOpenId();
		}
		// Starts empty and is replaced by each date selection's query result.
		mSportDataList=new ArrayList<>();
	}

}
