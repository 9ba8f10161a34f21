package com.obtezo.appStatistics.info;

import com.obtezo.appStatistics.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Statistics info Manager class
 * 
 */
public class StatisticsInfo {
	public static final String TAG = "StatisticsInfo";
	private int ZYAction;
	private JSONObject sDataJo;
	/**
	 * @param ZYAction
	 * @param sdataJo
	 */
	public StatisticsInfo(int ZYAction, JSONObject sdataJo) {
		super();
		this.ZYAction = ZYAction;
		this.sDataJo = sdataJo;
	}
	/**
	 * @return the zYAction
	 */
	public int getZYAction() {
		return ZYAction;
	}
	/**
	 * @param zYAction the zYAction to set
	 */
	public void setZYAction(int zYAction) {
		ZYAction = zYAction;
	}
	/**
	 * @return the sdataJo
	 */
	public JSONObject getSdataJo() {
		return sDataJo;
	}
	/**
	 * @param sdata the sdata to set
	 */
	public void setSdataJo(JSONObject sdata) {
		this.sDataJo = sdata;
	}
	/**
	 * generate a json about statistic info
	 * 
	 * @return the data json with the ZYAction added, or null on failure
	 */
	public JSONObject getStaInfoJo() {
		JSONObject dataJo = null;
		try {
			// This is the same object that was passed in, so ZYAction is written into the caller's
			// JSON, and repeated calls overwrite that key. sDataJo must be non-null, because only
			// JSONException is caught.
			dataJo = sDataJo;
			dataJo.put("ZYAction", ZYAction);
			LogUtil.logI(TAG, "getStaInfoJo", dataJo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			dataJo = null;
		}
		return dataJo;
	}
}
