/*
 * Test screen that only shows the thread pool demo layout; its resume hook adds nothing to the
 * default Activity behaviour.
 */
package com.obtezo.appStatistics.activity;

import android.app.Activity;
import android.os.Bundle;

import com.obtezo.appStatistics.R;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thread_pool_demo);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
