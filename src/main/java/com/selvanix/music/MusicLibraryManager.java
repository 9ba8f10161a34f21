package com.selvanix.music;

import android.content.Context;

import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.core.api.RequestSigner;
import com.selvanix.core.auth.CredentialStore;
import com.selvanix.core.auth.OAuthClient;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.exceptions.ResponseErrorException;
import com.selvanix.core.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/** The music library manager: sends API calls through the signed OAuth client. */
public class MusicLibraryManager {

    private static final String APP_NAME = "music";
    private final RequestSigner signer;
    private final OAuthClient client;

    public MusicLibraryManager(Context context) {
        signer = new RequestSigner(AppKeys.APP_SECRET);
        // Built first so that CredentialStore.getUserId knows the user stored in an earlier run.
        new CredentialStore(context, signer);
        client = new OAuthClient(APP_NAME, context, AppKeys.APP_KEY, signer);
    }

    /** The raw answer of a GET call, or null when the call failed. */
    public InputStream getResponseStream(String apiName, Map<String, Object> param) {
        try {
            HttpResponse response = client.request(apiName, param, "GET", null);
            return response == null ? null : response.getContent();
        } catch (Exception e) {
            Logger.e(apiName + " failed: " + e);
            return null;
        }
    }

    /** The answer envelope, or null when the call failed. */
    public ApiResponse queryMusic(String apiName, Map<String, Object> param) {
        try {
            return execute(apiName, param);
        } catch (Exception e) {
            Logger.e(apiName + " failed: " + e);
            return null;
        }
    }

    /** Runs the call on a new thread and gives its answer (or null) to the listener there. */
    public void queryMusic(final String apiName, final Map<String, Object> param, final MusicQueryListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(queryMusic(apiName, param));
            }
        }).start();
    }

    /** The data part of a successful answer as JSON text. */
    public String queryMusicJsonString(String apiName, Map<String, Object> param)
            throws NoSuchAlgorithmException, IOException, AuthExpiredException, ResponseErrorException {
        ApiResponse response = execute(apiName, param);
        if (response.getState() != 0) {
            throw new ResponseErrorException(response.getState(), response.getMessage());
        }
        return response.getData();
    }

    public void setAppVersion(int appVersion) {
        client.setAppVersion(appVersion);
    }

    public void setAppVersionName(String versionName) {
        client.setAppVersionName(versionName);
    }

    public void setDeviceId(String deviceId) {
        client.setDeviceId(deviceId);
    }

    /** Keeps a signed-in user's tokens; expiretime is when the access token expires, in ms. */
    public void storeToken(Context context, String accessToken, String refreshToken, long expiretime, String userId) {
        // A credential that holds a refresh token needs the token URL and the client's details.
        Credential credential = new Credential.Builder(BearerToken.authorizationHeaderAccessMethod())
                .setTransport(new NetHttpTransport()).setJsonFactory(GsonFactory.getDefaultInstance())
                .setTokenServerUrl(new GenericUrl(OAuthClient.TOKEN_URL))
                .setClientAuthentication(new ClientParametersAuthentication(AppKeys.APP_KEY, null)).build();
        credential.setAccessToken(accessToken);
        credential.setRefreshToken(refreshToken);
        credential.setExpirationTimeMilliseconds(expiretime);
        new CredentialStore(context, signer).store(userId, credential);
        client.updateOAuth(context, AppKeys.APP_KEY, signer, userId);
    }

    private ApiResponse execute(String apiName, Map<String, Object> param)
            throws NoSuchAlgorithmException, IOException, AuthExpiredException {
        HttpResponse response = client.request(apiName, param, "GET", null);
        if (response == null) {
            throw new IOException("no response to " + apiName);
        }
        try {
            return ApiResponse.parse(response.parseAsString());
        } finally {
            response.disconnect();
        }
    }
}
