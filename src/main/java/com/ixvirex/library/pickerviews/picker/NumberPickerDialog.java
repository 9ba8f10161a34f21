package com.ixvirex.library.pickerviews.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixvirex.library.pickerviews.R;

/**
 * A dialog at the bottom of the screen holding a NumberPickerView; its OK button closes it, so a
 * caller learns the final pick from the dialog's dismiss listener.
 */
public class NumberPickerDialog {
    private final Dialog dialog;
    private final NumberPickerView pickerView;

    public NumberPickerDialog(Context context) {
        dialog = new Dialog(context, R.style.DefaultDialog);
        dialog.setContentView(R.layout.number_picker_dialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogShowAnim);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerView = (NumberPickerView) dialog.findViewById(R.id.number_picker_view);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public NumberPickerView getPickerView() {
        return pickerView;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }
}
