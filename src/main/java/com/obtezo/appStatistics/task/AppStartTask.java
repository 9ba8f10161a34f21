package com.obtezo.appStatistics.task;

import android.content.Context;
import android.os.Handler;

import com.obtezo.appStatistics.custom.ActionType;
import com.obtezo.appStatistics.httpConnect.HttpConnection;
import com.obtezo.appStatistics.info.ApkInfo;
import com.obtezo.appStatistics.info.PublicParam;
import com.obtezo.appStatistics.storage.AppStatisticsStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStartTask extends UploadTask {

	private Context mContext;
	private JSONObject mBodyJsonOb;
	private Long mTime;

	public AppStartTask(Context mContext, Handler handler ,Long time) {
		super(handler);
		this.mContext = mContext;
		mBodyJsonOb = new JSONObject();
		mTime = time;
	}

	private void putAppStatisticInfo(Long time) {
		try {
			// public parameter
			PublicParam pp = new PublicParam(mContext);
			JSONObject pParamJo = pp.getPublicParamJo();

			// apk information
			ApkInfo apkInfo = new ApkInfo(mContext);
			JSONObject apkInfoJo = apkInfo.getApkInfoJo();

			// session data
			JSONObject sDataJo = new JSONObject();
			sDataJo.put("ac", ActionType.APP_START);
			sDataJo.put("dt", time);

			// get unupload session data from storage and combine with current
			// session
			JSONArray sDataJa = AppStatisticsStorage
					.getSavedUnuploadData(mContext);
			if (sDataJa == null)
				sDataJa = new JSONArray();
			sDataJa.put(sDataJo);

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
		// construct the information about the application start
		putAppStatisticInfo(mTime);

		// save the combined session data as unuploaded
		try {
			JSONObject obody = new JSONObject(mBodyJsonOb.toString());
			String sdata = obody.getString("sDataJa");
			JSONArray array = new JSONArray(sdata);
			AppStatisticsStorage.saveUnuploadData(mContext, array);
		} catch (JSONException e) {
			// the body was not built: nothing to send, and the unsent data stays stored
			e.printStackTrace();
			return;
		}

		// upload the statistics data
		HttpConnection.getInstance(mContext).uploadStatisticsData(mBodyJsonOb);
	}

}
