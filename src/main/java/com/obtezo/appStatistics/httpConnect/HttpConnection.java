/*
 * Sends statistics JSON to a collection server and records the outcome in AppStatisticsStorage.
 * uploadStatisticsData first asks checkWhetherSend, which combines the stored send switch, network
 * strategy and send interval, and then posts through accessNetworkByPost. A success clears stored
 * unuploaded data and saves the send time. A failure saves the payload's sDataJa array as
 * unuploaded data. The singleton keeps the first context it is given in a static field.
 */
package com.obtezo.appStatistics.httpConnect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obtezo.appStatistics.info.IdParam;
import com.obtezo.appStatistics.storage.AppStatisticsStorage;
import com.obtezo.appStatistics.utils.LogUtil;
import com.obtezo.appStatistics.utils.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnection {
	public static final String TAG = "httpConnection";
	private static HttpConnection mSelf;
	private DefaultHttpClient mHttpClient;
	private static Context mContext;
	private static final String UPLOAD_URL = "http://192.168.0.82:4545";
	
	public static HttpConnection getInstance(Context context) {
		if (mSelf == null) {
			mSelf = new HttpConnection(context);
		}
		return mSelf;
	}
	HttpConnection(Context context) {
		mContext = context;
	}
	
	public void uploadStatisticsData(JSONObject dataJo) {
		long currentTime = System.currentTimeMillis();
		LogUtil.logI(TAG, "uploadStatisticsData", "data str:" + dataJo.toString());
		if (checkWhetherSend(currentTime)) {
			LogUtil.logI(TAG, "uploadStatisticsData", "sending");
			try {
				// A system property named appStatistics.uploadUrl replaces the default URL when it
				// is set.
				String result = accessNetworkByPost(System.getProperty("appStatistics.uploadUrl", UPLOAD_URL), dataJo);
				if (result.equals("success")) {
					AppStatisticsStorage.clearUnuploadData(mContext);  
					AppStatisticsStorage.saveLastSendTime(mContext, currentTime);
				} else if (result.equals("fail")) {
					try {
						// sDataJa holds a JSON array as a string, so it is parsed before being
						// saved; a payload without it only prints the JSONException.
						String sdata = dataJo.getString("sDataJa");
						JSONArray array = new JSONArray(sdata);
						AppStatisticsStorage.saveUnuploadData(mContext, array);
					} catch (JSONException je) {
						je.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		shutdownConnection();
	}
	
	private void shutdownConnection() {
		if(mHttpClient != null){
			mHttpClient.getConnectionManager().shutdown();
		}
		mHttpClient = null;
	}
	
	/**
	 * Posts the JSON as UTF-8 bytes compressed by ZipUtil, with 10 second connect and read
	 * timeouts and id headers taken from IdParam. The response body is read and logged. The method
	 * returns "success" whenever the exchange finishes without an exception, and "fail" otherwise.
	 */
	public static String accessNetworkByPost(String urlString, JSONObject djo) throws IOException {
		URL url;
		String result;
		HttpURLConnection urlConn = null;
		BufferedInputStream bufIn = null;
		BufferedOutputStream bufOut;
		ByteArrayBuffer baf = null;
		try {
			byte[] data = djo.toString().getBytes("utf-8");
			byte[] gData = ZipUtil.compress(data);
			url = new URL(urlString);
			urlConn = ((HttpURLConnection)url.openConnection());
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			//设置连接超时和响应超时时间
			urlConn.setConnectTimeout(10000);
			urlConn.setReadTimeout(10000);
			//设置请求类型  
			urlConn.setRequestMethod("POST");
			//设置键值对
			urlConn.addRequestProperty("logtype", "testlog");
			urlConn.addRequestProperty("project_id", IdParam.getXmId());
			//设置appID
			urlConn.addRequestProperty("subject_id", IdParam.getAppId());
			//设置前缀名称
			urlConn.setRequestProperty("fileprefix", "testStream");
			//设置数据类型  
			urlConn.setRequestProperty("Content-Type", "text/html");
			//获得输出流 ，并将参数输出  
			bufOut = new BufferedOutputStream(urlConn.getOutputStream());
			bufOut.write(gData);  
	        bufOut.flush();  
	        bufOut.close();
			bufIn = new BufferedInputStream(urlConn.getInputStream());
			baf = new ByteArrayBuffer(1024);
			int current = 0;
			// Reads until the stream's -1 end marker; the buffer starts at 1024 bytes and grows as
			// bytes are appended.
			while ((current = bufIn.read()) != -1) {
				baf.append((byte)current);
			}
			byte[] resData = baf.toByteArray();
			result = new String(resData);
			LogUtil.logI(TAG, "accessNetworkByPost", result);
			result = "success";
			LogUtil.logI(TAG, "accessNetworkByPost", "send success");
		} catch (Exception e) {
			e.printStackTrace();
			result = "fail";
			LogUtil.logI(TAG, "accessNetworkByPost", "send fail");
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
			if (bufIn != null) {
				bufIn.close();
			}
			if (baf != null) {
				baf.clear();
			}
		}
		return result;
	}
	
	/**
	 * Sending needs a send switch other than 1, a network allowed by the strategy, and either no
	 * earlier send or a gap beyond the interval. For example, a last send of 1000, an interval of
	 * 5000 and now 7000 give 6000 > 5000, so it sends.
	 */
	public boolean checkWhetherSend(long currentTime) {
		boolean ret = false;
		int sendNetworkStrategy = AppStatisticsStorage.getSendNetworkStrategy(mContext);
		int sendSwitch = AppStatisticsStorage.getSendSwitch(mContext);
		if (sendSwitch != 1 && checkCurrNetworkType(sendNetworkStrategy)) {
			long lastSendTime = AppStatisticsStorage.getLastSendTime(mContext);
			long sendInterval = AppStatisticsStorage.getSendInterval(mContext);
			if (lastSendTime == 0 || ((currentTime - lastSendTime) > sendInterval)) {
				ret = true;
			}
		}
		return ret;
	}
	
	// wifi allows strategies 0 and 1, mobile only strategy 1
	private boolean checkCurrNetworkType(int sendNetworkStrategy) {
		ConnectivityManager connectMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
		boolean netConnIsOk = false;
		if (activeNetInfo != null) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {// wifi = 1
				if (sendNetworkStrategy == 0) {
					netConnIsOk = true;
				} else if (sendNetworkStrategy == 1) {
					netConnIsOk = true;
				}
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {// gprs = 0
				if (sendNetworkStrategy == 1) {
					netConnIsOk = true;
				}
			}
		}
		return netConnIsOk;
	}
}
