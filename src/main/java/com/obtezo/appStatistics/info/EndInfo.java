package com.obtezo.appStatistics.info;

/**
 * A finished session (its start and end) and the time the next one started.
 */
public class EndInfo {
	private long startTime;
	private long endTime;
	private long currentTime;

	public EndInfo(long startTime, long endTime, long currentTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.currentTime = currentTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getCurrentTime() {
		return currentTime;
	}
}
