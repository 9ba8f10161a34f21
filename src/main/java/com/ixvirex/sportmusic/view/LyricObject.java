/*
 * Plain holder for one lyric line's text and its timing integers.
 */
package com.ixvirex.sportmusic.view;

// 该类用于储存每行帧信息
public class LyricObject {
	public String lrc;
	public int begintime;
	public int endtime;
	public int timeline;
}
