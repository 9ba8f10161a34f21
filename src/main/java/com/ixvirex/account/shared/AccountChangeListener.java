/*
 * Callback set through which account state changes are reported to an implementer: cancel, update,
 * delete, re-login and bind.
 */
package com.ixvirex.account.shared;

public interface AccountChangeListener {
	/* 账户解绑/清空 */
    public void onAccountCancelled();

    /* 账户绑定信息更新 */
    public void onAccountUpdated(String accountType);

    /* 账户被删除 */
    public void onAccountDeleted();

    /* 账户重新登录 */
    public void onAccountLogin();
    
    /**
     * Passes the new binding's expiry and access token, both as strings.
     */
    public void onAccountBinded(String expire, String access_token);
}
