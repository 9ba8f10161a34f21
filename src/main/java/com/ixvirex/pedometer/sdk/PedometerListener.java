package com.ixvirex.pedometer.sdk;

/**
 * Unlike IPedListener, onStepCount receives only a step count, with no state.
 */
public interface PedometerListener {

	/**
	 * 计步回调接口
	 * @param steps 计步数
	 */
	public void onStepCount(int steps);

	/**
	 * 运动状态回调接口
	 * @param state 运动状态
	 */
	public void onStateChanged(int state);
	
	/**
	 * 步伐频率回调接口
	 * @param cadence 步伐频率
	 */
	public void onCadenceChanged(float cadence);
	
}
