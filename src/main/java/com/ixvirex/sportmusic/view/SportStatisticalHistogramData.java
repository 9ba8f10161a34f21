package com.ixvirex.sportmusic.view;

import java.io.Serializable;

/**
 * One bar of the week histogram: the day's steps, calories and weekday (0 = Sunday ... 6 =
 * Saturday, as Tools.getWeekDay numbers them). Serializable because the week goes to the share
 * card as an intent extra.
 */
public class SportStatisticalHistogramData implements Serializable {

	private int step;
	private int calories;
	private int weekDay;

	public SportStatisticalHistogramData(int step, int calories, int weekDay) {
		this.step = step;
		this.calories = calories;
		this.weekDay = weekDay;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public int getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(int weekDay) {
		this.weekDay = weekDay;
	}
}
