package com.ce.android.base.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.ce.android.base.app.R;

/**
 * The app's one blocking progress dialog: a spinner with a message that the user cannot cancel.
 * Showing it again while it is up only changes the message.
 */
public class CustomProgressDialog {

    private static final CustomProgressDialog INSTANCE = new CustomProgressDialog();

    private Dialog dialog;

    private CustomProgressDialog() {
    }

    public static CustomProgressDialog getInstance() {
        return INSTANCE;
    }

    /** Shows the dialog over {@code activity}; an empty message shows the default one. */
    public void showProgress(Activity activity, String message) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            hideProgress();
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.setOwnerActivity(activity);
            CommonUtils.setTextViewStyle(activity, dialog.findViewById(R.id.custom_progress_dialog_message),
                    TextViewUtils.TextViewTypes.CUSTOM_DIALOG_DESCRIPTION);
        }
        TextView text = dialog.findViewById(R.id.custom_progress_dialog_message);
        text.setText(TextUtils.isEmpty(message) ? activity.getString(R.string.common_progress_default_message) : message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowingProgress() {
        return dialog != null && dialog.isShowing();
    }

    public void hideProgress() {
        if (dialog != null) {
            Activity owner = dialog.getOwnerActivity();
            if (dialog.isShowing() && owner != null && !owner.isDestroyed()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
