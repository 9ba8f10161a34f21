/*
 * Integer codes for statistics action kinds, numbered 1 to 6, with the same names and values as
 * the message codes 1 to 6 in ZYAgentShadow.
 */
package com.obtezo.appStatistics.custom;

public class ActionType {
	public static final int APP_START = 1;
	public static final int APP_EXIT_DURATION = 2;
	public static final int SEND_INFO = 3;
	public static final int PAGE_DURATION = 4;
	public static final int EVENT_STATISTICS = 5;
	public static final int ERROR_CATCH = 6;
}
