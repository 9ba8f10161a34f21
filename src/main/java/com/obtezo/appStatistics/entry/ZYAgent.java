/*
 * Static entry point that builds one agent on the first init and forwards lifecycle, custom info
 * and config calls to ZYAgentShadow. App and channel ids come either from the caller or from the
 * application's manifest meta-data, and are stored in IdParam. onResume and sendInfo initialise
 * lazily from the application context. onPause, exit and updateConfig use zyAgentShadow directly,
 * so they must come after some init call.
 */
package com.obtezo.appStatistics.entry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obtezo.appStatistics.info.IdParam;
import com.obtezo.appStatistics.utils.LogUtil;

import org.json.JSONObject;

public class ZYAgent {
	
	private static ZYAgentShadow zyAgentShadow;
	private static ZYAgent mSelf;
	private static String TAG = "ZYAgent";
	
	private ZYAgent(Context context) {
		zyAgentShadow = ZYAgentShadow.getInstance(context);
	}
	
	/**
	 * Reads ZY_APP_ID and ZY_CHANNEL_ID from the meta-data. If the package lookup fails, both ids
	 * stay empty strings, and a missing app id key leaves appId null.
	 */
	public static ZYAgent init(Context context) {
		if (mSelf == null) {
			String appId = "";
			String channelId = "";
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				// A manifest without meta-data counts as one without these keys.
				Bundle metaData = appInfo.metaData != null ? appInfo.metaData : new Bundle();
				// get app id
				appId = metaData.getString("ZY_APP_ID");
				//get channel id
				String channelIdString = metaData.getString("ZY_CHANNEL_ID");
				if (channelIdString != null) {
					channelId = channelIdString;
					IdParam.setChannelId(channelId);
				}
				IdParam.setAppId(appId);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return init(context, appId, channelId);
		} else {
			return mSelf;
		}
	}
	
	/**
	 * Only the first call builds the singleton and stores the ids; later calls with other ids
	 * return the existing agent unchanged.
	 */
	public static ZYAgent init(Context context, String appId, String channelId) {
		if (mSelf == null) {
			mSelf = new ZYAgent(context);
			IdParam.setAppId(appId);
			IdParam.setChannelId(channelId);
			// Comes after the constructor, which is what sets zyAgentShadow, and runs the
			// interval-checked config refresh.
			updateConfig();
			LogUtil.logI(TAG, "init", "appId:" + appId);
			LogUtil.logI(TAG, "init", "channeId:" + channelId);
		}
		return mSelf;
	}
	
	public static void onResume(Context context) {
		if (mSelf == null) {
			Context ctx = context.getApplicationContext();
			init(ctx);
		}
		zyAgentShadow.openStartTask();
	}
	
	public static void onPause(Context context) {
		zyAgentShadow.openEndTask();
	}
	
	public static void sendInfo(Context context, JSONObject jObject) {
		if (mSelf == null) {
			Context ctx = context.getApplicationContext();
			init(ctx);
		}
		zyAgentShadow.sendCustomerInfoTask(jObject);
	}
	
	public static void exit(Context context) {
		zyAgentShadow.exitTask(context);
	}
	
	public static void updateConfig() {
		zyAgentShadow.updateConfig(false);
	}
	
	public static void updateConfig(Boolean updateImmediately) {
		zyAgentShadow.updateConfig(updateImmediately);
	}
	
	public static void setDebugEnable(boolean debugSwitch) {
		LogUtil.setSwitch(debugSwitch);
	}
	
}
