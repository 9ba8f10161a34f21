/*
 * Callback that receives a step-pace value as a float.
 */
package com.ixvirex.sportmusic.listener;

public interface StepPaceListener {

	public void getStepPace(float stepPace);
	
	
}
