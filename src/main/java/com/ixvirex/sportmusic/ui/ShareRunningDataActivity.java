/*
 * Shows a summary of the run: song count, date, kilometres and elapsed time, drawn over a
 * background bitmap read from a file. The share button opens a bottom dialog. The chosen target
 * draws the background layout into a PNG, then sends that image with title, text and link through
 * the share SDK. onCreate also looks up the cloud UserInfo record for the current openid and saves
 * the running totals to it. Both back paths return to MainActivity, and onActivityResult passes
 * results to the share SDK so a share can finish.
 */
package com.ixvirex.sportmusic.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvirex.account.shared.DroiAccount;
import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sdk.core.DroiQueryCallback;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.bean.EventBean;
import com.ixvirex.sportmusic.bean.UserInfo;
import com.ixvirex.sportmusic.tools.Constants;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.MyActionBar;
import com.ixvirex.sportmusic.view.ShareBottomDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareRunningDataActivity extends BaseActivity {

	private static final String TAG = "ShareActivity";
	private TextView mRunningSongNumberTV, mRunningDateTV, mRunningKilometerTV,
			mRunningTimeTV;
	private MyActionBar actionBar;
	/**
	 * Set by getShareAppStatus from installed share targets.
	 */
	private boolean isWXInstalled=false,isWBInstalled=false,isQQInstalled=false;
	private RelativeLayout mShareScreenRl,mShareBackgroundRl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_running_data);
		initView();
		setBackground();
		initData();
		getShareAppStatus();
		uploadSportInfo();
	}

	private void initView() {

		// The font is loaded from assets once and applied only to the kilometre and time figures.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/CMTattooDragon.ttf");
		mRunningSongNumberTV = (TextView) findViewById(R.id.running_song_number_tv);
		mRunningDateTV = (TextView) findViewById(R.id.running_date_tv);
		mRunningKilometerTV = (TextView) findViewById(R.id.share_running_kilometer_tv);
		mRunningTimeTV = (TextView) findViewById(R.id.share_running_time_tv);
		actionBar = (MyActionBar) findViewById(R.id.share_running_actionbar);
		mShareScreenRl = (RelativeLayout) findViewById(R.id.share_screen_rl);
		mShareBackgroundRl = (RelativeLayout) findViewById(R.id.share_background);
		mRunningKilometerTV.setTypeface(typeFace);
		mRunningTimeTV.setTypeface(typeFace);
	}

	private void initData() {

		mRunningSongNumberTV.setText(String.format(getResources().getString(
				R.string.running_song_number), Tools.getRunningSongNumber()));
		mRunningDateTV.setText(Tools.getTodayDate());
		mRunningKilometerTV.setText(Tools.getRunningKilometer() + "");
		// The "#00" pattern pads the remainder to two digits, so a running time of 125 shows as
		// "2:05" and 60 as "1:00".
		DecimalFormat intFormat = new DecimalFormat("#00");
		String runningTime = (Tools.getRunningTime() / 60) + ":"
				+ intFormat.format(Tools.getRunningTime() % 60);
		mRunningTimeTV.setText(runningTime);
		actionBar.setOnRightButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("debugtag12", "actionBar setOnRightButtonClickListener");
				ShareBottomDialog dialog = new ShareBottomDialog(
						ShareRunningDataActivity.this);
				dialog.setOnClickListener(new ShareBottomDialog.OnClickListener() {

					@Override
					public void onClick(int witch) {
						// filePath has to point where Tools.saveBitmapToFile writes fileName,
						// because the UMImage below is built from that path, not from the bitmap.
						String fileName = "share.png";
						String filePath = Tools.getSDPath()
								+ "/sportmusic/image/" + fileName;
						// The screenshot is written before the UMImage is made, so the file holds
						// the current layout when it is read.
						getScreenShot(fileName);
						UMImage image = new UMImage(
								ShareRunningDataActivity.this,
								new File(filePath));
						// witch is the id of the tapped view in the share dialog. The four cases
						// differ only in the platform. Any other id saves the screenshot and
						// shares nothing.
						switch (witch) {

						case R.id.share_qq:
							// Sets the progress dialog the share SDK uses before each share
							// starts.
							umengShareDialogTitle();
							new ShareAction(ShareRunningDataActivity.this)
									.setPlatform(SHARE_MEDIA.QQ)
									.withTitle(
											getString(R.string.app_name))
									.withText(
											ShareRunningDataActivity.this
													.getString(R.string.share_message))
									.withMedia(image)
									.setCallback(umShareListener)
									.withTargetUrl(
											"http://app-market.example/appDetail-1302947.html")
									.share();
							break;

						case R.id.share_weixin:
							umengShareDialogTitle();
							new ShareAction(ShareRunningDataActivity.this)
									.setPlatform(SHARE_MEDIA.WEIXIN)
									.withTitle(
											getString(R.string.app_name))
									.withText(
											ShareRunningDataActivity.this
													.getString(R.string.share_message))
									.withMedia(image)
									.withTargetUrl(
											"http://app-market.example/appDetail-1302947.html")
									.setCallback(umShareListener).share();
							break;

						case R.id.share_weibo:
							umengShareDialogTitle();
							new ShareAction(ShareRunningDataActivity.this)
									.setPlatform(SHARE_MEDIA.SINA)
									.withTitle(
											getString(R.string.app_name))
									.withText(
											ShareRunningDataActivity.this
													.getString(R.string.share_message))
									.withMedia(image)
									.withTargetUrl(
											"http://app-market.example/appDetail-1302947.html")
									.setCallback(umShareListener)
									.share();
							break;
						case R.id.share_friend_circle:
							umengShareDialogTitle();
							new ShareAction(ShareRunningDataActivity.this)
							.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.withTitle(
									getString(R.string.app_name))
							.withText(
									ShareRunningDataActivity.this
											.getString(R.string.share_message))
							.withMedia(image)
							.withTargetUrl(
									"http://app-market.example/appDetail-1302947.html")
							.setCallback(umShareListener)
							.share();
							break;
						}

					}
				});
				dialog.show();
			}
		});

		actionBar.setOnBackButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShareRunningDataActivity.this,
						MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_from_right,
						R.anim.activity_out_to_left);
				// Posts UPDATE_MUSIC_POWER before finishing; the system back path in onBackPressed
				// does not post it.
				EventBus.getDefault().post(new EventBean(Constants.UPDATE_MUSIC_POWER));
				ShareRunningDataActivity.this.finish();
			}
		});

	}
	
	/**
	 * Builds a new progress dialog for each share and puts it in the SDK's static Config.dialog,
	 * where the SDK picks it up.
	 */
	private void umengShareDialogTitle(){
		ProgressDialog dialog = new ProgressDialog(ShareRunningDataActivity.this);
		dialog.setTitle(getString(R.string.app_name));
		dialog.setMessage(getString(R.string.umeng_sharing));
		Config.dialog = dialog;
	}
	
	/**
	 * Every result, error or cancel is only logged, so the screen looks the same whatever the
	 * outcome.
	 */
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.i("debugtag", "umShareListener onResult");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Log.i("debugtag", "umShareListener onError");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Log.i("debugtag", "umShareListener onCancel");
		}
	};

	/**
	 * Uses the stored openid, or the account SDK's openid when that is empty, to find the UserInfo
	 * record with a matching openid.
	 */
	private void uploadSportInfo() {
		String openid = Tools.getWeChatOpenid();
		if (TextUtils.isEmpty(openid)) {
			openid = DroiAccount.getInstance(ShareRunningDataActivity.this)
					.getOpenId();
		}

		DroiCondition cond = DroiCondition.cond("openid", "EQ", openid);

		DroiQuery query = DroiQuery.Builder.newBuilder()
				.query(UserInfo.class).where(cond).build();

		query.runQueryInBackground(new DroiQueryCallback<UserInfo>() {
			
			@Override
			public void result(List<UserInfo> list, DroiError droiError) {
				Log.i("uploadtag", "droiError==" + droiError.toString());
                // Only the first match is updated, with the total song count, kilometres and time
                // from Tools. An error or an empty result saves nothing and only logs.
                if (droiError.isOk() && list.size() != 0) {
                    UserInfo info = list.get(0);
                    info.setTotalSongNum(Tools.getTotalSongNum());
                    Log.i("uploadtag", "share activity "+ Tools.getTotalKilometer());
                    info.setTotalKilometer(Tools.getTotalKilometer());
                    info.setTotalSportTime(Tools.getTotalRuningTime());
                    info.saveInBackground(new DroiCallback<Boolean>() {

                        @Override
                        public void result(Boolean aBoolean, DroiError droiError) {
                            if (aBoolean && droiError.isOk()) {
                                Log.i("uploadtag", "上传成功");
                            } else {
                                Log.i("uploadtag", "上传失败");
                            }
                        }
                    });
                }else {
                	Log.i("uploadtag", "查询失败");
				}
			}
		});
	}

	/**
	 * Opens MainActivity with the slide transition, then lets super.onBackPressed finish this
	 * activity.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(ShareRunningDataActivity.this,
				MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_in_from_right,
				R.anim.activity_out_to_left);
		super.onBackPressed();
	}

	/**
	 * Loads the background image stored under "bg_share" through Tools and sets it as the
	 * background of the layout that is later captured.
	 */
	private void setBackground() {
		Bitmap bg = Tools.convertFileToBitmap("bg_share");
		BitmapDrawable bd = new BitmapDrawable(getResources(), bg);
		mShareBackgroundRl.setBackgroundDrawable(bd);
	}

	/**
	 * Asks PackageManager for activities that accept ACTION_SEND with text/plain, and sets one
	 * flag for each of three fixed package names found among them.
	 */
	private void getShareAppStatus() {
		PackageManager pm = getPackageManager();
		Intent filterIntent = new Intent(Intent.ACTION_SEND, null);
		filterIntent.addCategory(Intent.CATEGORY_DEFAULT);
		filterIntent.setType("text/plain");
		List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();
		resolveInfos.addAll(pm.queryIntentActivities(filterIntent, 0));
		for (int i = 0; i < resolveInfos.size(); i++) {
			ResolveInfo resolveInfo = resolveInfos.get(i);
			String mPackageName = resolveInfo.activityInfo.packageName;
			if (mPackageName.equals("com.tencent.mm")) {
				isWXInstalled = true;
			}
			if (mPackageName.equals("com.sina.weibo")) {
				isWBInstalled = true;
			}
			if (mPackageName.equals("com.tencent.mobileqq")) {
				isQQInstalled = true;
			}
		}
	}

	/**
	 * 截屏功能
	 */
	private void getScreenShot(String fileName) {
		Bitmap bmp;
		// The bitmap height is the sum of the children's heights, so children of 300 and 200
		// pixels give 500. Its width is the layout's width. RGB_565 stores no alpha.
		int h = 0;
		for (int i = 0; i < mShareBackgroundRl.getChildCount(); i++) {
			h += mShareBackgroundRl.getChildAt(i).getHeight();
		}
		bmp = Bitmap.createBitmap(mShareBackgroundRl.getWidth(), h, Bitmap.Config.RGB_565);
		mShareBackgroundRl.draw(new Canvas(bmp));
		Tools.saveBitmapToFile(bmp, fileName);
		// Frees the pixels once the file is saved; only the file is used after this.
		bmp.recycle();
	}
	
	/**
	 * 将结果交给友盟分享处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the activity result to UMShareAPI so the platform's reply reaches
		// umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
