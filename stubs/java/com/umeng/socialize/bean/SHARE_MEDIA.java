/*
 * Stand-in for the share SDK's platform list (com.umeng.socialize.bean.SHARE_MEDIA); the share
 * and WeChat sign-in SDK can't be had here (see UMShareAPI, ShareAction).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
