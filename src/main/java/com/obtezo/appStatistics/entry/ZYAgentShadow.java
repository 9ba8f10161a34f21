/*
 * Holds the shared context and a static Handler that turns agent calls into upload tasks. Session
 * start and end are tracked through times in AppStatisticsStorage: pause records an end time, and
 * the next resume uses it to decide whether a new session began and which upload message to send.
 * Messages carry a start time, an EndInfo or a JSONObject, and handleMessage passes each one, with
 * the context and handler, to the matching task and starts it. Config refreshes run an
 * UpdateStrategyAsyncTask, either at once or once the stored update interval has passed.
 */
package com.obtezo.appStatistics.entry;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obtezo.appStatistics.info.EndInfo;
import com.obtezo.appStatistics.storage.AppStatisticsStorage;
import com.obtezo.appStatistics.task.AppEndTask;
import com.obtezo.appStatistics.task.AppStartTask;
import com.obtezo.appStatistics.task.SendCustomerInfoTask;
import com.obtezo.appStatistics.task.UpdateStrategyAsyncTask;
import com.obtezo.appStatistics.utils.LogUtil;

import org.json.JSONObject;

public class ZYAgentShadow {
	
	private static String TAG = "ZYAgentShadow";
	private static ZYAgentShadow mSelf;
	/**
	 * Gap in milliseconds between the last pause and a resume above which the resume counts as a
	 * new session.
	 */
	private static final long APP_CLOSED_VALIDATION_TIME_IN_MS = 10000;
	public static final String EXTRA_APPID = "appId";
	public static final String EXTRA_TIMEMILLIS = "timeMillis";
	public static final String EXTRA_MSGID = "msgId";
	
	public static final int MSG_STOP_SERVICE = 0;
	public static final int MSG_APP_START_UPLOAD = 1;
	public static final int MSG_APP_END_UPLOAD = 2;
	public static final int MSG_SEND_INFO = 3;
	public static final int MSG_PAGE_DURATION = 4;
	public static final int MSG_EVENT_STATISTICS = 5;
	public static final int MSG_ERROR_CATCH = 6;
	
	private static Context mContext = null;
	/**
	 * Built with the no-argument Handler constructor while the class loads, so it uses that
	 * thread's Looper. mContext is read when each message is handled, so tasks get the context
	 * from the first getInstance.
	 */
	protected static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.logI(TAG, "handleMessage", "receive msg: " +  msg.what);
			switch(msg.what) {
			// This drops the messages still queued; the handler stays, so later calls are handled.
			case MSG_STOP_SERVICE:
				if (mHandler != null) {
					mHandler.removeCallbacksAndMessages(null);
				}
				break;
			case MSG_APP_START_UPLOAD:
				AppStartTask startTask = new AppStartTask(mContext, mHandler, (Long)msg.obj);
				LogUtil.logI(TAG, "mHandler", "MSG_APP_START_UPLOAD");
				startTask.start();
				break;
			case MSG_APP_END_UPLOAD:
				AppEndTask endTask = new AppEndTask(mContext, mHandler, (EndInfo)msg.obj);
				LogUtil.logI(TAG, "mHandler", "MSG_APP_END_UPLOAD");
				endTask.start();
				break;
			case MSG_SEND_INFO:
				SendCustomerInfoTask sendTask = new SendCustomerInfoTask(mContext, mHandler, (JSONObject)msg.obj);
				sendTask.start();
				break;
			default:
				break;
			}
		}
	};
	
	protected ZYAgentShadow(Context context) {
		mContext = context;
	}
	
	protected static ZYAgentShadow getInstance(Context context) {
		if (mSelf == null) {
			mSelf = new ZYAgentShadow(context);
		}
		return mSelf;
	}
	
	/**
	 * Example: a last end of 100000 and now 105000 give a 5000 ms gap, which is not a new session
	 * and sends nothing. Now 112000 gives 12000, so the previous session's start and end plus the
	 * new start go out as EndInfo. With no end time stored, a start upload is sent instead. A
	 * clock earlier than the stored end also counts as a new session.
	 */
	protected void openStartTask() {
		long lastendTime = AppStatisticsStorage.getEndTime(mContext);
		long currentTime = System.currentTimeMillis();
		//判断是否新启动
		if (((currentTime - lastendTime) > APP_CLOSED_VALIDATION_TIME_IN_MS) 
				|| (lastendTime == 0) || (currentTime < lastendTime)) {
			LogUtil.logI(TAG, "openStartTask", "newIn");
			if (lastendTime == 0) {
				AppStatisticsStorage.saveStartTime(mContext, currentTime);
				Message msg = new Message();
				msg.what = MSG_APP_START_UPLOAD;
				msg.obj = currentTime;
				mHandler.sendMessage(msg);
			} else {
				long lastStartTime = AppStatisticsStorage.getStartTime(mContext);
				// The old start time must be read before it is overwritten with the new one.
				AppStatisticsStorage.saveStartTime(mContext, currentTime);
				EndInfo eInfo = new EndInfo(lastStartTime, lastendTime, currentTime);
				Message msg = new Message();
				msg.what = MSG_APP_END_UPLOAD;
				msg.obj = eInfo;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	protected void openEndTask() {
		long currentTime = System.currentTimeMillis();
		AppStatisticsStorage.saveEndTime(mContext, currentTime);
	}
	
	protected void sendCustomerInfoTask(JSONObject jObject) {
		Message msg = new Message();
		msg.what = MSG_SEND_INFO;
		msg.obj = jObject;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * The stop message is queued behind messages already sent, so those are still handled before
	 * it runs.
	 */
	protected void exitTask(Context context) {
		Message msg = new Message();
		msg.what = MSG_STOP_SERVICE;
		mHandler.sendMessage(msg);
	}
	
	protected void updateConfig(Boolean updateImmediately) {
		if (updateImmediately) {
			UpdateStrategyAsyncTask asyncTask = UpdateStrategyAsyncTask.getInstance(mContext);
			UpdateStrategyAsyncTask.LoadAsyncTask task = asyncTask.getAsyncTask();
			task.execute((Void)null, (Void)null, (Void)null);
		} else {
			long lastUpdateTime = AppStatisticsStorage.getLastUpdateTime(mContext);
			long updateInterval = AppStatisticsStorage.getUpdateInterval(mContext);
			long currentTime = System.currentTimeMillis();
			LogUtil.logI(TAG, "updateConfig", "lastUpdateTime:" + lastUpdateTime);
			LogUtil.logI(TAG, "updateConfig", "updateInterval:" + updateInterval);
			LogUtil.logI(TAG, "updateConfig", "currentTime:" + currentTime);
			// Example: a last update of 1000, an interval of 3600000 and now 5000 give a gap of
			// 4000, which is within the interval, so nothing runs; a stored time of 0 always
			// refreshes.
			if (((currentTime - lastUpdateTime) <= updateInterval) && (lastUpdateTime != 0)) {
				LogUtil.logI(TAG, "startUpdateStrategyTask", "dont update strategy");
				return;
			} else {
				UpdateStrategyAsyncTask asyncTask = UpdateStrategyAsyncTask.getInstance(mContext);
				UpdateStrategyAsyncTask.LoadAsyncTask task = asyncTask.getAsyncTask();
				task.execute((Void)null, (Void)null, (Void)null);
			}
		}
	}
}
