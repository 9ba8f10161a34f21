package com.obtezo.appStatistics.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide ids kept in static fields. A setter changes every JSON built afterwards, both here
 * and in ApkInfo.
 */
public class IdParam {
	public static final String TAG = "IdParam";
	private static String channelId = "";
	private static String appId = "";
	private static String xmId = "freemeos";
	/**
	 * @return the channelId
	 */
	public static String getChannelId() {
		return channelId;
	}
	/**
	 * @param channelId the channelId to set
	 */
	public static void setChannelId(String channelId) {
		IdParam.channelId = channelId;
	}
	/**
	 * @return the appId
	 */
	public static String getAppId() {
		return appId;
	}
	/**
	 * @param appId the appId to set
	 */
	public static void setAppId(String appId) {
		IdParam.appId = appId;
	}
	/**
	 * @return the xmId
	 */
	public static String getXmId() {
		return xmId;
	}
	/**
	 * @param xmId the xmId to set
	 */
	public static void setXmId(String xmId) {
		IdParam.xmId = xmId;
	}
	/**
	 * generate a json object about the id param
	 * @return idParamJo, or null on failure
	 */
	public static JSONObject getIdParamJo() {
		JSONObject idParamJo = null;
		try {
			idParamJo = new JSONObject();
			// Passing null to a setter drops that key from the result, because org.json removes a
			// mapping that is put with null.
			idParamJo.put("channelId", channelId);
			idParamJo.put("appId", appId);
			idParamJo.put("xmId", xmId);
		} catch (JSONException e) {
			e.printStackTrace();
			idParamJo = null;
		}
		return idParamJo;
	}
}
