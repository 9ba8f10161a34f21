// Stand-in for the feedback service: a plain dialog built in code whose text is stored, with the
// user id and time, as a "Feedback" object in the phone's CloudStore.
package com.ixvirex.sdk.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvirex.sdk.core.CloudStore;

import org.json.JSONObject;

public class DroiFeedback {
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void callFeedback(final Context context) {
        final EditText input = new EditText(context);
        input.setMinLines(3);
        new AlertDialog.Builder(context).setTitle("Feedback").setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = input.getText().toString().trim();
                    if (text.length() == 0) {
                        return;
                    }
                    try {
                        JSONObject feedback = new JSONObject().put("userId", userId).put("content", text)
                                .put("time", System.currentTimeMillis());
                        CloudStore.get().save("Feedback", null, feedback);
                        Toast.makeText(context, "Thank you for your feedback.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(context, "Feedback not sent: " + e, Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }
}
