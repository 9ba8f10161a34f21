package com.obtezo.appStatistics.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds this app's package name, label and version, read once in the constructor. The setters
 * replace those values afterwards.
 */
public class ApkInfo {
	public static final String TAG = "ApkInfo";
	private String mApk;
	private String mApk_n;
	private String mAPK_v;
	private Context mContext;
	
	public ApkInfo(Context mContext) {
		this.mContext = mContext;
		init();
	}
	/**
	 * init the customer's' info
	 * 
	 */
	private void init() {
		PackageManager pm = mContext.getPackageManager();
		mApk = mContext.getPackageName();
		mApk_n = mContext.getApplicationInfo().loadLabel(pm).toString();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(mApk, PackageManager.GET_CONFIGURATIONS);
			mAPK_v = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty string instead of null keeps the "apk_v" key present in the JSON.
			mAPK_v = "";
		}
	}
	/**
	 * @return the mApk
	 */
	public String getmApk() {
		return mApk;
	}
	/**
	 * @param mApk the mApk to set
	 */
	public void setmApk(String mApk) {
		this.mApk = mApk;
	}
	/**
	 * @return the mApk_n
	 */
	public String getmApk_n() {
		return mApk_n;
	}
	/**
	 * @param mApk_n the mApk_n to set
	 */
	public void setmApk_n(String mApk_n) {
		this.mApk_n = mApk_n;
	}
	/**
	 * @return the mAPK_v
	 */
	public String getmAPK_v() {
		return mAPK_v;
	}
	/**
	 * @param mAPK_v the mAPK_v to set
	 */
	public void setmAPK_v(String mAPK_v) {
		this.mAPK_v = mAPK_v;
	}
	/**
	 * generate a information json object
	 * 
	 * @return a json object about customer's info, or null on failure
	 */
	public JSONObject getApkInfoJo() {
		JSONObject apkInfoJo = null;
		try {
			apkInfoJo = new JSONObject();
			apkInfoJo.put("apk", getmApk());
			apkInfoJo.put("apk_n", getmApk_n());
			apkInfoJo.put("apk_v", getmAPK_v());
			// The ids are read from IdParam when this method runs, so they must be set there
			// beforehand to be included.
			apkInfoJo.put("appId", IdParam.getAppId());
			apkInfoJo.put("channelId", IdParam.getChannelId());
		} catch (JSONException e) {
			e.printStackTrace();
			apkInfoJo = null;
		}
		return apkInfoJo;
	}
}
