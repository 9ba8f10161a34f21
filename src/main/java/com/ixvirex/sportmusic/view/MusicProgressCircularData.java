/*
 * Mutable holder for a single song playback time, set through the constructor or the setter.
 */
package com.ixvirex.sportmusic.view;

public class MusicProgressCircularData {
	// 歌曲播放的时间
	private int songTime;

	public MusicProgressCircularData(int songTime) {
		this.songTime = songTime;
	}
	
	public MusicProgressCircularData() {
	}

	public int getSongTime() {
		return songTime;
	}

	public void setSongTime(int songTime) {
		this.songTime = songTime;
	}
	
}
