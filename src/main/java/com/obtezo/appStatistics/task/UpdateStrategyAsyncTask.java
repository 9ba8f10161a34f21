/*
 * Fetches the statistics sending strategy from a server and stores it locally. getAsyncTask hands
 * out one LoadAsyncTask at a time. Its background work calls connectToServer, which builds a
 * request from a header string made by buildHeadData and a body holding the stored strategy
 * version and two ids. accessNetworkByPost then DES-encrypts that request, posts it, and decrypts
 * the reply, uncompressing it when the reply is flagged. The result in the reply body decides
 * whether the switch, intervals, network strategy and version are saved; the constructor must run
 * first, since it loads the key into static state that the static post method reads.
 */
package com.obtezo.appStatistics.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.obtezo.appStatistics.info.IdParam;
import com.obtezo.appStatistics.storage.AppStatisticsStorage;
import com.obtezo.appStatistics.utils.DESUtil;
import com.obtezo.appStatistics.utils.Header;
import com.obtezo.appStatistics.utils.LogUtil;
import com.obtezo.appStatistics.utils.ZipUtil;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * This class is used to manage the update of the statistics strategy from
 * the server.
 */
public class UpdateStrategyAsyncTask {
	private static final String TAG = "UpdateStrategyAsyncTask";
	private static UpdateStrategyAsyncTask sInstance = null;
	/**
	 * Static, so it is shared by every instance; it holds the most recently handed-out load task.
	 */
	private static LoadAsyncTask mLoadAsyncTask = null;
	private static Context mContext;
	
	/** The DES key that the strategy server shares with this app: the manifest's meta-data ZY_DES_KEY. */
	private static String ENCODE_DECODE_KEY;
	/**
	 * Default endpoint, used when the system property appStatistics.strategyUrl is unset.
	 */
	private static String STRATEGY_URL = "http://stats.example:2640";
	/**
	 * Lazy singleton, synchronized so two threads cannot each build one; later calls ignore their
	 * context and return the first instance.
	 */
	public static synchronized UpdateStrategyAsyncTask getInstance(Context context){
		if(sInstance == null){
			sInstance = new UpdateStrategyAsyncTask(context);
		}
		return sInstance;
	}
	
	/**
	 * Each construction overwrites the static context and key. If the meta-data lookup throws,
	 * ENCODE_DECODE_KEY keeps what it held before, which is null on the first construction.
	 */
	public UpdateStrategyAsyncTask(Context context) {
		this.mContext = context;
		try {
			ENCODE_DECODE_KEY = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("ZY_DES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * The header is built twice, once to send and once to log, and each call draws a fresh random
	 * UUID, so the logged transaction ids differ from the sent ones.
	 */
	public String connectToServer() throws Exception{
		int msgCode = 103010;
		JSONObject jsonObjBody = new JSONObject();
		jsonObjBody.put("iVer", 1); // Interface version
		jsonObjBody.put("version",AppStatisticsStorage.getStrategyVersion(mContext));
		jsonObjBody.put("projectCode", IdParam.getXmId());
		jsonObjBody.put("bustypecode", IdParam.getAppId());
		String body = jsonObjBody.toString();
		
		JSONObject jsObject = new JSONObject();
		jsObject.put("head", buildHeadData(msgCode));
		jsObject.put("body", body);
		
		LogUtil.logI(TAG, "head", buildHeadData(msgCode));
		LogUtil.logI(TAG, "body", body);

		String contents = jsObject.toString();
		String url = System.getProperty("appStatistics.strategyUrl", STRATEGY_URL);
		String result = accessNetworkByPost(url, contents);
		return result;
	}
	
	/**
	 * Posts the DES-encrypted contents to the server and returns the
	 * decrypted response.
	 * 
	 * @param urlString
	 * @param contents
	 * @return result
	 * @throws Exception 
	 */
	public static String accessNetworkByPost(String urlString, String contents) throws Exception {
		// Encryption runs outside the try, so its failures reach the caller, while network and
		// decryption errors below are printed and leave an empty result.
		byte[] encrypted = DESUtil.encrypt(contents.getBytes("utf-8"), ENCODE_DECODE_KEY.getBytes());
		String result = "";
		HttpURLConnection connection = null;
		DataOutputStream out = null;
		BufferedInputStream bis = null;
		ByteArrayBuffer baf = null;

		try {
			URL url = new URL(urlString);
			// open a http connection
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setInstanceFollowRedirects(true);
			connection.setRequestProperty("Content-Type", "text/html");
			// The length is that of the encrypted bytes, since the ciphertext is what gets
			// written, not the JSON text.
			connection.setRequestProperty("Content-Length", "" + encrypted.length);

			// send post
			out = new DataOutputStream(connection.getOutputStream());
			out.write(encrypted);
			out.flush();
			out.close();

			// log the response status code
			LogUtil.logI(TAG, "accessNetworkByPost", "code:" + connection.getResponseCode());

			// get the data 
			bis = new BufferedInputStream(connection.getInputStream());
			baf = new ByteArrayBuffer(1024);
			int current = 0;
			// Boolean.valueOf gives true only for "true" in any letter case, so a missing header
			// (null) or any other value sends the reply down the uncompressed branch.
			Boolean isPress = Boolean.valueOf(connection.getHeaderField("isPress"));
			// A cancelled task's thread is interrupted, so it stops reading.
			while ((current = bis.read()) != -1 && !Thread.currentThread().isInterrupted()) {
				baf.append((byte) current);
			}
			// When no bytes were read, result stays the empty string and nothing is decrypted.
			if (baf.length() > 0) {				
				if (isPress) { // compressed response data
					byte[] decrypted = DESUtil.decrypt(baf.toByteArray(), ENCODE_DECODE_KEY.getBytes());
					byte[] unCompressByte = ZipUtil.uncompress(decrypted);
					// new String without a charset decodes with the platform default, unlike the
					// request, which was encoded as UTF-8.
					result = new String(unCompressByte);
				} else { // un-compressed response data
					byte[] decrypted = DESUtil.decrypt(baf.toByteArray(), ENCODE_DECODE_KEY.getBytes());
					result = new String(decrypted);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clean-up runs whether the exchange succeeded or failed.
			if (connection != null) {
				connection.disconnect();
			}
			if (bis != null) {
				bis.close();
			}
			if (baf != null) {
				baf.clear();
			}
		}
		return result;
	}
	
	/**
	 * A random UUID gives each request a 128-bit transaction id, split into its high and low 64
	 * bits across the two transaction fields.
	 */
	public static String buildHeadData(int msgCode) {
		UUID uuid = UUID.randomUUID();
	 	Header header = new Header();
	 	header.setBasicVer((byte) 0x01);
	 	header.setLength(84); // fixed length == 42*2
	 	header.setType((byte) 0x01);
	 	header.setReserved((short) 0x0);
	 	header.setFirstTransaction(uuid.getMostSignificantBits());
	 	header.setSecondTransaction(uuid.getLeastSignificantBits());
	 	header.setMessageCode(msgCode);
	 	return header.toString();
	}

	/**
	 * Each call cancels any earlier task with interruption and returns a new, unstarted one, so at
	 * most one load is tracked; the caller must execute it.
	 */
	public LoadAsyncTask getAsyncTask() {
		if (mLoadAsyncTask != null) {
			mLoadAsyncTask.cancel(true);
			mLoadAsyncTask = null;
		}
		if (mLoadAsyncTask == null)
        	mLoadAsyncTask = new LoadAsyncTask();
		return mLoadAsyncTask;
	}

	public class LoadAsyncTask extends AsyncTask<Void, Integer, Boolean> {

		/**
		 * Always returns true. An empty or malformed reply makes the JSON parsing throw, which is
		 * printed and skips every save.
		 */
		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				String serverResult = connectToServer();				
				String bodyResult = new JSONObject(serverResult).getString("body");
				
				//服务器返回结果（0成功，非0失败）
				LogUtil.logI(TAG, "doInBackground", bodyResult);

				/* { 
				 * result: xx,
				 * version: xx,
				 * status: xx,
				 * requestHz: xx, 
				 * sendHz: xx, 
				 * sendStrategy: xx 
				 * }
				 */
				
				JSONObject bodyJSONObject = new JSONObject(bodyResult);
				// Only a result of exactly 0 counts as success; a reply without a result key skips
				// saving without throwing.
				if (bodyJSONObject != null && bodyJSONObject.has("result") 
						&& bodyJSONObject.getInt("result") == 0) { // 成功
					int version = bodyJSONObject.getInt("version");
					LogUtil.logI(TAG, "doInBackground", "version" + version);
					// The update time is saved on every successful reply, even when the version is
					// unchanged and no settings are written.
					AppStatisticsStorage.saveLastUpdateTime(mContext, System.currentTimeMillis());
					int oldVersion = AppStatisticsStorage.getStrategyVersion(mContext);
					LogUtil.logI(TAG, "doInBackground", "oldversion:" + oldVersion);
					// Example: a stored version of 3 and a reply version of 3 leave the settings
					// alone, while a reply version of 4 writes all five values.
					if (version != oldVersion) {
						LogUtil.logI(TAG, "doInBackground", "oldversion:" + oldVersion);
						// All four fields are read before any is saved, so a missing one throws
						// before anything is written and the stored strategy stays whole.
						int sendSwitch = bodyJSONObject.getInt("status"); // status Off/On 
						long updateInterval = bodyJSONObject.getLong("requestHz");
						long sendInterval = bodyJSONObject.getLong("sendHz");
						int sendStrategy = bodyJSONObject.getInt("sendStrategy");
						
						AppStatisticsStorage.saveSendSwitch(mContext, sendSwitch);
						AppStatisticsStorage.saveUpdateInterval(mContext, updateInterval);
						AppStatisticsStorage.saveSendInterval(mContext, sendInterval);
						AppStatisticsStorage.saveSendNetworkStrategy(mContext, sendStrategy);
						// Saving the version last means the stored version advances only after the
						// settings it describes.
						AppStatisticsStorage.saveStrategyVersion(mContext, version);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}

		/**
		 * Adds nothing to the superclass, so the Boolean result is never acted on.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}
}
