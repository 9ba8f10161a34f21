/*
 * Wraps a Dialog built from a fixed layout: construct it, call the title, message and button
 * setters, then call show(). A button becomes visible only when one of its setters runs, so
 * buttons that are never set keep whatever visibility the layout gives them. Each int overload
 * resolves a string resource through the context passed to the constructor and forwards it to the
 * String form.
 */
package com.ixvirex.sportmusic.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvirex.sportmusic.R;

/**
 * The app's alert: a title, a message and up to three buttons. A button click runs its listener
 * with the button's position and closes the dialog.
 */
public class MyAlertDialog {
    /**
     * These values are passed to OnClickListener.onClick so one listener can tell the three
     * buttons apart.
     */
    public static final int BUTTON_LEFT = 0;
    public static final int BUTTON_MIDDLE = 1;
    public static final int BUTTON_RIGHT = 2;

    public interface OnClickListener {
        void onClick(int which);
    }

    private final Context context;
    private final Dialog dialog;

    public MyAlertDialog(Context context) {
        this.context = context;
        // The layout is set once here, so every findViewById in the setters searches this content.
        dialog = new Dialog(context, R.style.DefaultDialog);
        dialog.setContentView(R.layout.layout_alert_dialog);
    }

    public void setTitle(int resId) {
        setTitle(context.getString(resId));
    }

    public void setTitle(String title) {
        ((TextView) dialog.findViewById(R.id.alert_title)).setText(title);
    }

    public void setMessage(int resId) {
        setMessage(context.getString(resId));
    }

    public void setMessage(String message) {
        ((TextView) dialog.findViewById(R.id.alert_message)).setText(message);
    }

    public void setLeftButton(int resId, OnClickListener listener) {
        setLeftButton(context.getString(resId), listener);
    }

    public void setLeftButton(String text, OnClickListener listener) {
        setButton(R.id.alert_left_button, BUTTON_LEFT, text, listener);
    }

    public void setMiddleButton(int resId, OnClickListener listener) {
        // The middle button has only the resource-id form and calls setButton directly.
        setButton(R.id.alert_middle_button, BUTTON_MIDDLE, context.getString(resId), listener);
    }

    public void setRightButton(int resId, OnClickListener listener) {
        setRightButton(context.getString(resId), listener);
    }

    public void setRightButton(String text, OnClickListener listener) {
        setButton(R.id.alert_right_button, BUTTON_RIGHT, text, listener);
    }

    /**
     * Shared by all three button setters. Calling it again for the same button replaces its text
     * and listener.
     */
    private void setButton(int id, final int which, String text, final OnClickListener listener) {
        Button button = (Button) dialog.findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so it closes even with a null
                // listener, and a listener can open another dialog.
                dialog.dismiss();
                // A null listener is allowed, and the button then only closes the dialog.
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
