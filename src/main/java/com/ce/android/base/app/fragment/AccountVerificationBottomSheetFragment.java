/*
 * Bottom-sheet dialog that asks the user to enter a verification code and offers a resend action
 * locked behind a countdown. setData supplies the email, phone and host listener, and onCreateView
 * reads them to build the message text. A Handler ticks once per second, updating a circular
 * progress bar and seconds label, and it enables resend only when the count reaches zero. Resend
 * and verify each bind a local service on first use; the connection callback stores the service
 * and repeats the action, which then sets a listener, sends the request and reports progress and
 * results through the host listener. onDestroy stops the countdown and unbinds both connections.
 */
package com.ce.android.base.app.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.sdk.services.oauth.ResendCodeListener;
import com.ce.sdk.services.oauth.ResendCodeService;
import com.ce.sdk.services.oauth.VerifyAccountListener;
import com.ce.sdk.services.oauth.VerifyAccountService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class AccountVerificationBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Inflated once and kept, so a recreated view reuses the same layout while lookups, listeners
     * and the timer are redone each time.
     */
    private View mRootView;
    private OnAccountVerificationActionListener mActionListener;
    private String mEmailAddress;
    private String mPhoneNumber;

    private EditText mVerifyCodeEditText;
    private CircularProgressBar resendCodeProgressBar;
    private TextView mResendCodeTextView;
    private TextView resendCodeTimeTextView;
    /**
     * Seconds left before resend is allowed; counts down from sMaxTimeToResendCode to 0.
     */
    private int mResendCodeTimer;
    /**
     * Stays 0 until onCreateView reads the configured maximum from resources.
     */
    private int sMaxTimeToResendCode = 0;
    private Handler mResendCodeHandler;

    private ResendCodeService mResendCodeService;
    private VerifyAccountService mVerifyAccountService;

    /**
     * Host callbacks. showProgress runs after a request is sent, hideProgress runs on every result
     * or exception, and onVerifySuccess runs just before the sheet is dismissed.
     */
    interface OnAccountVerificationActionListener {
        void showProgress();

        void hideProgress();

        void onVerifySuccess();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);

        // get App configs
        DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();

    }

    @Override
    public void onDestroy() {
        // Kill handlers
        killResendCodeTimer();

        // Each connection is bound only after its first tap. unbindService throws for a connection
        // that was never bound, and each catch lets destroy carry on.
        try {
            if (getActivity() != null) {
                getActivity().unbindService(verifyCodeServiceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getActivity() != null) {
                getActivity().unbindService(resendCodeServiceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls keep the cached view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_bottom_sheet_account_verification, container, false);
        }

        // Must be read before setUpResendCodeTimer so the countdown starts from the configured
        // maximum.
        sMaxTimeToResendCode = requireContext()
                .getResources()
                .getInteger(R.integer.max_time_resend_code);

        TextView titleTextView = (TextView) mRootView.findViewById(R.id.tv_verify_title);
        TextView messageTextView = (TextView) mRootView.findViewById(R.id.tv_verify_message);
        mVerifyCodeEditText = (EditText) mRootView.findViewById(R.id.et_code);
        resendCodeProgressBar = (CircularProgressBar) mRootView.findViewById(R.id.pb_resend_code);
        mResendCodeTextView = (TextView) mRootView.findViewById(R.id.tv_resend_code_text);
        resendCodeTimeTextView = (TextView) mRootView.findViewById(R.id.tv_resend_code_time);
        TextView mProceedTextView = (TextView) mRootView.findViewById(R.id.tv_proceed);

        CommonUtils.setTextViewStyle(getActivity(), titleTextView, TextViewUtils.TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(getActivity(), messageTextView, TextViewUtils.TextViewTypes.LABELS);
        CommonUtils.setTextViewStyle(getActivity(), mVerifyCodeEditText, TextViewUtils.TextViewTypes.LABELS);
        CommonUtils.setTextViewStyle(getActivity(), mResendCodeTextView, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getActivity(), resendCodeTimeTextView, TextViewUtils.TextViewTypes.LABELS);
        CommonUtils.setTextViewStyle(getActivity(), mProceedTextView, TextViewUtils.TextViewTypes.BUTTON);

        // message text
        if (AppConfigs.getUserAccountVerificationType().equalsIgnoreCase(AppConfigResponse.UserAccountVerificationType.EMAIL_CODE.toString()) && !CommonUtils.isStringEmpty(mEmailAddress)) {
            messageTextView.setText(getString(R.string.fragment_bottom_account_verification_text_email) + " - " + mEmailAddress);
        } else if (AppConfigs.getUserAccountVerificationType().equalsIgnoreCase(AppConfigResponse.UserAccountVerificationType.SMS_CODE.toString()) && !CommonUtils.isStringEmpty(mPhoneNumber)) {
            messageTextView.setText(getString(R.string.fragment_bottom_account_verification_text_phone) + " - " + mPhoneNumber.substring(mPhoneNumber.length() - 4));
        } else {
            messageTextView.setText(R.string.fragment_bottom_account_verification_text_common);
        }

        mResendCodeTextView.setOnClickListener(this);
        mProceedTextView.setOnClickListener(this);

        // resend code timer logic
        setUpResendCodeTimer();

        return mRootView;
    }

    /**
     * Resets the count to the maximum and posts the first tick one second later. A new Handler is
     * created if killResendCodeTimer has cleared the old one.
     */
    private void setUpResendCodeTimer() {
        mResendCodeTimer = sMaxTimeToResendCode;
        if (mResendCodeHandler == null) {
            mResendCodeHandler = new Handler();
        }
        mResendCodeHandler.postDelayed(resendCodeRunnable, 1000);
    }

    private void killResendCodeTimer() {
        if (mResendCodeHandler != null) {
            mResendCodeHandler.removeCallbacks(resendCodeRunnable);
            mResendCodeHandler = null;
        }
    }

    private void setResendCodeTimerTextAndProgress(int timerValue) {
        // percentage is the share of time left, so the bar shows the share elapsed. With a maximum
        // of 30 and 15 seconds left, percentage is 50 and progress is 50. At 30 seconds left
        // progress is 0, and at 0 seconds it is 100.
        float percentage = ((float) timerValue / (float) sMaxTimeToResendCode) * 100;
        resendCodeProgressBar.setProgress(100 - percentage);

        // Pads single digits to two places: 7 shows "07s", and 12 shows "12s".
        if (String.valueOf(timerValue).length() < 2) {
            resendCodeTimeTextView.setText("0" + timerValue + "s");
        } else {
            resendCodeTimeTextView.setText(timerValue + "s");
        }

        // Only the first tick (the maximum) and the last tick (zero) change clickability, colour
        // and visibility; the ticks in between only update the label and bar.
        if (timerValue == sMaxTimeToResendCode) {
            mResendCodeTextView.setClickable(false);
            mResendCodeTextView.setTextColor(getResources().getColor(R.color.account_verification_resend_code_disable_text_color));
            resendCodeProgressBar.setVisibility(View.VISIBLE);
            resendCodeTimeTextView.setVisibility(View.VISIBLE);
        } else if (timerValue == 0) {
            mResendCodeTextView.setClickable(true);
            mResendCodeTextView.setTextColor(getResources().getColor(R.color.account_verification_resend_code_text_color));
            resendCodeProgressBar.setVisibility(View.INVISIBLE);
            resendCodeTimeTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must be called before the view is created and before any tap, because the listener is used
     * without a null check in every callback.
     */
    public void setData(String mEmailAddress, String mPhoneNumber,
                        OnAccountVerificationActionListener mActionListener) {
        this.mEmailAddress = mEmailAddress;
        this.mPhoneNumber = mPhoneNumber;
        this.mActionListener = mActionListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_resend_code_text) {
            resendCode();
        } else if (id == R.id.tv_proceed) {
            // An empty code shows an error on the field and sends nothing.
            if (CommonUtils.isStringEmpty(mVerifyCodeEditText.getText().toString())) {
                mVerifyCodeEditText.setError(getResources().getString(R.string.fragment_bottom_account_verification_verify_invalid_code));
            } else {
                verifyCode();
            }
        }
    }

    /**
     * Each run first shows the current value, so zero is shown and resend is enabled. It then
     * either decrements and reposts one second later, or stops the handler at zero. With a maximum
     * of 3 the label shows 03, 02, 01, 00 at seconds 1 to 4.
     */
    private final Runnable resendCodeRunnable = new Runnable() {
        public void run() {
            setResendCodeTimerTextAndProgress(mResendCodeTimer);
            if (mResendCodeTimer > 0) {
                mResendCodeTimer--;
                mResendCodeHandler.postDelayed(resendCodeRunnable, 1 * 1000);
            } else {
                killResendCodeTimer();
            }
        }
    };

    private void resendCode() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            try {
                // On the first tap the service is null and only the bind happens;
                // onServiceConnected then calls resendCode again, which takes this branch. The
                // listener is set before the request so the result reaches this fragment.
                if (mResendCodeService != null) {
                    mResendCodeService.setResendCodeListener(new ResendCodeListener() {
                        @Override
                        public void onResendCodeSuccess() {
                            mActionListener.hideProgress();
                            // A successful resend restarts the countdown, which disables resend
                            // again.
                            setUpResendCodeTimer();
                        }

                        @Override
                        public void onResendCodError(String error) {
                            mActionListener.hideProgress();
                            if (!CommonUtils.isStringEmpty(error)) {
                                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    mResendCodeService.resendCode(mEmailAddress);
                    mActionListener.showProgress();
                } else {
                    Intent resendCodeIntent = new Intent(getActivity().getApplicationContext(), ResendCodeService.class);
                    getActivity().bindService(resendCodeIntent, resendCodeServiceConnection, Context.BIND_AUTO_CREATE);
                }
            } catch (DraviviaException e) {
                e.printStackTrace();
                mActionListener.hideProgress();
            }
        } else {
            // Without a connection an alert is shown, and no service is bound or called.
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private void verifyCode() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            try {
                // Same lazy-bind flow as resendCode: bind on the first tap, then run again from
                // onServiceConnected.
                if (mVerifyAccountService != null) {
                    mVerifyAccountService.setVerifyCodeListener(new VerifyAccountListener() {
                        @Override
                        public void onVerifyCodeSuccess() {
                            mActionListener.hideProgress();
                            mActionListener.onVerifySuccess();
                            // The sheet closes only after the host has been told about the
                            // success.
                            dismiss();
                        }

                        @Override
                        public void onVerifyCodeError(String error) {
                            mActionListener.hideProgress();
                            if (!CommonUtils.isStringEmpty(error)) {
                                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Sends the email address together with the code exactly as typed.
                    mVerifyAccountService.verifyCode(mEmailAddress, mVerifyCodeEditText.getText().toString());
                    mActionListener.showProgress();
                } else {
                    Intent verifyCodeIntent = new Intent(getActivity().getApplicationContext(), VerifyAccountService.class);
                    getActivity().bindService(verifyCodeIntent, verifyCodeServiceConnection, Context.BIND_AUTO_CREATE);
                }
            } catch (DraviviaException e) {
                e.printStackTrace();
                mActionListener.hideProgress();
            }
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private final ServiceConnection resendCodeServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is a LocalBinder, so the service object is reached directly in the same
            // process. Calling resendCode right away performs the tap that caused the bind.
            mResendCodeService = (ResendCodeService) ((LocalBinder<?>) service).getService();
            resendCode();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // With the reference cleared, the next tap goes through the bind path again.
            mResendCodeService = null;
        }
    };

    private final ServiceConnection verifyCodeServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mVerifyAccountService = (VerifyAccountService) ((LocalBinder<?>) service).getService();
            // Repeats the verification that triggered the bind, using the code currently in the
            // field.
            verifyCode();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mVerifyAccountService = null;
        }
    };
}
