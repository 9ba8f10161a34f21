/*
 * Wraps a native step detector. The static block loads the JNI library, detectStep feeds it
 * timestamped acceleration samples, and the native side reports steps, motion state and cadence by
 * calling the private on* methods. Each of those methods passes the event to every registered
 * IPedListener. The listener list is the only shared Java state, and every access to it locks the
 * list itself.
 */
package com.ixvirex.pedometer.sdk;

import java.util.ArrayList;
import java.util.List;

public class PedProcessor {

	public static final int PED_STATE_STATIONARY = 0;

	public static final int PED_STATE_WALKING = 1;

	public static final int PED_STATE_RUNNING = 2;

	public static final int STEP_SENSITIVTY_LOW = 0;

	public static final int STEP_SENSITIVTY_MEDIUM = 1;

	public static final int STEP_SENSITIVTY_HIGH = 2;

	private List<IPedListener> mListeners = new ArrayList<IPedListener>();

	static {
		// Runs once when the class is first loaded, so the native methods below are bound before
		// any instance can call them.
		System.loadLibrary("mcube_lib_ped_jni");
	}

	public PedProcessor() {

	}

	/**
	 * 注册Pedometer事件监听器
	 * 
	 * @param listener
	 *            需要注册的Pedometer事件监听器
	 */
	public void registerListener(IPedListener listener) {
		synchronized (mListeners) {
			// Registering the same listener twice is ignored, so each listener receives each event
			// once.
			if (!mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	/**
	 * 删除Pedometer事件监听器
	 * 
	 * @param listener
	 *            需要删除的Pedometer事件监听器
	 */
	public void unregisterListener(IPedListener listener) {
		synchronized (mListeners) {
			if (mListeners.contains(listener)) {
				mListeners.remove(listener);
			}
		}
	}

	public boolean detectStep(long timestamp, float accX, float accY, float accZ) {
		return nativeDetectStep(timestamp, accX, accY, accZ);
	}

	public native boolean open();

	public native boolean close();

	public native boolean isOpen();

	public native boolean nativeDetectStep(long timestamp_ns, float xdata, float ydata, float zdata);

	// Called from native code.
	private void onStepDetected(int count, int state) {
		// Holding the lock while iterating stops other threads from registering or unregistering
		// mid-dispatch.
		synchronized (mListeners) {
			for (IPedListener listener : mListeners) {
				listener.onStepDetected(count, state);
			}
		}
	}

	// Called from native code.
	private void onStateChanged(int newState) {
		synchronized (mListeners) {
			for (IPedListener listener : mListeners) {
				listener.onStateChanged(newState);
			}
		}
	}
	
	// Called from native code.
	private void onCadenceChanged(float newCadence) {
		synchronized (mListeners) {
			for (IPedListener listener : mListeners) {
				listener.onCadenceChanged(newCadence);
			}
		}
	}

}
