/*
 * Stand-in for the share SDK's share request (com.umeng.socialize.ShareAction), whose platforms
 * (WeChat, QQ, Weibo) can't be had here. share() shows Config.dialog while it runs, then reports the
 * result to the listener on the main thread. The last share made is kept in lastShare.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    /** The last share made. */
    public static ShareAction lastShare;

    private SHARE_MEDIA platform;
    private String text;
    private UMImage media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final Dialog dialog = Config.dialog;
        if (dialog != null) {
            dialog.show();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                lastShare = ShareAction.this;
                if (callback != null) {
                    callback.onResult(platform);
                }
            }
        });
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    public UMImage getMedia() {
        return media;
    }
}
