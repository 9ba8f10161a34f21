/*
 * Builds, signs and sends API calls over HTTP, refreshing the OAuth2 access token first when it
 * has expired. updateOAuth stores the key, signer, user id and context in static fields, so the
 * most recently configured instance sets them for all instances; it also loads any stored
 * credential. request adds the method and version to the caller's params. buildSignedRequest then
 * copies the params into the URL and adds the device id, key, call id, a signature from getApiSig
 * and finally the access token. The call runs through a new transport with one retry on socket
 * timeout, and token errors that mean the grant is gone surface as AuthExpiredException.
 */
package com.selvanix.core.auth;

import android.content.Context;
import android.util.Pair;

import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenErrorResponse;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.selvanix.core.api.RequestSigner;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.util.ApiConfig;
import com.selvanix.core.util.Logger;
import com.selvanix.core.util.SdkConstants;
import com.selvanix.core.util.UserSession;

import java.io.IOException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OAuthClient {
  /**
   * Computed once at class load; reassigning ENDPOINT later does not change ACCOUNT_PAGE_URL or
   * DETAIL_PAGE_URL, which keep its first value.
   */
  public static String ENDPOINT = "https://" + ApiConfig.API_HOST + "/sdk";
  public static String TOKEN_URL = "https://" + ApiConfig.API_HOST + "/api/oauth2/token";
  public static String ACCOUNT_PAGE_URL = ENDPOINT + "/third/account";
  public static String DETAIL_PAGE_BASE_URL = "/third/detail-web";
  public static String DETAIL_PAGE_URL = ENDPOINT + DETAIL_PAGE_BASE_URL;
  /**
   * Static and set by updateOAuth; getApiSig reads it, so it must be set before any signing.
   */
  private static RequestSigner signer;
  private static String apiKey;

  private static String userId;
  private static Context appContext;
  /**
   * Stays null when no stored credential loads; then checkToken skips the refresh and no
   * access_token is sent.
   */
  private Credential credential = null;
  private OAuthFlow authFlow;
  private String deviceId;
  private String appVersionName;
  private int appVersion = 1;
  static final GsonFactory jsonFactory = new GsonFactory();
  public static final String ERR_TOKEN_NOT_EXIST = "token_not_exist";
  public static final String ERR_INVALID_GRANT = "invalid_grant";
  /**
   * In milliseconds: 8 seconds to connect, 60 seconds to read.
   */
  final int connectTimeout = 8 * 1000;
  final int readTimeout = 60 * 1000;
  String userAgent = SdkConstants.USER_AGENT;
  private final String clientName = "sdk"; // value of the "v" request parameter

  public OAuthClient(String appName, Context context, String apiKey, RequestSigner signer) {
    // The user id defaults to the one CredentialStore reports.
    this(appName, context, apiKey, signer, CredentialStore.getUserId());
  }

  public OAuthClient(String appName, Context context, String apiKey, RequestSigner signer,
      String userId) {
    updateOAuth(context, apiKey, signer, userId);
  }

  private GenericUrl buildSignedRequest(String url, Map<String, Object> params,
      String deviceId) throws NoSuchAlgorithmException {
    GenericUrl request = new GenericUrl(url);
    Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<String, Object> entry = iter.next();
      Object v = entry.getValue();
      // List values must hold Pair items, and each becomes its own URL key "name[first]" with
      // value second; e.g. ids=[(0,"a"),(1,"b")] gives ids[0]=a and ids[1]=b.
      if (v instanceof List<?>) {
        List<?> array = (List<?>) v;
        if (array.isEmpty()) {
          // An empty list still sends the key, with an empty value.
          request.set(entry.getKey(), "");
        } else {
          for (Pair<?, ?> item : (List<Pair<?, ?>>) array) {
            request.set(entry.getKey() + "[" + item.first + "]", item.second);
          }
        }
      } else {
        request.set(entry.getKey(), v);
      }
    }

    if (deviceId != null) {
      request.set("device_id", deviceId);
      // Also added to params, so it is covered by the signature; params is the caller's map and
      // keeps these additions.
      params.put("device_id", deviceId);
    }

    request.set("api_key", apiKey);
    // The same millisecond timestamp goes to both the URL and the signed params, so the two match.
    long callId = System.currentTimeMillis();
    request.set("call_id", callId);
    params.put("api_key", apiKey);
    params.put("call_id", callId);
    // The signature covers every param added so far but not access_token, which is set afterwards.
    request.set("api_sig", getApiSig(params));

    if (credential != null) {
      request.set("access_token", credential.getAccessToken());
    }
    return request;
  }

  private static HttpTransport createHttpTransport() {
    Proxy proxy = ProxyConfig.getInstance().getProxy();
    // The proxy applies only when the config says it is on and has a proxy; otherwise a direct
    // transport is built. A new transport is created on every call.
    if (ProxyConfig.getInstance().isProxyOpened() && ProxyConfig.getInstance().getProxy() != null) {
      return new NetHttpTransport.Builder().setProxy(proxy).build();
    } else {
      return new NetHttpTransport.Builder().build();
    }
  }

  private HttpRequestFactory createRequestFactory() {
    // Each request gets this client's AuthRequestInitializer.
    return createHttpTransport().createRequestFactory(new AuthRequestInitializer(this));
  }

  private void updateUserAgent() {
    // Rebuilt by both version setters; version code 5 makes it end in "build5", and before a
    // version name is set the name part reads "null".
    userAgent =
        String
            .format("%s/Xiami_SDK %s build%d", SdkConstants.USER_AGENT, appVersionName, appVersion);
  }

  public static String getApiSig(Map<String, Object> params) throws NoSuchAlgorithmException {
    // sort params
    TreeMap<String, Object> sorted = new TreeMap(new ParamKeyComparator());
    sorted.putAll(params);
    Iterator<Map.Entry<String, Object>> iter = sorted.entrySet().iterator();
    StringBuilder strbuf = new StringBuilder();
    while (iter.hasNext()) {
      Map.Entry<String, Object> entry = iter.next();
      Object v = entry.getValue();
      // A list contributes its key, then its items' second values joined by commas; e.g. "ids"
      // with (0,"a"),(1,"b") gives "idsa,b", and an empty list gives just the key.
      if (v instanceof List<?>) {
        List<Pair<?, ?>> array = (List<Pair<?, ?>>) v;
        strbuf.append(entry.getKey());
        for (int i = 0, size = array.size(); i < size; i++) {
          strbuf.append(array.get(i).second);
          if (i < size - 1) {
            strbuf.append(",");
          }
        }
      } else {
        // Other entries are key and value run together with no separator, e.g. v=sdk gives "vsdk".
        strbuf.append(entry.getKey() + entry.getValue());
      }
    }
    // The whole string is handed to the signer together with the stored application context.
    return signer.getSignedData(appContext, strbuf.toString());
  }

  public void checkToken() throws IllegalArgumentException, IOException, AuthExpiredException {
    // Refreshes only when a credential exists and the sync clock has reached its expiry time.
    if (credential != null
        && UserSession.getCurrentSyncMills() >= credential.getExpirationTimeMilliseconds()) {
      Logger.d("old access token expired,refresh ....");
      refreshToken();
    }
  }

  public void refreshToken() throws IllegalArgumentException, IOException, AuthExpiredException {
    try {
      TokenResponse response =
          authFlow.refreshTokenRequest(credential.getRefreshToken()).execute();
      credential = authFlow.createAndStoreCredential(response, userId);
      Logger.d("refresh by refresh token successed");
    } catch (TokenResponseException e) {
      e.printStackTrace();
      TokenErrorResponse details = e.getDetails();
      // Without error details the exception is only printed and the old credential is kept.
      if (details != null) {
        final String err = details.getError();
        Logger.d("token response err:" + err);
        // These two codes mean the refresh token can no longer be used, so callers get
        // AuthExpiredException; any other code is rethrown unchanged.
        if (ERR_TOKEN_NOT_EXIST.equals(err) || ERR_INVALID_GRANT.equals(err)) {
          Logger.d("refresh by refresh token fail.");
          throw new AuthExpiredException();
        } else {
          throw e;
        }
      }
    }
  }

  /**
   * Sends a signed API call to the SDK endpoint.
   * 
   * @param api
   * @param params
   * @param requestMethod
   * @param content
   * @return the response, or null when the request failed with an index error
   * @throws NoSuchAlgorithmException
   * @throws IOException
   * @throws AuthExpiredException
   */
  public HttpResponse request(String api, Map<String, Object> params, String requestMethod,
      HttpContent content) throws NoSuchAlgorithmException, IOException,
      AuthExpiredException {
    try {
      checkToken();
    } catch (TokenResponseException e) {
      e.printStackTrace();
      // Only invalid_grant ends the call here; other token errors and argument or security errors
      // are logged, and the request still goes out with the current credential.
      final String errMsg = e.getDetails().getError();
      Logger.e("error:" + errMsg);
      if (ERR_INVALID_GRANT.equals(errMsg)) {
        throw new AuthExpiredException();
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      Logger.e("error:" + e.getMessage());
    } catch (SecurityException e) {
      e.printStackTrace();
      Logger.e("error:" + e.getMessage());
    }
    // A null params gets a fresh map; otherwise the caller's map is changed in place.
    if (params == null) {
      params = new HashMap<String, Object>();
    }
    params.put("method", api);
    // "method" and "v" are added before signing, so both are part of the signature.
    params.put("v", clientName);
    GenericUrl request = buildSignedRequest(ENDPOINT, params, deviceId);
    // the built URL carries the access token, so only the method is logged
    Logger.d("request: " + api);
    HttpRequest req = createRequestFactory().buildRequest(requestMethod, request, content);
    HttpResponse resp = null;
    try {
      resp = req.execute();
      Logger.v("resp received.");
    } catch (SocketTimeoutException e) {
      Logger.w(api + "\nsocket time out,try again.");
      // One retry only; a second timeout propagates as an IOException.
      resp = req.execute();
      Logger.v("resp received.");
    } catch (ArrayIndexOutOfBoundsException e) {
      Logger.w(api + "\narray index out of bounds");
    }

    return resp;
  }

  /**
   * Application versionCode
   * 
   * @param appVersion
   */
  public void setAppVersion(int appVersion) {
    this.appVersion = appVersion;
    updateUserAgent();
  }

  /**
   * Application versionName
   * 
   * @param name
   */
  public void setAppVersionName(String name) {
    this.appVersionName = name;
    updateUserAgent();
  }

  /**
   * Device id added to every request
   * 
   * @param deviceId
   */
  public void setDeviceId(String deviceId) {
    // Takes effect from the next request; null leaves device_id out of both the URL and the
    // signature.
    this.deviceId = deviceId;
  }

  public void updateOAuth(Context context, String apiKey, RequestSigner signer, String userId) {
    appContext = context;
    this.apiKey = apiKey;
    this.signer = signer;
    this.userId = userId;
    // The flow authenticates to the token endpoint with the API key as client id and no secret,
    // over a new transport that follows the current proxy settings.
    authFlow =
        new OAuthFlow.Builder(BearerToken.authorizationHeaderAccessMethod(),
            createHttpTransport(), jsonFactory, new GenericUrl(TOKEN_URL),
            new ClientParametersAuthentication(this.apiKey, null), this.apiKey).setCredentialStore(
            new CredentialStore(context, this.signer)).build();
    try {
      // A failed load is only printed and leaves credential unchanged, which means null on first
      // construction.
      credential = authFlow.loadCredential(userId);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}
