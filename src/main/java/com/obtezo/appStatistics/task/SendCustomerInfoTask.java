package com.obtezo.appStatistics.task;

import android.content.Context;
import android.os.Handler;

import com.obtezo.appStatistics.custom.ActionType;
import com.obtezo.appStatistics.httpConnect.HttpConnection;
import com.obtezo.appStatistics.info.ApkInfo;
import com.obtezo.appStatistics.info.PublicParam;
import com.obtezo.appStatistics.info.StatisticsInfo;
import com.obtezo.appStatistics.storage.AppStatisticsStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendCustomerInfoTask extends UploadTask {

	private Context mContext;
	private JSONObject mBodyJsonOb;
	private JSONObject mInfoJsonOb;

	public SendCustomerInfoTask(Context mContext, Handler handler,
			JSONObject infoJsonObject) {
		super(handler);

		this.mContext = mContext;
		mBodyJsonOb = new JSONObject();
		mInfoJsonOb = infoJsonObject;
	}

	private void putAppStatisticInfo(JSONObject infoJsonObject) {
		try {

			// public parameter
			PublicParam pp = new PublicParam(mContext);
			JSONObject pParamJo = pp.getPublicParamJo();

			// apk information
			ApkInfo apkInfo = new ApkInfo(mContext);
			JSONObject apkInfoJo = apkInfo.getApkInfoJo();

			// statistics information
			StatisticsInfo statisticsInfo = new StatisticsInfo(ActionType.SEND_INFO,
					infoJsonObject);
			JSONObject sInfoJo = statisticsInfo.getStaInfoJo();

			// get unupload session data from storage and combine with current
			// session
			JSONArray sDataJa = AppStatisticsStorage
					.getSavedUnuploadData(mContext);
			if (sDataJa == null)
				sDataJa = new JSONArray();
			sDataJa.put(sInfoJo);

			// construct body
			mBodyJsonOb.put("publicParam", pParamJo.toString());
			mBodyJsonOb.put("apkInfo", apkInfoJo.toString());
			mBodyJsonOb.put("sDataJa", sDataJa.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void run() {

		// construct the customer information
		putAppStatisticInfo(mInfoJsonOb);

		// save the combined session data as unuploaded
		try {
			JSONObject obody = new JSONObject(mBodyJsonOb.toString());
			String sdatajson = obody.getString("sDataJa");
			JSONArray array = new JSONArray(sdatajson);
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
