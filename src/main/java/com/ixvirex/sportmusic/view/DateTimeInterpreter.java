/*
 * Contract for turning a Calendar, an hour or a week number into display text.
 */
package com.ixvirex.sportmusic.view;

import java.util.Calendar;

public interface DateTimeInterpreter {
	public String interpretDate(Calendar date);
	public String interpretTime(int hour);
	public String interpretWeek(int week);
}
