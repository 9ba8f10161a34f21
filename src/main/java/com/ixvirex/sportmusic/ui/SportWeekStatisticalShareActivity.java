/*
 * Shows a read-only copy of the week summary passed in through the intent and shares a picture of
 * it through the Umeng social share SDK. initData fills the histogram and text fields from the
 * extras. Each click on one of four platform icons renders the summary layout into a bitmap, saves
 * it under a fixed file name, and sends that file with the app name, a message and a link to the
 * chosen platform. The share listener only logs outcomes, and onActivityResult forwards results to
 * UMShareAPI.
 */
package com.ixvirex.sportmusic.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.SportStatisticalHistogramData;
import com.ixvirex.sportmusic.view.SportStatisticalHistogramView;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own click listener for the four share icons; onClick tells them apart by
 * view id.
 */
public class SportWeekStatisticalShareActivity extends Activity implements View.OnClickListener {
    private ImageView mWeiboShareImg, mWeixinShareImg, mQqShareImg, mFriendCircleImg;
    private SportStatisticalHistogramView sportStatisticalHistogramView;
    private ArrayList<SportStatisticalHistogramData> mWeekDayList;
    private int weekStep;
    private int weekCalories;
    private int weekHighestStep;
    private RelativeLayout mWeekShareRL;
    private TextView mWeekStepTv, mWeekHighestStepTv, mWeekCaloriesTv, mBeyondUserPercentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_week_statistical_share);
        initView();
        initData();
    }

    private void initView() {
        sportStatisticalHistogramView = (SportStatisticalHistogramView) findViewById(R.id.week_day_histogram_share_view);
        mWeiboShareImg = (ImageView) findViewById(R.id.weibo_share_img);
        mWeixinShareImg = (ImageView) findViewById(R.id.weixin_share_img);
        mQqShareImg = (ImageView) findViewById(R.id.qq_share_img);
        mFriendCircleImg = (ImageView) findViewById(R.id.friend_circle_img);
        mWeekShareRL = (RelativeLayout) findViewById(R.id.week_share_rl);
        mWeekStepTv = (TextView) findViewById(R.id.week_share_step_tv);
        mWeekHighestStepTv = (TextView) findViewById(R.id.week_highest_step_tv);
        mWeekCaloriesTv = (TextView) findViewById(R.id.week_share_calories_tv);
        mBeyondUserPercentTv = (TextView) findViewById(R.id.beyond_user_share_step_tv);
        mWeiboShareImg.setOnClickListener(this);
        mWeixinShareImg.setOnClickListener(this);
        mQqShareImg.setOnClickListener(this);
        mFriendCircleImg.setOnClickListener(this);
    }

    private void initData() {
        mWeekDayList = new ArrayList<SportStatisticalHistogramData>();
        Intent intent = getIntent();
        // The list arrives as the Serializable extra set by the week activity; the int extras fall
        // back to 0 if absent.
        mWeekDayList = (ArrayList<SportStatisticalHistogramData>) intent.getSerializableExtra("weekList");
        weekStep = intent.getIntExtra("weekStep", 0);
        weekCalories = intent.getIntExtra("weekCalories", 0);
        weekHighestStep = intent.getIntExtra("weekHighestStep", 0);

        sportStatisticalHistogramView.setData(mWeekDayList);
        sportStatisticalHistogramView.setTargetStep(Tools.getSportTargetStep());
        sportStatisticalHistogramView.setWeekHighestStep(weekHighestStep);
        // Both callbacks are empty, so touching the histogram here changes no text.
        sportStatisticalHistogramView.setSportListener(new SportStatisticalHistogramView.SportListener() {
            @Override
            public void onTouchUp() {

            }

            @Override
            public void getData(SportStatisticalHistogramData sportStatisticalHistogramData) {

            }
        });
        mWeekStepTv.setText(weekStep + "");

        mWeekCaloriesTv.setText(weekCalories + "");

        mWeekHighestStepTv.setText(weekHighestStep + "");

        // The format string is filled with the value Tools.getBeyondUserPercent returns.
        mBeyondUserPercentTv.setText(getString(R.string.beyond_user_share_format, Tools.getBeyondUserPercent()));
    }

    @Override
    public void onClick(View v) {
        // The same file name is reused on every click, so each share overwrites the previous
        // image.
        String weekImageName = "shareWeek.png";
        String pngAbsolutePath = Tools.getSDPath() + "/sportmusic/image/" + weekImageName;
        // The screenshot is saved first, under the name pngAbsolutePath ends with, so that file is
        // written before the UMImage points at it.
        getScreenShot(weekImageName);
        UMImage image = new UMImage(SportWeekStatisticalShareActivity.this, new File(pngAbsolutePath));
        // Every branch sets the progress dialog and then starts a share to one platform with the
        // same title, text, image, link and callback; the builder calls come in a different order
        // in some branches but set the same values. Other ids do nothing.
        switch (v.getId()) {
            case R.id.weibo_share_img:
                umengShareDialogTitle();
                new ShareAction(SportWeekStatisticalShareActivity.this).setPlatform(SHARE_MEDIA.SINA).withTitle(getString(R.string.app_name)).withText(getString(R.string.share_message)).withMedia(image).withTargetUrl("http://appstore.example/appDetail-1302947.html").setCallback(umShareListener).share();
                break;
            case R.id.weixin_share_img:
                umengShareDialogTitle();
                new ShareAction(SportWeekStatisticalShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withTitle(getString(R.string.app_name)).withText(getString(R.string.share_message)).withMedia(image).withTargetUrl("http://appstore.example/appDetail-1302947.html").setCallback(umShareListener).share();
                break;
            case R.id.qq_share_img:
                umengShareDialogTitle();
                new ShareAction(SportWeekStatisticalShareActivity.this).setPlatform(SHARE_MEDIA.QQ).withTitle(getString(R.string.app_name)).withText(getString(R.string.share_message)).withMedia(image).setCallback(umShareListener).withTargetUrl("http://appstore.example/appDetail-1302947.html").share();
                break;
            case R.id.friend_circle_img:
                umengShareDialogTitle();
                new ShareAction(SportWeekStatisticalShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withTitle(getString(R.string.app_name)).withText(getString(R.string.share_message)).withMedia(image).setCallback(umShareListener).withTargetUrl("http://appstore.example/appDetail-1302947.html").share();
                break;
            default:
                break;
        }
    }

    /**
     * The callbacks only log, so this activity shows the user nothing on success, error or cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            Log.i("hph", "umShareListener onResult");
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            Log.i("hph", "umShareListener onError");
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            Log.i("hph", "umShareListener onCancel");
        }
    };

    /**
     * The dialog is stored in the SDK's static Config.dialog, which is why it is rebuilt before
     * each share call.
     */
    private void umengShareDialogTitle() {
        ProgressDialog dialog = new ProgressDialog(SportWeekStatisticalShareActivity.this);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage(getString(R.string.umeng_sharing));
        Config.dialog = dialog;
    }

    private void getScreenShot(String weekImageName) {
        // The bitmap takes the card's own height. Bitmap.createBitmap throws if the width or the
        // height is 0.
        int h = mWeekShareRL.getHeight();
        Bitmap bitmap;
        // RGB_565 drops alpha and uses two bytes per pixel; a 1080 by 1600 card takes 3,456,000
        // bytes.
        bitmap = Bitmap.createBitmap(mWeekShareRL.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Drawing the layout onto the canvas copies what the card currently shows, including the
        // histogram and the text set in initData.
        mWeekShareRL.draw(canvas);
        Tools.saveBitmapToFile(bitmap, weekImageName);
        // The bitmap is only needed to write the file, so it is recycled right after saving.
        bitmap.recycle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets results back from platform apps that return through onActivityResult,
        // so it needs this forwarding.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
