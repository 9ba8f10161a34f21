/*
 * Builds and sends the report for an app session that ends. It records the ended session's start
 * and end times, plus a new start at the current time, and appends both to any session entries
 * still waiting in storage. It stores that combined list as unsent, then hands the whole body to
 * the upload connection. run calls putAppStatisticInfo first because that method fills
 * mBodyJsonOb, which run then reads the session list back out of.
 */
package com.obtezo.appStatistics.task;

import android.content.Context;
import android.os.Handler;

import com.obtezo.appStatistics.custom.ActionType;
import com.obtezo.appStatistics.httpConnect.HttpConnection;
import com.obtezo.appStatistics.info.ApkInfo;
import com.obtezo.appStatistics.info.EndInfo;
import com.obtezo.appStatistics.info.PublicParam;
import com.obtezo.appStatistics.storage.AppStatisticsStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  AppEndTask extends UploadTask{
	
	private Context mContext;
	private JSONObject mBodyJsonOb;
	private EndInfo eInfo;
	
	public  AppEndTask(Context mContext, Handler handler,EndInfo eInfo){
		super(handler);
		this.mContext = mContext;
		mBodyJsonOb = new JSONObject();
		this.eInfo = eInfo;
	}
	
	/**
	 * Any failure, including in the public or APK info, is caught and printed, and the three body
	 * keys are put only at the end, so sDataJa stays unset in mBodyJsonOb.
	 */
	private void putAppStatisticInfo(EndInfo eInfo) {
		try {
				PublicParam pp = new PublicParam(mContext);
				JSONObject pParamJo = pp.getPublicParamJo();
		
				ApkInfo apkInfo = new ApkInfo(mContext);
				JSONObject apkInfoJo = apkInfo.getApkInfoJo();
		
				// session data
				JSONObject sDataJo = new JSONObject();
				sDataJo.put("ac", ActionType.APP_EXIT_DURATION);
				sDataJo.put("s_dt", eInfo.getStartTime());
				sDataJo.put("e_dt", eInfo.getEndTime());
				
				JSONObject sCurrentJo = new JSONObject();
				sCurrentJo.put("ac", ActionType.APP_START);
				sCurrentJo.put("dt", eInfo.getCurrentTime());
		
				// get unupload session data from storage and combine with current session
				JSONArray sDataJa = AppStatisticsStorage.getSavedUnuploadData(mContext);
				if (sDataJa == null)
					sDataJa = new JSONArray();
				// The exit-duration entry goes in before the new start entry, so the list reads:
				// stored entries, then the ended session, then the session starting now.
				sDataJa.put(sDataJo);
				sDataJa.put(sCurrentJo);
		
				// construct body
				mBodyJsonOb.put("public", pParamJo.toString());
				mBodyJsonOb.put("apkInfo", apkInfoJo.toString());
				mBodyJsonOb.put("sDataJa", sDataJa.toString());		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void run() {
		
		// construct the information about the application end
		putAppStatisticInfo(eInfo);
		
				// save the combined session data as unuploaded
				try{
				// Reading sDataJa back from a copy of the body makes a missing key raise
				// JSONException here, before anything is saved or uploaded.
				JSONObject obody = new JSONObject(mBodyJsonOb.toString());
				String sdata = obody.getString("sDataJa");
				JSONArray array = new JSONArray(sdata);
				AppStatisticsStorage.saveUnuploadData(mContext, array);
				}
				catch (JSONException e) {
					// the body was not built: nothing to send, and the unsent data stays stored
					e.printStackTrace();
					return;
				}
				// upload the statistics data
				HttpConnection.getInstance(mContext).uploadStatisticsData(mBodyJsonOb);
		
	}
}
