/*
 * Stand-in for the share SDK's entry point (com.umeng.socialize.UMShareAPI), whose WeChat sign-in
 * goes through the WeChat app and servers that can't be had here. The WeChat user of this phone is
 * weChatNickName; signing in hands back an openid made from that name (the same name gives the
 * same openid), the name as nickname, and no head image. Answers arrive on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;
    /** The name of the WeChat user signed in on this phone. */
    public static String weChatNickName = "WeChat user";
    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    private static String openId() {
        return "o" + UUID.nameUUIDFromBytes(weChatNickName.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static void answer(final UMAuthListener listener, final SHARE_MEDIA platform, final int action,
                               final Map<String, String> data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("openid", openId());
        answer(listener, platform, ACTION_AUTHORIZE, data);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("openid", openId());
        data.put("nickname", weChatNickName);
        data.put("headimgurl", "");
        answer(listener, platform, ACTION_GET_PROFILE, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stand-in answers by itself, never through another app's activity result.
    }
}
