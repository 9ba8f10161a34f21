/*
 * Stand-in for the account SDK's sign-in screen (com.ixvirex.account.authenticator
 * .AuthenticatorActivity), whose sign-in service can't be had here. A plain screen built in code:
 * signing in with a name stores the account (DroiAccount) and sends the broadcast
 * droi.account.sdk.intent.action.ACCOUNT_LOGIN; the WeChat button calls the app's WeChat listener,
 * and the screen closes when the app reports the WeChat sign-in (ACTION_WECHAT_LOGIN); back calls
 * the app's back listener.
 */
package com.ixvirex.account.authenticator;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvirex.account.shared.DroiAccount;

public class AuthenticatorActivity extends Activity {

    public static final String ACTION_ACCOUNT_LOGIN = "droi.account.sdk.intent.action.ACCOUNT_LOGIN";
    public static final String ACTION_WECHAT_LOGIN = "droi.account.sdk.intent.action.WECHAT_LOGIN";
    /** Extra of a third-party sign-in broadcast: the avatar's URL. */
    public static final String ThIRD_AVATAR_URL = "third_avatar_url";
    /** Ids of the screen's views. */
    public static final int NAME_ID = 1;
    public static final int SIGN_IN_ID = 2;
    public static final int WECHAT_ID = 3;

    /** Set by the app once a WeChat sign-in has been verified. */
    public static boolean WECHAT_LOGIN = false;
    public static OnBackClickListener onBackClickListener;
    public static WeChatLoginListener mWechatLoginListener;

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface WeChatLoginListener {
        void wechatLogin();
    }

    private EditText nameEdit;

    private final BroadcastReceiver weChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AuthenticatorActivity.this.setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in");
        layout.addView(title);
        nameEdit = new EditText(this);
        nameEdit.setId(NAME_ID);
        nameEdit.setHint("Name");
        layout.addView(nameEdit);
        Button signIn = new Button(this);
        signIn.setId(SIGN_IN_ID);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        layout.addView(signIn);
        Button weChat = new Button(this);
        weChat.setId(WECHAT_ID);
        weChat.setText("Sign in with WeChat");
        weChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWechatLoginListener != null) {
                    mWechatLoginListener.wechatLogin();
                }
            }
        });
        layout.addView(weChat);
        setContentView(layout);
        IntentFilter filter = new IntentFilter(ACTION_WECHAT_LOGIN);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(weChatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(weChatReceiver, filter);
        }
    }

    private void signIn() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError("Enter a name");
            return;
        }
        DroiAccount.getInstance(this).signIn(name);
        sendBroadcast(new Intent(ACTION_ACCOUNT_LOGIN).setPackage(getPackageName()));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (onBackClickListener != null) {
            onBackClickListener.onBackClick();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(weChatReceiver);
    }
}
