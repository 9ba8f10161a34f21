/*
 * Runs an Android service that streams accelerometer readings at the fastest rate into a
 * PedProcessor and relays its step, state and cadence events to a single client callback. onCreate
 * wires up the sensor and the processor, and onSensorChanged feeds each sample in. The
 * IPedListener methods keep running values and forward them, and onDestroy tears everything down.
 * Clients reach the instance through PedBinder after binding.
 */
package com.ixvirex.pedometer.sdk;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class PedService extends Service implements IPedListener, SensorEventListener {

	private static final String TAG = "PedService";

	private PedBinder mBinder;

	private SensorManager mSensorManager;

	private Sensor mSensor;

	private PedProcessor mPedProcessor;

	private IPedListener mCallback;

	private int steps = 0;

	private int state = 0;

	private float step_pace = 0;

	interface ICallback {
		void onStepDetected(int steps);

		void onStateChanged(int state);
	}

	public class PedBinder extends Binder {

		public Service getService() {
			return PedService.this;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "---PedService onBind---");
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "---PedService onCreate---");
		mBinder = new PedBinder();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The sensor is registered before mPedProcessor exists, which is why onSensorChanged
		// checks it for null.
		mSensorManager.registerListener(PedService.this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
		mPedProcessor = new PedProcessor();
		mPedProcessor.registerListener(this);
		mPedProcessor.open();
	}

	@Override
	public void onStateChanged(int state) {
		this.state = state;
		if (mCallback != null) {
			mCallback.onStateChanged(this.state);
		}
	}
	
	@Override
	public void onCadenceChanged(float newCadence) {
		this.step_pace = newCadence;
		if (mCallback != null) {
			mCallback.onCadenceChanged(newCadence);
		}
	}

	@Override
	public void onStepDetected(int value, int state) {
		// Each report is added to a running total, so reports of 3 and then 2 steps deliver 5 to
		// the callback.
		steps += value;
		if (mCallback != null) {
			mCallback.onStepDetected(steps, state);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (mPedProcessor != null) {
			mPedProcessor.detectStep(event.timestamp, x, y, z);
		}
	}

	/**
	 * Only one callback is kept; a later call replaces it, and null stops forwarding.
	 */
	public void registerCallback(IPedListener callback) {
		mCallback = callback;
	}

	public void reset() {
		// Only the step total is cleared; state and step_pace keep their last values while the
		// native detector is closed and reopened.
		steps = 0;
		if (mPedProcessor.isOpen()) {
			mPedProcessor.close();
		}
		mPedProcessor.open();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "---PedService onDestroy---");
		super.onDestroy();
		if (mPedProcessor != null) {
			mPedProcessor.close();
			// Nulling the processor makes any sensor event still being delivered skip detection.
			mPedProcessor = null;
		}
		mSensorManager.unregisterListener(this);
	}

}
