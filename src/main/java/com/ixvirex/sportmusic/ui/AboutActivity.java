/*
 * Shows the app's version on an about screen and handles its update-check and feedback buttons.
 * onCreate fills in the version text and resolves the user's openid. onClick later passes that
 * openid to the feedback service as the user id.
 */
package com.ixvirex.sportmusic.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvirex.account.shared.DroiAccount;
import com.ixvirex.sdk.feedback.DroiFeedback;
import com.ixvirex.sdk.selfupdate.DroiUpdate;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.app.WatchApplication;
import com.ixvirex.sportmusic.tools.Tools;

public class AboutActivity extends BaseActivity {
	private String openid;
	TextView versionTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		versionTv =(TextView)this.findViewById(R.id.version);
		versionTv.setText(getVersion());	
		// The WeChat openid is preferred; the account openid is used only when it is empty.
		openid=Tools.getWeChatOpenid();
        if(TextUtils.isEmpty(openid)){
        	openid=DroiAccount.getInstance(AboutActivity.this).getOpenId();
        }
	}
	
	/**
	 * Builds the label from the about_version string plus the versionName of this application's
	 * package. Any exception logs its trace and returns the get_version_failed text instead.
	 */
	public String getVersion() {
		String text = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(WatchApplication.getInstance().getPackageName(), 0);
			text = getString(R.string.about_version)+info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			text = getString(R.string.get_version_failed);
		}
		return text;
	}
	
	    /**
	     * Dispatches by view id, and unknown ids do nothing. The feedback user id is set just
	     * before the feedback screen opens, so it is the openid found in onCreate.
	     */
	    public void onClick(View v) {
	        switch (v.getId()) {
	            case R.id.updateVer:
	                DroiUpdate.manualUpdate(this);
	                break;
	            case R.id.feedback:
	                DroiFeedback.setUserId(openid);
	                DroiFeedback.callFeedback(this);
	                break;
	            default:
	                break;
	        }
	    }
}
