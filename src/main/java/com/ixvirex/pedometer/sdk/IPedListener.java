package com.ixvirex.pedometer.sdk;

/**
 * Motion state codes; the values 0 to 2 equal PedProcessor's PED_STATE_STATIONARY, WALKING and
 * RUNNING constants.
 */
public interface IPedListener {

	public int STATIONARY = 0;

	public int WALK = 1;

	public int RUN = 2;

	public int FAST_WALK = 3;

	public int FAST_RUN = 4;

	/**
	 * 计步回调接口
	 * 
	 * @param step
	 *            检测到的步数
	 * @param state
	 *            运动状态
	 */
	public void onStepDetected(int step, int state);

	/**
	 * 运动状态改变回调接口
	 * 
	 * @param state
	 *            新的运动状态
	 */
	public void onStateChanged(int state);
	
	/**
	 * 步伐频率回调接口
	 * 
	 * @param cadence
	 *            新的步伐频率
	 */
	public void onCadenceChanged(float cadence);

}
