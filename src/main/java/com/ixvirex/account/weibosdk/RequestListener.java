package com.ixvirex.account.weibosdk;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微博网络请求接口。
 * 
 */
public interface RequestListener {
	/**
	 * 请求响应数据。
	 * 
	 * @param response
	 *            请求响应返回的数据。
	 */
	void onComplete(String response);
	
	/**
	 * Binary counterpart of onComplete that hands over the raw response bytes instead of a String.
	 */
	void onComplete4binary(ByteArrayOutputStream responseOS);
	
	/**
	 * 请求出现异常。
	 * 
	 * @param e
	 *            异常信息实体。
	 */
	void onIOException(IOException e);
	
	/**
	 * 请求错误。
	 * 
	 * @param e
	 *            错误信息实体。
	 */
	void onError(WeiboException e);
	
	/**
	 * 请求初始化失败或网络无应答的情况。
	 * 
	 * @param e
	 *            微博异常信息实体。
	 */
	void onWeiboException(WeiboException e);
}
