/*
 * Shows the sport target setting screen by inflating its layout, with no logic or state of its
 * own.
 */
package com.ixvirex.sportmusic.ui;

import android.os.Bundle;

import com.ixvirex.sportmusic.R;

public class SportTargetSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_target_setting);
		
	}

}
