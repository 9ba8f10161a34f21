/*
 * Main screen for managing music on the connected headset. Its click handler opens a bottom
 * play-mode dialog or the delete, auto-category and manual-category screens. In onCreate the
 * shared Tools flag decides between requesting the song list from the device behind a progress
 * dialog and reusing the list cached under "head_set_songs". A successful fetch caches the list
 * and clears the flag; a failed fetch keeps the flag set and closes the screen. The auto-category
 * path builds an alternating mask, plays a frame animation and, after five seconds, sends the mask
 * through mHandler.
 */
package com.ixvirex.sportmusic.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvirex.btlib.service.BtDevice;
import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.tools.Tools;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

public class HeadsetMusicMangerActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "MusicManger";
    private ArrayList<String> songInfoList = new ArrayList<String>();
    BtDevice mDevice;
    /**
     * The same cache key string is declared in HeadSetMusicDeleteActivity, so both screens read
     * and write one cached list.
     */
    public final static String HEAD_SET_SONGS = "head_set_songs";
    private ProgressDialog mObtainMusicListDialog;
    private boolean isForce = false;
    /**
     * What code of the delayed message posted by autoCategory.
     */
    private final static int MSG_AUTO_CATEGORY = 0x03e9;
    /**
     * Mask aligned with songInfoList, true at even indices, as built in autoCategory.
     */
    private boolean[] songTypes;
    private int resultCount;
    private ImageView frameImage;
    private LinearLayout frameBg;
    private AnimationDrawable anim;
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTO_CATEGORY:
                    // Sends the mask whatever the connection state is; the toast that follows
                    // reports only the connection state at this moment, not a reply from the
                    // device.
                    mDevice.setMusicList(songTypes);
                    if(mDevice.getConnectState()==BtManagerService.CONNECT_STATE.CONNECTED){
                    	Tools.makeToast(R.string.category_auto_suc);
                    }else{
                    	Tools.makeToast(R.string.category_auto_failed);
                    }
                    
                    stopAnimation();
                    break;
                default:
                    break;
            }
        };

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headset_music_manger);
        frameImage = (ImageView)findViewById(R.id.frame_auto);
        frameBg = (LinearLayout)findViewById(R.id.frame_bg);
        mDevice = BtManagerService.getConnectDevice(null);
        // Passed as the force argument of getMusicList when the list is requested.
        isForce = true;
        if(Tools.getIsObtainMusicList()){
            getMusicFromHeadset();
            // Shown after the request is issued; both callbacks dismiss it.
            mObtainMusicListDialog = ProgressDialog.show(this, getString(R.string.obtain_music_list_loading), getString(R.string.wait_time), true, false);
        }else{
            // Uses the cached list; it is null if nothing has been cached yet.
            songInfoList = (ArrayList<String>) Tools.loadObject(HEAD_SET_SONGS);
        }
      
    }
    /**
     * The auto_category_anim background must be an AnimationDrawable for the cast below to
     * succeed; the frame animation plays over the tinted overlay.
     */
    private void startAnimation(){
    	frameImage.setBackgroundResource(R.drawable.auto_category_anim);
    	frameBg.setVisibility(View.VISIBLE);
    	frameBg.setBackgroundColor(getResources().getColor(R.color.auto_category_bg));
         anim = (AnimationDrawable)frameImage.getBackground();
         anim.start();
    }
    
    private void stopAnimation(){
         // anim is only assigned in startAnimation, so this must not run before it.
         if(anim.isRunning()){
        	 anim.stop();
         }
         // Color 0 is fully transparent, which clears the overlay tint before the overlay is
         // hidden.
         frameBg.setBackgroundColor(0);
         frameBg.setVisibility(View.INVISIBLE);
    }
    @Override
    protected void onResume(){
    	super.onResume();
    }
    private void getMusicFromHeadset(){
        BtManagerService.GetMusicListCallback callback = new BtManagerService.GetMusicListCallback() {
            @Override
            public void success(ArrayList<String> list) {
                Log.i("listlog", "list=="+list.size());
                // An empty reply falls back to the cached list instead of overwriting the cache
                // with nothing.
                if(list.size() == 0){
                    songInfoList = (ArrayList<String>) Tools.loadObject(HEAD_SET_SONGS);
                }else{
                    songInfoList = list;
                    Tools.cacheObject(songInfoList, HEAD_SET_SONGS);
                }
                // Clearing the flag makes later visits use the cache; the fail path sets it to
                // true so the next visit asks the headset again.
                Tools.setIsObtainMusicList(false);
                mObtainMusicListDialog.dismiss();
                Tools.makeToast(getString(R.string.obtain_success));
            }

            @Override
            public void fail() {                
                Tools.makeToast(R.string.get_headset_music_failed);
                mObtainMusicListDialog.dismiss();
                Tools.setIsObtainMusicList(true);
                finish();
            }
        };
        mDevice.getMusicList(callback, isForce );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headset_play_mode:
              SetPlayModeDialog dialog = new SetPlayModeDialog();
              dialog.show();
                break;
            case R.id.delete_music:
                Intent deleteIntent = new Intent(HeadsetMusicMangerActivity.this, HeadSetMusicDeleteActivity.class);
                startActivity(deleteIntent);
                break;
            case R.id.auto_category:
                 Intent autoIntent = new Intent(HeadsetMusicMangerActivity.this, AutoCategoryActivity.class);
                 startActivity(autoIntent);
                break;
            case R.id.manual_category:
                Intent manualIntent = new Intent(HeadsetMusicMangerActivity.this, ManualCategoryActivity.class);
                startActivity(manualIntent);
                break;
            default:
                break;
        }
    }
    
    private void autoCategory(){
    	// For five songs the mask is [true, false, true, false, true].
    	songTypes = new boolean[songInfoList.size()];
        for(int i=0;i<songTypes.length;i++){
        	if(i%2==0){
        		songTypes[i] = true;
        	}else{
        		songTypes[i] = false;
        	}
        }
    	startAnimation();
        // The animation keeps playing until the handler calls stopAnimation after 5000 ms.
        mHandler.sendEmptyMessageDelayed(MSG_AUTO_CATEGORY, 5000);

    }
    /**
     * Bottom-anchored dialog as wide as the screen, offering normal or random play mode and a
     * cancel button.
     */
    private class SetPlayModeDialog  {
        private Dialog dialog;
        public SetPlayModeDialog(){
          dialog = new Dialog(HeadsetMusicMangerActivity.this, R.style.DefaultDialog);
          dialog.setContentView(R.layout.layout_playmode_dialog);
          Window window = dialog.getWindow();    
          window.setGravity(Gravity.BOTTOM);    
          window.setWindowAnimations(R.style.BottomDialogShowAnim);
          Display display = getWindowManager().getDefaultDisplay();
          
          WindowManager.LayoutParams  lp = window.getAttributes();
          // Display.getWidth returns the width in pixels, so the dialog spans the full screen
          // width.
          lp.width = display.getWidth();
          window.setAttributes(lp);  
          initView();
        }
        
        public void initView(){
            dialog.findViewById(R.id.order_btn).setOnClickListener(onClickListener);
            dialog.findViewById(R.id.random_play).setOnClickListener(onClickListener);
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);
        }
        
        public void show(){
          dialog.show();
        }
        
        /**
         * Each mode button sends its mode to the device and then shows a toast chosen by
         * connection state; every click, including cancel, dismisses the dialog.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.order_btn:
                        mDevice.setPlayMode(BtManagerService.PLAY_MODE_NORMAL);
                        if(mDevice.getConnectState() == BtManagerService.CONNECT_STATE.CONNECTED){
                        	Tools.makeToast(R.string.headset_playmode_set_suc);
                        }else{
                        	Tools.makeToast(R.string.headset_playmode_set_fail);
                        }
                        break;
                    case R.id.random_play:
                        mDevice.setPlayMode(BtManagerService.PLAY_MODE_RANDOM);
                        if(mDevice.getConnectState() == BtManagerService.CONNECT_STATE.CONNECTED){
                        	Tools.makeToast(R.string.headset_playmode_set_suc);
                        }else{
                        	Tools.makeToast(R.string.headset_playmode_set_fail);
                        }
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        };
    }
}
