/*
 * Thin wrapper that sets the static app key and secret in AppKeys, then passes every query,
 * version, device id and token call to one MusicLibraryManager built from the given context.
 */
package com.selvanix.sdk;

import android.content.Context;

import com.selvanix.core.api.ApiResponse;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.exceptions.ResponseErrorException;
import com.selvanix.music.MusicQueryListener;
import com.selvanix.music.AppKeys;
import com.selvanix.music.MusicLibraryManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class MusicManager {

    MusicLibraryManager musicLibraryManager;

    /**
     * Keys are replaced only when both are non-null. If either is null, whatever AppKeys already
     * holds stays, and the manager is built either way.
     */
    public MusicManager(Context context, String appKey, String appSecret) {
        if (appKey != null && appSecret != null) {
            AppKeys.APP_KEY = appKey;
            AppKeys.APP_SECRET = appSecret;
        }

        musicLibraryManager = new MusicLibraryManager(context);
    }

    /**
     * The protected query methods add no checks of their own, so their results, callbacks and
     * exceptions are those of MusicLibraryManager.
     */
    protected InputStream getResponseStream(String apiName, Map<String, Object> param) {
        return musicLibraryManager.getResponseStream(apiName, param);
    }

    protected ApiResponse queryMusic(String apiName, Map<String, Object> param) {
        return musicLibraryManager.queryMusic(apiName, param);
    }

    protected void queryMusic(String apiName, Map<String, Object> param, MusicQueryListener listener) {
        musicLibraryManager.queryMusic(apiName, param, listener);
    }

    protected String queryMusicJsonString(String apiName, Map<String, Object> param) throws NoSuchAlgorithmException, IOException, AuthExpiredException, ResponseErrorException {
        return musicLibraryManager.queryMusicJsonString(apiName, param);
    }

    public void setAppVersion(int appVersion) {
        musicLibraryManager.setAppVersion(appVersion);
    }

    public void setAppVersionName(String versionName) {
        musicLibraryManager.setAppVersionName(versionName);
    }

    public void setDeviceId(String deviceId) {
        musicLibraryManager.setDeviceId(deviceId);
    }


    /**
     * The context passed here goes straight to storeToken and can differ from the one the manager
     * was built with.
     */
    public void storeToken(Context context, String accessToken, String refreshToken, long expiretime, String userId) {
        musicLibraryManager.storeToken(context, accessToken, refreshToken, expiretime, userId);
    }
}
