/*
 * Shows and edits the signed-in user's profile: the avatar, display name, mobile-data switch and
 * daily step target, along with logout. The openid is resolved once in initData. It names the
 * local avatar cache and keys every remote UserInfo query. Changing the avatar is a chain of
 * activity results: a camera shot or gallery pick goes to CropPictureActivity, and its cropped
 * bytes are uploaded to the matching UserInfo record. After a successful save those bytes are
 * shown and cached locally. The step target is chosen in a picker dialog that updates the label as
 * it scrolls; on dismissal the value is saved remotely, and only then to local settings.
 */
package com.ixvirex.sportmusic.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvirex.account.shared.DroiAccount;
import com.ixvirex.library.pickerviews.picker.NumberPickerDialog;
import com.ixvirex.library.pickerviews.picker.NumberPickerView;
import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiFile;
import com.ixvirex.sdk.core.DroiQuery;
import com.ixvirex.sdk.core.DroiQueryCallback;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.app.WatchApplication;
import com.ixvirex.sportmusic.bean.UserInfo;
import com.ixvirex.sportmusic.tools.CircleDrawable;
import com.ixvirex.sportmusic.tools.DbHelper;
import com.ixvirex.sportmusic.tools.NetUtils;
import com.ixvirex.sportmusic.tools.Tools;
import com.ixvirex.sportmusic.view.MyAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * Receives clicks from the avatar, data switch, step-target row and logout button wired in
 * initView; the edit_name, about and circle cases run only if a view with one of those ids is
 * given this listener.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three request codes only need to differ from each other so onActivityResult can tell
     * which screen has returned.
     */
    private static final int CODE_GALLERY_REQUEST = 4097;
    private static final int CODE_CAMERA_REQUEST = 4098;
    private static final int CODE_CROP_REQUEST = 4099;
    private RelativeLayout mSportsTargetRL;
    private TextView mUserAccountT;
    private ImageView mDataFlowSwitchImg;
    private Button mLogoutBt;
    /**
     * Must be set by initData before any click, because logout, the avatar upload and the target
     * save all use it.
     */
    private String openid;
    /**
     * Mirrors the stored data switch and decides which way a tap goes; onResume redraws the icon
     * from storage and SIM state but does not update this flag.
     */
    private boolean isOpenDataFlow = false;
    private TextView mSportTargetTV;
    private ImageView avatar;
    private ProgressDialog progressDialog;
    /**
     * Follows the picker live, so until the remote save succeeds it can differ from the target
     * held by Tools.getSportTargetStep().
     */
    private int sportTarget;
    /**
     * The camera writes its full-size photo here and the crop step reads it back; takePhoto
     * creates the folder first.
     */
    private String filePath = Tools.getSDPath() + "/sportmusic/image/avatar.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        // initView must run before initData, which writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        avatar = (ImageView) findViewById(R.id.user_img);
        mUserAccountT = (TextView) findViewById(R.id.user_account_tv);
        mDataFlowSwitchImg = (ImageView) findViewById(R.id.data_flow_switch_img);
        mLogoutBt = (Button) findViewById(R.id.logout_bt);
        mSportsTargetRL = (RelativeLayout) findViewById(R.id.sport_target_rl);
        mSportTargetTV = (TextView) findViewById(R.id.sport_target_tv);
        mDataFlowSwitchImg.setOnClickListener(this);
        mLogoutBt.setOnClickListener(this);
        avatar.setOnClickListener(this);
        mSportsTargetRL.setOnClickListener(this);
    }

    private void initData() {
        // The WeChat openid is preferred; an empty one falls back to the account's openid.
        openid = Tools.getWeChatOpenid();
        if (TextUtils.isEmpty(openid)) {
            openid = DroiAccount.getInstance(this).getOpenId();
        }
        // A cached avatar file named after the openid is drawn as a circle; without one, the image
        // loader fetches the stored avatar URI with the app's display options.
        Bitmap bitmap = Tools.convertFileToBitmap("image/" + openid);
        if (bitmap != null) {
            CircleDrawable drawable = new CircleDrawable(bitmap);
            avatar.setImageDrawable(drawable);
        } else {
            ImageLoader.getInstance().displayImage(Tools.getAvatarUri() + "", avatar, WatchApplication.getAvatarOptions());
        }
        sportTarget = Tools.getSportTargetStep();
        mSportTargetTV.setText(Tools.getSportTargetStep() + "");
        isOpenDataFlow = Tools.getDataFlowSwitch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is read on every resume so a nickname edited in EditNickNameActivity appears on
        // return; an empty nickname falls back to the account name.
        String nickName = Tools.getUserNickName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = Tools.getUserAccount();
        }
        mUserAccountT.setText(nickName);
        // The icon shows on only when a SIM is usable and the stored switch is on, so a stored
        // "on" with no usable SIM is drawn as off.
        if (Tools.isCanUseSim() && Tools.getDataFlowSwitch()) {
            mDataFlowSwitchImg.setImageResource(R.drawable.switch_on);
        } else {
            mDataFlowSwitchImg.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_img:
                SetPhotoDialog dialog = new SetPhotoDialog();
                dialog.show();
                break;
            case R.id.edit_name:
                Intent intent = new Intent(this, EditNickNameActivity.class);
                startActivity(intent);
                break;
            case R.id.data_flow_switch_img:
                // Turning the switch off needs no confirmation. Turning it on needs a usable SIM
                // and the dialog's right button, which is the only place the flag, icon and stored
                // value become true.
                if (isOpenDataFlow) {
                    mDataFlowSwitchImg.setImageResource(R.drawable.switch_off);
                    isOpenDataFlow = false;
                    Tools.setDataFlowSwitch(false);
                } else {
                    if (Tools.isCanUseSim()) {
                        MyAlertDialog builder = new MyAlertDialog(PersonalInfoActivity.this);
                        builder.setTitle(R.string.alert_title);
                        builder.setMessage(getResources().getString(R.string.open_data_connect_message));
                        builder.setRightButton(R.string.open, new MyAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(int witch) {
                                mDataFlowSwitchImg.setImageResource(R.drawable.switch_on);
                                isOpenDataFlow = true;
                                Tools.setDataFlowSwitch(true);
                            }
                        });
                        // Cancel leaves the flag, icon and stored value as they were.
                        builder.setLeftButton(R.string.bottom_cancle, new MyAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(int witch) {

                            }
                        });
                        builder.show();
                    } else {
                        Tools.makeToast(getString(R.string.sim_not_read));
                    }

                }
                break;
            case R.id.sport_target_rl:
                showNumberPickerDialog();
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.circle:
                Tools.makeToast(getString(R.string.not_function));
                break;
            case R.id.logout_bt:
                // The cached avatar is deleted while openid is still known. The re-login is
                // started before the local song and data tables are cleared and this screen
                // finishes.
                sendBroadcast(new Intent("com.ixvirex.sportmusic.logout"));
                Tools.deleteFile("image/" + openid);
                Tools.LoginAgain(this);
                DbHelper.getInstance().deleteAllSong();
                DbHelper.getInstance().deleteAllData();
                finish();
                break;
        }
    }

    /**
     * A full-width bottom sheet with take, choose and cancel buttons; every button, cancel
     * included, dismisses it after its action.
     */
    private class SetPhotoDialog {

        /**
         * The listener reads the dialog field only when clicked, and the constructor has assigned
         * it by then.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_take_photo:
                        takePhoto();
                        break;
                    case R.id.btn_choose_photo:
                        choosePhoto();
                        break;
                    default:
                        break;
                }
                // This runs for every button, including cancel, which reaches it through the
                // default branch.
                dialog.dismiss();
            }
        };
        private Dialog dialog;

        public SetPhotoDialog() {
            dialog = new Dialog(PersonalInfoActivity.this, R.style.DefaultDialog);
            dialog.setContentView(R.layout.layout_setphoto_dialog);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialogShowAnim);
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Stretches the sheet to the display width.
            lp.width = display.getWidth();
            window.setAttributes(lp);
            initView();
        }

        public void initView() {
            dialog.findViewById(R.id.btn_take_photo).setOnClickListener(onClickListener);
            dialog.findViewById(R.id.btn_choose_photo).setOnClickListener(onClickListener);
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);
        }

        public void show() {
            dialog.show();
        }
    }

    private void takePhoto() {
        // The camera app writes to filePath, so its directory must exist before capture.
        File file = new File(Tools.getSDPath() + "/sportmusic/image/");
        if (!file.exists())
            file.mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the photo goes to filePath, so the camera result is read from that
        // file rather than from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        startActivityForResult(intent, CODE_CAMERA_REQUEST);
    }

    private void choosePhoto() {
        // The gallery returns the chosen image's URI as the result data, which is passed straight
        // to the crop step.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CODE_GALLERY_REQUEST);
    }

    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent(this, CropPictureActivity.class);
        // The crop screen returns the cropped image as bytes under the "bitmap" extra, which the
        // CODE_CROP_REQUEST branch reads.
        intent.setDataAndType(uri, "image/jpeg");
        startActivityForResult(intent, CODE_CROP_REQUEST);
    }

    private void showProgressDialog() {
        // A new dialog is created on each call, and hideProgressDialog dismisses only the latest
        // one, so it must follow a show.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.dialog_title);
        progressDialog.setMessage(getString(R.string.updateing));
        progressDialog.show();
    }

    private void hideProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result from any of the three screens is ignored, so the chain
        // stops at that step.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_GALLERY_REQUEST:
                    startPhotoZoom(data.getData());
                    break;
                case CODE_CAMERA_REQUEST:
                    // The photo is on the SD card; with no card there is only a toast and no crop.
                    if (Tools.hasSdcard()) {
                        startPhotoZoom(Uri.fromFile(new File(filePath)));
                    } else {
                        Tools.makeToast(getResources().getString(R.string.sd_not_exist));
                    }

                    break;
                case CODE_CROP_REQUEST:
                    // An APN type of -1 is treated as no network. The upload is skipped before the
                    // progress dialog appears, so nothing needs dismissing.
                    if (NetUtils.getAPNType(this) == -1) {
                        Tools.makeToast(getString(R.string.not_network_head_pottrait_failed));
                        break;
                    }
                    showProgressDialog();
                    final byte[] bitmap = data.getByteArrayExtra("bitmap");
                    // Finds the user's record by openid; only the first match is updated.
                    DroiCondition cond = DroiCondition.cond("openid", "EQ", openid);
                    DroiQuery query = DroiQuery.Builder.newBuilder().query(UserInfo.class).where(cond).build();
                    query.runQueryInBackground(new DroiQueryCallback<UserInfo>() {
                        @Override
                        public void result(List<UserInfo> list, DroiError droiError) {
                            Log.i("wangchao", "update avatar query user list.size()=" + list.size() + "droiError=" + droiError.toString());
                            if (list.size() != 0 && droiError.isOk()) {
                                UserInfo user = list.get(0);
                                user.setAvatar(new DroiFile(bitmap));
                                user.saveInBackground(new DroiCallback<Boolean>() {
                                    @Override
                                    public void result(Boolean aBoolean, DroiError droiError) {
                                        // Each path through these callbacks hides the progress
                                        // dialog exactly once: here after the save, or in the else
                                        // branch when no record was found.
                                        hideProgressDialog();
                                        if (aBoolean && droiError.isOk()) {
                                            Tools.makeToast(R.string.update_avatar_suc);
                                            // The uploaded bytes are decoded for display and also
                                            // written to the openid-named cache that initData
                                            // reads on the next launch.
                                            Bitmap avatarBitmap = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
                                            avatar.setImageBitmap(avatarBitmap);
                                            Tools.saveBitmapToFile(avatarBitmap, openid);
                                        } else {
                                            Tools.makeToast(R.string.update_avatar_failed);
                                        }
                                    }
                                });
                            } else {
                                hideProgressDialog();
                                Tools.makeToast(R.string.update_avatar_failed);
                            }
                        }
                    });
                    break;
            }
        }

    }

    private void showNumberPickerDialog() {
        NumberPickerDialog dialog = new NumberPickerDialog(this);
        NumberPickerView picker = dialog.getPickerView();
        // Integer division gives the starting index in the 1–20 range: 8000 steps starts at 8, and
        // 8500 also starts at 8.
        int currentNumber = Tools.getSportTargetStep() / 1000;
        picker.setNumberRange(1, 20);
        picker.setInitNumberPicked(currentNumber);
        picker.setMultiple(1000);
        picker.setLabel(getString(R.string.step_text));
        picker.setLabelColor(0xffffffff);
        picker.setTextColorCenter(0xffffffff);
        picker.setTextColorOut(Color.parseColor("#66ffffff"));
        picker.setDividerColor(Color.parseColor("#7fffffff"));
        // Runs on every dismissal, even when nothing was picked, and then saves whatever
        // sportTarget holds.
        dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (NetUtils.getAPNType(PersonalInfoActivity.this) == -1) {
                    //未连接网络 显示toast
                    Tools.makeToast(getString(R.string.not_network_toast));
                    // Offline, the field and label go back to the stored target.
                    sportTarget = Tools.getSportTargetStep();
                    mSportTargetTV.setText(sportTarget + "");
                    return;
                }
                DroiCondition cond = DroiCondition.cond("openid", "EQ", openid);
                DroiQuery droiQuery = DroiQuery.Builder.newBuilder().query(UserInfo.class).where(cond).build();
                droiQuery.runQueryInBackground(new DroiQueryCallback<UserInfo>() {
                    @Override
                    public void result(List<UserInfo> list, DroiError droiError) {
                        Log.i("hph", "PersonalInfoActivity droiError=" + droiError.toString());
                        Log.i("hph", "PersonalInfoActivity droiError.getCode=" + droiError.getCode());
                        // Only the first record found is updated; with no record or an error,
                        // nothing else happens here.
                        if (list.size() != 0 && droiError.isOk()) {
                            UserInfo userInfo = list.get(0);
                            userInfo.setSportTarget(sportTarget);
                            userInfo.saveInBackground(new DroiCallback<Boolean>() {
                                @Override
                                public void result(Boolean aBoolean, DroiError droiError) {
                                    if (aBoolean && droiError.isOk()) {
                                        // Local storage changes only after the remote save
                                        // succeeds, so a failed save leaves the old stored target.
                                        Tools.setSportTargetStep(sportTarget);
                                        Tools.makeToast("修改成功");
                                        Log.i("hph", "sportTarget=" + sportTarget);
                                    } else {
                                        Tools.makeToast("修改失败");
                                    }
                                }
                            });

                        }
                    }
                });

            }
        });
        picker.setOnNumberPickedListener(new NumberPickerView.OnNumberPickedListener() {
            @Override
            public void onNumberPicked(int index, int number) {
                // Updates the field and label on each pick, before anything is saved.
                sportTarget = number;
                mSportTargetTV.setText(sportTarget + "");
                Log.i("hph", "number=" + number);
            }
        });
        picker.show();
        dialog.show();
    }

}
