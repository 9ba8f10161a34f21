/*
 * Stand-in for the share SDK's WeChat callback screen (com.umeng.socialize.weixin.view
 * .WXCallbackActivity), which the WeChat app opens with its answer. WeChat can't be had here and
 * the stand-in UMShareAPI answers by itself, so this screen has nothing to pass on and closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
