/*
 * Contract for an account provider: it is initialized with an app ID and secret, then queried for
 * token, expiry and profile fields, and asked to log in, check the account or invalidate its
 * token.
 */
package com.ixvirex.account.shared;

import android.content.Intent;

public interface AccountInterface {
	
	public void init(String appID, String secret);
	
	public String getAccountType();
	
	public String getToken();
	
	public String getExpire();

	public String getBindPhone();

	public String getNickName();

	public String getOpenId();

	public String getPasswdMD5();
	
	public String getUserName();

	public String getAvatarUrl();
	
	public String getUid();

	public void tokenInvalidate();

	public Intent getSettingsIntent(String clientId);
	
	public void login(int requestCode);
	
	public boolean checkAccount();

}
