/*
 * Login callback: success carries one extra string, cancel carries nothing.
 */
package com.ixvirex.account.shared;

/**
 * 登陆回调接口
 */
public interface IAccountListener {
	/**
	 * 登录成功调用
	 */
	void onSuccess(String extra);

	void onCancel();
}
