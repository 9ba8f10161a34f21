/*
 * Package-private callback interface mirroring WebView client events (URL override, page start and
 * finish, SSL error and load error) so that one implementer can receive them all.
 */
package com.ixvirex.account.weibosdk;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

interface BrowserRequestCallBack {
	
	/**
	 * The returned boolean lets the implementer decide whether a URL load is overridden.
	 */
	boolean shouldOverrideUrlLoadingCallBack(WebView view, String url);
	
	void onPageStartedCallBack(WebView view, String url, Bitmap favicon);
	
	void onPageFinishedCallBack (WebView view, String url);
	
	void onReceivedSslErrorCallBack (WebView view, SslErrorHandler handler,SslError error);
	
	void onReceivedErrorCallBack (WebView view, int errorCode, String description, String failingUrl);
}
