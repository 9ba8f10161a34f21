/*
 * Persists one user's OAuth tokens in a private SharedPreferences file, along with a signature
 * over the user id, tokens and expiry. store writes all five keys in one commit and updates a user
 * id shared by every instance. load fills the caller's Credential only when the stored user id and
 * a recomputed signature both match.
 */
package com.selvanix.core.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.api.client.auth.oauth2.Credential;
import com.selvanix.core.api.RequestSigner;
import com.selvanix.core.util.Logger;

import java.security.NoSuchAlgorithmException;

/**
 * Keeps the signed-in user's tokens in SharedPreferences, one user at a time. Each saved entry
 * carries a signature made with the app's signer; an entry whose signature does not match is not
 * loaded.
 */
public class CredentialStore {

  private static final String PREFS = "selvanix_credential";
  /**
   * Static, so one value serves every instance: the first instance built seeds it from
   * preferences, and store overwrites it.
   */
  private static String userId;
  private final Context context;
  private final SharedPreferences prefs;
  private final RequestSigner signer;

  public CredentialStore(Context context, RequestSigner signer) {
    this.context = context;
    this.signer = signer;
    prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    if (userId == null) {
      userId = prefs.getString("user_id", null);
    }
  }

  /** The user whose tokens were stored last, or null. */
  public static String getUserId() {
    return userId;
  }

  public boolean load(String userId, Credential credential) {
    String access = prefs.getString("access_token", null);
    String refresh = prefs.getString("refresh_token", null);
    long expires = prefs.getLong("expires", 0);
    // With a null userId, another user stored, or any stored value changed since it was signed,
    // the credential is left untouched and false is returned.
    if (userId == null || !userId.equals(prefs.getString("user_id", null))
        || !sign(userId, access, refresh, expires).equals(prefs.getString("sig", null))) {
      return false;
    }
    credential.setAccessToken(access);
    credential.setRefreshToken(refresh);
    credential.setExpirationTimeMilliseconds(expires);
    return true;
  }

  public void store(String userId, Credential credential) {
    Long expires = credential.getExpirationTimeMilliseconds();
    // A credential without an expiry is kept as 0, the same value load falls back to when the key
    // is absent.
    long expiresMillis = expires == null ? 0 : expires;
    prefs.edit()
        .putString("user_id", userId)
        .putString("access_token", credential.getAccessToken())
        .putString("refresh_token", credential.getRefreshToken())
        .putLong("expires", expiresMillis)
        .putString("sig",
            sign(userId, credential.getAccessToken(), credential.getRefreshToken(), expiresMillis))
        .commit();
    CredentialStore.userId = userId;
  }

  /**
   * Signs the plain concatenation of the four values, e.g. user "u1", tokens "a" and "r" and
   * expiry 1000 give "u1ar1000". If MD5 is unavailable it logs and returns an empty string.
   */
  private String sign(String userId, String access, String refresh, long expires) {
    try {
      return signer.getSignedData(context, userId + access + refresh + expires);
    } catch (NoSuchAlgorithmException e) {
      Logger.e("cannot sign credential: " + e.getMessage());
      return "";
    }
  }
}
