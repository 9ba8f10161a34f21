/*
 * Launch screen that decides, one second after start, whether the user must sign in through
 * DroiAccount or can go straight on. Sign-in results arrive either as broadcasts (account login,
 * QQ login) caught by a receiver, or through a WeChat OAuth chain started from
 * AuthenticatorActivity via static listeners this class installs. Each path looks up the UserInfo
 * record by openid, creates it when absent, and caches profile fields through Tools. Every
 * successful path calls gotoMainWithPermission, which may detour through PermissionActivity. That
 * detour returns via onActivityResult to goToMain, which picks MainActivity or ScanDeviceActivity
 * and finishes this screen.
 */
package com.ixvirex.sportmusic.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ixvirex.account.authenticator.AuthenticatorActivity;
import com.ixvirex.account.authenticator.AuthenticatorActivity.OnBackClickListener;
import com.ixvirex.account.authenticator.AuthenticatorActivity.WeChatLoginListener;
import com.ixvirex.account.shared.DroiAccount;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sdk.core.DroiQueryCallback;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.app.Permissions;
import com.ixvirex.sportmusic.bean.UserInfo;
import com.ixvirex.sportmusic.tools.StatusBarUtils;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.MyAlertDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashActivity extends Activity {

    private static final int MSG_ERROR = 2;
    /**
     * Shared between the PermissionActivity launch in gotoMainWithPermission and the check in
     * onActivityResult, so both must use this same value.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x1002;
    private String avatarUrl;
    private String nickName;
    /**
     * Step goal written into newly created UserInfo records; the loaders also substitute 10000
     * when a stored record holds 0.
     */
    private int sportTarget = 10000;
    ProgressDialog dialog;
    private static final int MSG_TO_LOGIN = 0x1001;
    /**
     * Delay in milliseconds before MSG_TO_LOGIN is handled, which keeps the splash visible for one
     * second.
     */
    private static final int TIME_TO_LOGIN = 1000;

    UMShareAPI mShareAPI;

    /**
     * Created in a field initializer, so it binds to the main thread's looper; pending
     * MSG_TO_LOGIN is removed in onDestroy so it cannot fire after the activity is gone.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_ERROR:
                    Tools.makeToast("登录失败");
                    break;
                case MSG_TO_LOGIN: // 如果Token过期了，就要重新登录。
                    // A stored WeChat openid counts as signed in even when the DroiAccount check
                    // fails; login is started only when both the account check fails and no openid
                    // is cached.
                    if (!mDroidAccount.checkAccount() && TextUtils.isEmpty(Tools.getWeChatOpenid())) {
                        mDroidAccount.login(1);
                    } else {
                        gotoMainWithPermission();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private DroiAccount mDroidAccount; // 账号登录管理器

    /*
     * 微信登录获取信息回调
     * */
    private UMAuthListener getUserInfoListener = new UMAuthListener() {

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action,
            Map<String, String> data) {
            // Second stage of the WeChat flow: the profile map supplies openid, nickname and
            // avatar, and the nickName field set here is read later by WechatLoginSuc when it
            // creates a new record.
            final String openid = data.get("openid");
            nickName = data.get("nickname");
            avatarUrl = data.get("headimgurl");
            Tools.saveAvatarUri(avatarUrl);
            // 查询当前登录的微信账号，是否绑定过。
            DroiCondition cond = DroiCondition.cond("openid", "EQ", openid);
            DroiQuery query = DroiQuery.Builder.newBuilder().query(UserInfo.class).where(cond).build();
            query.runQueryInBackground(new DroiQueryCallback<UserInfo>() {
                @Override
                public void result(List<UserInfo> list, DroiError droiError) {
                    Log.i("devlog","wechat list=="+list.size()+",DroiError=="+droiError.toString());
                    // Sent before the error check, so AuthenticatorActivity is notified whether or
                    // not the query succeeded.
                    sendBroadcast(new Intent(AuthenticatorActivity.ACTION_WECHAT_LOGIN));
                    if (droiError.isOk()){
                        WechatLoginSuc(list, openid);
                    }
                }
            });
            // Runs right after the query is queued, not in its callback, so navigation can start
            // before the UserInfo record has been loaded or created.
            gotoMainWithPermission();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /*
       微信登录回调
    */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action,
            Map<String, String> data) {
            // Static flag on AuthenticatorActivity; it is set as soon as OAuth completes, before
            // the profile request.
            AuthenticatorActivity.WECHAT_LOGIN=true;
            // The OAuth result carries no profile, so a second request fetches it and hands it to
            // getUserInfoListener.
            mShareAPI.getPlatformInfo(SplashActivity.this, platform, getUserInfoListener);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * 广播的接收者,监听登录是否成功
     */
    private BroadcastReceiver mBroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Generic DroiAccount login: handleUserInfo syncs the UserInfo record and then
                // heads to the main screen.
                case "droi.account.sdk.intent.action.ACCOUNT_LOGIN": // 表示登录成功
                    handleUserInfo();
                    break;
                case "qq_login_success"://qq登录成功说明已经绑定过账号了。
                    avatarUrl=intent.getStringExtra(AuthenticatorActivity.ThIRD_AVATAR_URL);
                    Log.i("devlog","THIRD_LOGIN_SUCCESS avatarUrl=="+avatarUrl);
                    // The nickname is taken from the account only when an avatar came with the
                    // broadcast; otherwise it is cleared to an empty string. Either way the avatar
                    // value, possibly null, is saved.
                    if(!TextUtils.isEmpty(avatarUrl)){
                        nickName=mDroidAccount.getNickName();
                        Log.i("devlog","THIRD_LOGIN_SUCCESS nickName=="+nickName);
                    }else{
                        nickName="";
                    }
                    Tools.saveAvatarUri(avatarUrl);
                    break;
            }
        }
    };

    /**
     * Installed as a static listener on AuthenticatorActivity, so backing out of the login screen
     * also closes this splash.
     */
    private OnBackClickListener onBackClickListener=new OnBackClickListener() {
        @Override
        public void onBackClick() {
            finish();
        }
    };

    private WeChatLoginListener weChatLoginListener=new WeChatLoginListener() {
        @Override
        public void wechatLogin() {
            // The only place mShareAPI is assigned, which is why onActivityResult checks it for
            // null.
            mShareAPI = UMShareAPI.get(SplashActivity.this);
            SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
            mShareAPI.doOauthVerify(SplashActivity.this, platform, umAuthListener);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Full screen plus hidden navigation bar gives the splash an edge-to-edge look.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtils.transparencyBar(this);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Posted before mDroidAccount is set, but the handler runs on the main thread only after
        // onCreate returns, so the account manager is ready by then.
        handler.sendEmptyMessageDelayed(MSG_TO_LOGIN, TIME_TO_LOGIN);
        // 在Splash页面，统一初始化组件.
        mDroidAccount = DroiAccount.getInstance(this);
        mDroidAccount.init("APP_ID_PLACEHOLDER", "APP_KEY_PLACEHOLDER");
        // These static fields let AuthenticatorActivity call back into this instance for back
        // presses and WeChat login.
        AuthenticatorActivity.onBackClickListener=onBackClickListener;
        AuthenticatorActivity.mWechatLoginListener=weChatLoginListener;
        // 设置是否启用邮箱登录
        DroiAccount.setEmailLogin(true);

        // 设置是否启用手机号码登注册
        DroiAccount.setPhoneLogin(true);

        // 设置是否为国际版、欧洲版，
        DroiAccount.setVersionForeign(true);

        // 初始化广播接收者
        initReceiver();

        // Coming from logout skips the one-second wait: login opens at once and the pending check
        // is cancelled so it cannot run a second time.
        if (getIntent().getBooleanExtra("from_logout", false)) {
            // 如果是从登出页跳转过来的，就重新登录。
            mDroidAccount.login(1);
            handler.removeMessages(MSG_TO_LOGIN);
        } else {
            //Token过期
            if (TextUtils.isEmpty(mDroidAccount.getToken()) || !mDroidAccount.checkAccount()) {
                mDroidAccount.tokenInvalidate();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("devlog","splash requestCode="+requestCode+",resultCode="+resultCode);
        // Forwards results to UMShareAPI so the WeChat OAuth callbacks fire; it is null until a
        // WeChat login has been started.
        if (mShareAPI != null) {
            mShareAPI.onActivityResult(requestCode, resultCode, data);
        }
        // Any result code from PermissionActivity continues to the main flow, whether or not
        // permissions were granted.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            goToMain();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void goToMain() {
        // A connected Bluetooth device goes to MainActivity; otherwise the user is sent to scan
        // for one.
        if (BtManagerService.getConnectDevice(null) != null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ScanDeviceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Splash is finished on both branches so Back does not return here.
        finish();
    }
    //微信登录成功后
    private void WechatLoginSuc(final List<UserInfo> list, final String openid) {
        // No record for this openid: a new UserInfo is saved with the WeChat nickname and the
        // default 10000 step target, and local values are cached only if the save succeeds.
        if(list.size()==0){  //表示微信这个openid没有注册
            final UserInfo userInfo=new UserInfo();
            userInfo.setOpenid(openid);
            userInfo.setNickName(nickName);
            userInfo.setSportTarget(sportTarget);
            userInfo.saveInBackground(new DroiCallback<Boolean>() {
                @Override
                public void result(Boolean aBoolean, DroiError droiError) {
                    Log.i("devlog"," wechat aBoolean=="+aBoolean+"droiError=="+droiError.toString());
                    if (aBoolean&&droiError.isOk()){
                        Tools.saveUserNickName(nickName);
                        Tools.setWeChatOpenid(openid);
                        Tools.setSportTargetStep(sportTarget);
                    }
                }
            });
        }else{  //表示微信这个openid已经注册过
            Log.i("devlog","list.size()==1");
            // Only the first match is used when several records share the openid.
            final UserInfo userInfo=list.get(0);
            Tools.saveUserNickName(userInfo.getNickName());
            Tools.saveUserAccount(userInfo.getAccount());
            Tools.setWeChatOpenid(openid);
            int sportTarget=userInfo.getSportTarget();
            // A stored target of 0 becomes 10000; any other value, say 8000, is kept as is.
            if (sportTarget==0){
                Tools.setSportTargetStep(10000);
            }else{
                Tools.setSportTargetStep(sportTarget);
            }
            Tools.setTotalSongNum(userInfo.getTotalSongNum());
            Tools.setTotalKilometer(userInfo.getTotalKilometer());
            Tools.setTotalRuningTime(userInfo.getTotalSportTime());
            Log.i("devlog","userInfo.getAvatar()=="+userInfo.getAvatar());
            // The avatar URI is resolved in the background and cached only when the call succeeds
            // with a non-null URI.
            if (userInfo.getAvatar()!=null){
                userInfo.getAvatar().getUriInBackground(new DroiCallback<Uri>() {
                    @Override
                    public void result(Uri uri, DroiError droiError) {
                        Log.i("devlog", "getUri droiError==" + droiError.toString());
                        if (uri != null && droiError.isOk()) {
                            Log.i("devlog", "获取头像成功 uri=="+uri);
                            Tools.saveAvatarUri(uri.toString());
                        }
                    }
                });
            }
        }
    }

    private void  initReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("droi.account.sdk.intent.action.ACCOUNT_LOGIN");
        filter.addAction("qq_login_success"); //第三方已经绑定账号登录成功
        // Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(mBroadReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending login check so the handler does not touch a destroyed activity.
        handler.removeMessages(MSG_TO_LOGIN);
        unregisterReceiver(mBroadReceiver);
    }

    private void handleUserInfo() {
        //New droi Account user
        final String userName=mDroidAccount.getUserName();
        final UserInfo userInfo=new UserInfo();

        // 判断userinfo是否在表中已经存在了
        Log.i("devlog","handleUserInfo openid=="+mDroidAccount.getOpenId());
        // Looks up the record by the DroiAccount openid; the UserInfo created above is filled in
        // only if the query returns no rows.
        DroiCondition cond = DroiCondition.cond("openid", "EQ", mDroidAccount.getOpenId());
        DroiQuery query = DroiQuery.Builder.newBuilder().query(UserInfo.class).where(cond).build();
        query.runQueryInBackground(new DroiQueryCallback<UserInfo>() {
            @Override
            public void result(List<UserInfo> list, DroiError droiError) {
                Log.i("devlog","login dori account query droiError=="+droiError.toString());
                if(droiError.isOk()){
                    loginSuccess(list, userInfo, userName);
                }
            }
        });
        // Called without waiting for the query, so navigation starts while loginSuccess may still
        // be pending.
        gotoMainWithPermission();
    }

    private void loginSuccess(List<UserInfo> list, final UserInfo userInfo, String userName) {
        Log.i("devlog","loginSuccess getOpenId()=="+mDroidAccount.getOpenId());
        if(list.size()==0){
            //执行插入动作
            userInfo.setAccount(!TextUtils.isEmpty(nickName)?"":userName);
            userInfo.setOpenid(mDroidAccount.getOpenId());
            userInfo.setNickName(nickName);
            userInfo.setSportTarget(sportTarget);
            userInfo.saveInBackground(new DroiCallback<Boolean>() {
                @Override
                public void result(Boolean aBoolean, DroiError droiError) {
                    Log.i("devlog","login save userinfo aBoolean=="+aBoolean+"droiError=="+droiError.toString());
                    if (aBoolean&&droiError.isOk()){
                        Tools.saveUserNickName(nickName);
                        Tools.saveUserAccount(userInfo.getAccount());
                        Tools.setSportTargetStep(sportTarget);
                    }
                }
            });

        }else{
            UserInfo myInfo=list.get(0);
            Tools.saveUserNickName(myInfo.getNickName());
            Tools.saveUserAccount(myInfo.getAccount());
            int sportTarget=myInfo.getSportTarget();
            // Same fallback as the WeChat path: 0 means no target was saved, so 10000 is used.
            if (sportTarget==0){
                Tools.setSportTargetStep(10000);
            }else{
                Tools.setSportTargetStep(sportTarget);
            }
            Tools.setTotalSongNum(myInfo.getTotalSongNum());
            Tools.setTotalKilometer(myInfo.getTotalKilometer());
            Tools.setTotalRuningTime(myInfo.getTotalSportTime());

            if (myInfo.getAvatar()!=null){
                myInfo.getAvatar().getUriInBackground(new DroiCallback<Uri>() {
                    @Override
                    public void result(Uri uri, DroiError droiError) {
                        Log.i("devlog", "getUri droiError==" + droiError.toString());
                        if (uri != null && droiError.isOk()) {
                            Log.i("devlog", "获取头像成功");
                            Log.i("devlog","uri=="+uri);
                            Tools.saveAvatarUri(uri.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * 登录出现异常.
     */
    private void showErrorDialog() {
        Log.i("devlog","showError");
        // Cancel invalidates the token and closes the splash, so the next launch starts a fresh
        // login.
        MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setTitle(R.string.dialog_title);
        dialog.setMessage(R.string.connect_server_error);
        dialog.setMiddleButton(R.string.dialog_cancle, new MyAlertDialog.OnClickListener() {
            @Override
            public void onClick(int arg0) {
                mDroidAccount.tokenInvalidate();
                SplashActivity.this.finish();
            }
        });
        dialog.show();
    }

    private void gotoMainWithPermission() {
        Log.i("devlog","gotoMainWithPermission");
        ArrayList<String> list = new ArrayList<>();
        // Each call may add its permission to the list; only entries that end up in the list are
        // requested.
        Permissions.addPermissionToList(this, list, Manifest.permission.READ_EXTERNAL_STORAGE);
        Permissions.addPermissionToList(this, list, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Permissions.addPermissionToList(this, list, Manifest.permission.ACCESS_FINE_LOCATION);
        Permissions.addPermissionToList(this, list, Manifest.permission.READ_PHONE_STATE);

        Log.i("devlog","list.size()=="+list.size());
        // With any permission listed, PermissionActivity is opened for a result and goToMain runs
        // from onActivityResult; with none, navigation happens at once.
        if (list.size() > 0) {
            String[] tmp_list = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                tmp_list[i] = list.get(i);
                Log.i("devlog","list.size()=="+list.get(i));
            }
            PermissionActivity.startActivityForResult(this, REQUEST_CODE_PERMISSION, tmp_list);
        } else {
            goToMain();
        }
    }
}
