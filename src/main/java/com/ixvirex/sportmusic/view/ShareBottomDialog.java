/*
 * Shows a full-width share menu at the bottom of an Activity window, sized the same way as the
 * song menu. Every option, including cancel, passes its view id to one registered OnClickListener
 * and then dismisses the dialog, so callers tell the choices apart by id.
 */
package com.ixvirex.sportmusic.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvirex.sportmusic.R;

public class ShareBottomDialog {
    private Context context;
    private Dialog dialog;

    public ShareBottomDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.DefaultDialog);
        dialog.setContentView(R.layout.layout_share_bottom_dialog);
        // Touching outside the dialog does not close it, unlike the song menu.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogShowAnim);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = display.getWidth();
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        dialog.findViewById(R.id.share_qq).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.share_weixin).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.share_weibo).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.share_friend_circle).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.cancle).setOnClickListener(onClickListener);
    }

    public void show() {
        dialog.show();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no listener set, a click only dismisses the dialog.
            if (onClickShareListener != null) {
                onClickShareListener.onClick(v.getId());
            }
            dialog.dismiss();
        }
    };

    /**
     * A later call replaces the previous listener; the listener must be set before a click for
     * that click to be delivered.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickShareListener = onClickListener;
    }

    private OnClickListener onClickShareListener;

    public interface OnClickListener {
        public void onClick(int viewId);
    }
}
