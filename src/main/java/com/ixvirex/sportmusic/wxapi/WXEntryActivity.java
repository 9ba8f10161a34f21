/*
 * Inherits all its behaviour from WXCallbackActivity and adds none of its own.
 */
package com.ixvirex.sportmusic.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {}
