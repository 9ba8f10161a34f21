/*
 * Stand-in for the account SDK's sign-in manager (com.ixvirex.account.shared.DroiAccount), whose
 * sign-in service can't be had here. The account is kept in the app's preferences: signing in on
 * the stand-in screen (AuthenticatorActivity) with a name stores it, with an openid made from that
 * name (the same name gives the same openid) and a fresh token that holds for 30 days.
 */
package com.ixvirex.account.shared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvirex.account.authenticator.AuthenticatorActivity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DroiAccount implements AccountInterface {

    private static final String ACCOUNT_TYPE = "com.ixvirex.account";
    private static final long TOKEN_LIFE = 30L * 24 * 60 * 60 * 1000;
    private static final String PREFS = "droi_account";
    private static DroiAccount instance;

    private Context context;

    private DroiAccount() {
    }

    public static synchronized DroiAccount getInstance(Context context) {
        if (instance == null) {
            instance = new DroiAccount();
        }
        instance.context = context;
        return instance;
    }

    // The stand-in's screen signs in by name alone, whatever these sign-in options say.
    public static void setEmailLogin(boolean enable) {
    }

    public static void setPhoneLogin(boolean enable) {
    }

    public static void setVersionForeign(boolean foreign) {
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the account signed in under this name. */
    public void signIn(String name) {
        String openId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        prefs().edit()
                .putString("user_name", name)
                .putString("nick_name", name)
                .putString("open_id", openId)
                .putString("token", UUID.randomUUID().toString())
                .putString("expire", String.valueOf(System.currentTimeMillis() + TOKEN_LIFE))
                .apply();
    }

    @Override
    public void init(String appID, String secret) {
        // The stand-in has no sign-in service to register the app with.
    }

    @Override
    public String getAccountType() {
        return ACCOUNT_TYPE;
    }

    @Override
    public String getToken() {
        return prefs().getString("token", null);
    }

    @Override
    public String getExpire() {
        return prefs().getString("expire", null);
    }

    @Override
    public String getBindPhone() {
        return null;
    }

    @Override
    public String getNickName() {
        return prefs().getString("nick_name", null);
    }

    @Override
    public String getOpenId() {
        return prefs().getString("open_id", null);
    }

    @Override
    public String getPasswdMD5() {
        return null;
    }

    @Override
    public String getUserName() {
        return prefs().getString("user_name", null);
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public String getUid() {
        return getOpenId();
    }

    @Override
    public void tokenInvalidate() {
        prefs().edit().remove("token").remove("expire").apply();
    }

    @Override
    public Intent getSettingsIntent(String clientId) {
        return new Intent(context, AuthenticatorActivity.class);
    }

    /** Opens the sign-in screen. */
    @Override
    public void login(int requestCode) {
        Intent intent = new Intent(context, AuthenticatorActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Whether an account is signed in with a token that has not expired. */
    @Override
    public boolean checkAccount() {
        String expire = getExpire();
        return !TextUtils.isEmpty(getToken()) && expire != null
                && System.currentTimeMillis() < Long.parseLong(expire);
    }
}
