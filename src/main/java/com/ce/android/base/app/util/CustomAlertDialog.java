package com.ce.android.base.app.util;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;

/**
 * The app's alert: a title, a message and one or two buttons chosen by its
 * {@link CustomAlertDialogType}. Every button closes the dialog and reports its {@link ButtonEvent}
 * to the listener; cancelling it (back, or a tap outside when cancelable) reports DISMISS.
 * Shown through {@link CommonUtils#displayAlertDialog}.
 */
public class CustomAlertDialog extends DialogFragment {

    static final String TAG = "custom_alert_dialog";
    private static final String ARG_TYPE = "type";
    private static final String ARG_MESSAGE = "message";

    /** What the alert is about; each type has its own default texts and buttons. */
    public enum CustomAlertDialogType {
        /** The given message with OK. */
        CUSTOM_ERROR,
        /** A failed request: DISMISS or RETRY. */
        GENERIC_ERROR,
        /** No connection: DISMISS or RETRY. */
        NO_INTERNET,
        /** A failure that retrying will not fix: OK. */
        SUPPORT_ERROR_WITHOUT_RETRY,
        /** Facebook app missing: DISMISS, or CANCEL to share on the web instead. */
        CONTINUE_SHARE,
        /** Confirms using an offer: CANCEL or OK. */
        USE_OFFER,
        /** An easy (preset) order failed: DISMISS. */
        EASY_ORDER,
        /** An item is no longer sold: SHOW_LOCATIONS or DISMISS. */
        NO_ITEM_ERROR,
        /** Changing the store drops the order: DISMISS, or CANCEL to drop it and change. */
        CHANGE_STORE
    }

    /** The button the user chose. */
    public enum ButtonEvent {
        OK,
        CANCEL,
        RETRY,
        DISMISS,
        SHOW_LOCATIONS
    }

    /** Told which button closed the alert, and the alert's type. */
    public interface CustomAlertDialogListener {
        void onCustomAlertDialogClicked(ButtonEvent buttonEvent, CustomAlertDialogType type);
    }

    private CustomAlertDialogListener listener;

    static CustomAlertDialog newInstance(CustomAlertDialogType type, String message, boolean cancelable,
                                         CustomAlertDialogListener listener) {
        CustomAlertDialog dialog = new CustomAlertDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type.name());
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        dialog.setCancelable(cancelable);
        dialog.listener = listener;
        return dialog;
    }

    private CustomAlertDialogType getType() {
        return CustomAlertDialogType.valueOf(requireArguments().getString(ARG_TYPE));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.custom_alert_dialog, container, false);
        CustomAlertDialogType type = getType();
        String message = requireArguments().getString(ARG_MESSAGE);
        TextView titleView = view.findViewById(R.id.custom_alert_dialog_title);
        TextView messageView = view.findViewById(R.id.custom_alert_dialog_message);
        Button negative = view.findViewById(R.id.custom_alert_dialog_negative_button);
        Button positive = view.findViewById(R.id.custom_alert_dialog_positive_button);
        CommonUtils.setTextViewStyle(requireContext(), messageView, TextViewUtils.TextViewTypes.CUSTOM_DIALOG_DESCRIPTION);
        CommonUtils.setTextViewStyle(requireContext(), negative, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(requireContext(), positive, TextViewUtils.TextViewTypes.BUTTON);
        int title = 0;
        int defaultMessage = 0;
        switch (type) {
            case GENERIC_ERROR:
                title = R.string.common_alert_title_generic_error;
                defaultMessage = R.string.common_alert_message_generic_error;
                setButton(negative, R.string.common_alert_button_close, ButtonEvent.DISMISS);
                setButton(positive, R.string.common_alert_button_retry, ButtonEvent.RETRY);
                break;
            case NO_INTERNET:
                title = R.string.common_alert_title_no_internet;
                defaultMessage = R.string.common_alert_message_no_internet;
                setButton(negative, R.string.common_alert_button_close, ButtonEvent.DISMISS);
                setButton(positive, R.string.common_alert_button_retry, ButtonEvent.RETRY);
                break;
            case SUPPORT_ERROR_WITHOUT_RETRY:
                title = R.string.common_alert_title_generic_error;
                defaultMessage = R.string.common_alert_message_support_error;
                setButton(positive, R.string.common_alert_button_ok, ButtonEvent.OK);
                break;
            case CONTINUE_SHARE:
                defaultMessage = R.string.common_alert_message_continue_share;
                setButton(negative, R.string.common_alert_button_not_now, ButtonEvent.DISMISS);
                setButton(positive, R.string.common_alert_button_continue, ButtonEvent.CANCEL);
                break;
            case USE_OFFER:
                setButton(negative, R.string.common_alert_button_cancel, ButtonEvent.CANCEL);
                setButton(positive, R.string.common_alert_button_use_offer, ButtonEvent.OK);
                break;
            case EASY_ORDER:
                setButton(positive, R.string.common_alert_button_ok, ButtonEvent.DISMISS);
                break;
            case NO_ITEM_ERROR:
                setButton(negative, R.string.common_alert_button_show_locations, ButtonEvent.SHOW_LOCATIONS);
                setButton(positive, R.string.common_alert_button_ok, ButtonEvent.DISMISS);
                break;
            case CHANGE_STORE:
                defaultMessage = R.string.common_alert_message_change_store;
                setButton(negative, R.string.common_alert_button_keep_order, ButtonEvent.DISMISS);
                setButton(positive, R.string.common_alert_button_change_store, ButtonEvent.CANCEL);
                break;
            default:
                setButton(positive, R.string.common_alert_button_ok, ButtonEvent.OK);
                break;
        }
        if (title != 0) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        if (message != null) {
            messageView.setText(message);
        } else if (defaultMessage != 0) {
            messageView.setText(defaultMessage);
        }
        return view;
    }

    private void setButton(Button button, int text, ButtonEvent event) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            report(event);
        });
    }

    private void report(ButtonEvent event) {
        if (listener != null) {
            listener.onCustomAlertDialogClicked(event, getType());
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        report(ButtonEvent.DISMISS);
    }
}
