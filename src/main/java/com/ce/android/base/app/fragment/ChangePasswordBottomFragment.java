/*
 * Shows a bottom-sheet dialog where a signed-in user enters the current password, a new password
 * and its confirmation, and sends them to a bound UpdatePasswordService. On creation the view
 * binds to the service, finds the views, wires listeners and starts watching the new-password
 * field. The service reference stays null until onServiceConnected runs, and onDestroyView unbinds
 * it. A save tap checks the new password against the Validator rules, then checks all three
 * fields, then sends the request while a progress dialog is shown. The service listener closes the
 * progress dialog and then signs the user out after a successful change, routes token errors to
 * sign-in, or shows an alert.
 */
package com.ce.android.base.app.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.Validator;
import com.ce.sdk.services.user.UpdatePasswordListener;
import com.ce.sdk.services.user.UpdatePasswordService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dravivia.sdk.data.jackson.user.UpdatePasswordRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class ChangePasswordBottomFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Log tag used by every Log call in this fragment.
     */
    private final static String TAG = "ChangePasswordActivity";
    private TextView changePwdButton;
    private EditText currentPwdEditText, newPwdEditText, confirmNewPwdEditText;
    private TextView newPasswordPatternValidationErrorMessage;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null,
     * SendChangePwdRequest does nothing after its connectivity check.
     */
    private UpdatePasswordService updatePasswordService = null;
    /**
     * Set to null by closeCustomProgressDialog, so showCustomProgressDialog fetches the instance
     * again before each use.
     */
    private CustomProgressDialog customProgress;
    /**
     * Tracks whether the new-password field has focus; passwordPatternStateChecker reads it to
     * choose between its strict check and its clear-only check.
     */
    private Boolean isPasswordEditTextHasFocus = false;
    private ImageView currentPasswordToggleImage;
    private ImageView newPasswordToggleImage;
    private ImageView confirmPasswordToggleImage;

    public static ChangePasswordBottomFragment newInstance() {
        return new ChangePasswordBottomFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the DialogStyle theme to the bottom sheet; setStyle takes effect only when
        // called before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Changes the window attributes in place so the dialog uses the bottomDialogAnimation
        // enter and exit style.
        params.windowAnimations = R.style.bottomDialogAnimation;

        dialog.setOnShowListener(dialog1 -> {

            Handler handler = new Handler();
            // Posting with a zero delay runs the block after the current message, once the show
            // has been handled, so the design_bottom_sheet frame can be found and its behavior
            // changed.
            handler.postDelayed(() -> {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog1;

                FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);

                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

                // Opens the sheet fully instead of stopping at the peek height, so all three
                // fields and the button are visible.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            }, 0);

        });


    }




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_change_password, container, false);

        // Binding starts here, but the connection arrives later on the main thread, so
        // updatePasswordService can still be null when the view first appears.
        startServices();
        inits(view);
        setupProgress();
        // Both listener setups read newPwdEditText and changePwdButton, so they must run after
        // inits has assigned them.
        passwordEditTextFocusableChecker();
        onPasswordTextChanged();

        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the soft keyboard that setFocusOpenKeyboard may have opened, so it does not stay
        // on screen after the sheet closes.
        CommonUtils.hideSoftKeyboard(getActivity());
    }

    private void startServices(){
        if (getActivity() != null) {
            // BIND_AUTO_CREATE starts the service if needed; this binding is paired with the
            // unbindService call in onDestroyView.
            getActivity().bindService(new Intent(getActivity(), UpdatePasswordService.class), updatePasswordServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void setupProgress() {
        customProgress = CustomProgressDialog.getInstance();
    }

    private void inits(View view) {

        LinearLayout changePwdSurface = view.findViewById(R.id.changePwdRootView);
        CommonUtils.setupSurface(changePwdSurface, getActivity());

        TextView currentPwdLabel = view.findViewById(R.id.txt_current_pw);
        TextView newPwdLabel = view.findViewById(R.id.txt_new_pw);
        TextView confirmPwdLabel = view.findViewById(R.id.txt_confirm_pw);

        currentPwdEditText = view.findViewById(R.id.edit_current_pw);
        newPwdEditText = view.findViewById(R.id.edit_new_pw);
        confirmNewPwdEditText = view.findViewById(R.id.edit_confirm_pw);
        newPasswordPatternValidationErrorMessage = view.findViewById(R.id.new_password_validation_error_text);

        changePwdButton = view.findViewById(R.id.activity_change_pwd_save_button);
        // The fragment is the save button's listener; its onClick tells this button apart by view
        // id.
        changePwdButton.setOnClickListener(this);

        currentPasswordToggleImage = view.findViewById(R.id.current_password_toggle_image);
        newPasswordToggleImage = view.findViewById(R.id.new_password_toggle_image);
        confirmPasswordToggleImage = view.findViewById(R.id.confirm_password_toggle_image);

        // The toggle listeners read the toggle and field members, so this call has to follow their
        // assignment above.
        setupPasswordToggleOnClick();

        CommonUtils.setTextViewStyle(getActivity(), currentPwdEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getActivity(), newPwdEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getActivity(), confirmNewPwdEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getActivity(), currentPwdLabel, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        CommonUtils.setTextViewStyle(getActivity(), newPwdLabel, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        CommonUtils.setTextViewStyle(getActivity(), confirmPwdLabel, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);

        // Sets the button label from the change_pw_apply_btn string after
        // CommonUtils.getFormattedText processes it, then styles the button.
        changePwdButton.setText(CommonUtils.getFormattedText(getString(R.string.change_pw_apply_btn)));
        CommonUtils.setTextViewStyle(getActivity(), changePwdButton, TextViewUtils.TextViewTypes.BUTTON);

        // Each label gets an accessibility description together with the hint of the field it
        // belongs to.
        CommonUtils.setContentDescriptionWithHint(currentPwdLabel, getString(R.string.accessibility_current_pasword),
                getString(R.string.hint_current_password), getActivity());
        CommonUtils.setContentDescriptionWithHint(newPwdLabel, getString(R.string.accesibility_new_password),
                getString(R.string.hint_new_password), getActivity());
        CommonUtils.setContentDescriptionWithHint(confirmPwdLabel, getString(R.string.accessibility_confirm_password),
                getString(R.string.hint_confirm_password), getActivity());

        // Tapping a label shows the fields and moves focus to the matching one.
        setupEditTextVisibility(currentPwdLabel, newPwdLabel, confirmPwdLabel);
    }

    private void setupPasswordToggleOnClick() {
        currentPasswordToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupPasswordVisibility(currentPasswordToggleImage, currentPwdEditText);
            }
        });

        newPasswordToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupPasswordVisibility(newPasswordToggleImage, newPwdEditText);
            }
        });

        confirmPasswordToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupPasswordVisibility(confirmPasswordToggleImage, confirmNewPwdEditText);
            }
        });
    }

    /**
     * Switches one field between hidden and visible text and changes its eye icon to match.
     */
    private void setupPasswordVisibility(ImageView imageView, EditText editText) {
        // The check compares the class simple name. For example, a masked field whose method is a
        // PasswordTransformationMethod is switched to SingleLineTransformationMethod, which shows
        // the text and keeps it on one line. Any other method switches the field back to masking.
        if (editText.getTransformationMethod().getClass().getSimpleName().equals("PasswordTransformationMethod")) {
            editText.setTransformationMethod(new SingleLineTransformationMethod());
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.sign_in_password_end_icon_visible));
        }
        else {
            editText.setTransformationMethod(new PasswordTransformationMethod());
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.sign_in_password_end_icon_invisible));
        }

        // Changing the transformation method can reset the cursor, so it is moved back to the end
        // of the current text.
        editText.setSelection(editText.getText().length());
    }

    private void setupEditTextVisibility(TextView currentPwdLabel, TextView newPwdLabel, TextView confirmPwdLabel) {
        currentPwdLabel.setOnClickListener(v -> {
            // Shows all three fields, whichever label was tapped, and then focuses only the
            // matching field.
            visibleEditTexts();
            setFocusOpenKeyboard(currentPwdEditText);
        });
        newPwdLabel.setOnClickListener(v -> {
            visibleEditTexts();
            setFocusOpenKeyboard(newPwdEditText);
        });
        confirmPwdLabel.setOnClickListener(v -> {
            visibleEditTexts();
            setFocusOpenKeyboard(confirmNewPwdEditText);
        });
    }

    private void visibleEditTexts() {
        currentPwdEditText.setVisibility(View.VISIBLE);
        newPwdEditText.setVisibility(View.VISIBLE);
        confirmNewPwdEditText.setVisibility(View.VISIBLE);
    }

    private void setFocusOpenKeyboard(EditText editText) {
        if (getActivity() != null) {
            // Makes the field focusable first so that requestFocus can succeed.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);

            editText.requestFocus();

            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to
            // show it.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onDestroyView() {
        if (getActivity() != null) {
            // Releases the binding made in startServices. The check skips unbinding when the
            // fragment is no longer attached to an activity.
            getActivity().unbindService(updatePasswordServiceConnection);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.activity_change_pwd_save_button) {
            Log.v(TAG, "Change Password Button clicked.");
            // The request goes ahead when the new password fails isValidPassword, in which case
            // isChangePwdDataValid sets the field error, or when it matches
            // isValidPasswordPattern. A password that passes isValidPassword but fails the pattern
            // only reveals the pattern error text.
            if (!Validator.isValidPassword(newPwdEditText.getText().toString()) || Validator.isValidPasswordPattern(newPwdEditText.getText().toString())) {
                if (isChangePwdDataValid()) {
                    SendChangePwdRequest();
                }
            }
            else {
                newPasswordPatternValidationErrorMessage.setVisibility(View.VISIBLE);
            }
        }

    }

    private void SendChangePwdRequest() {
        // With no connection, a NO_INTERNET alert is shown. The same listener later receives
        // RETRY, which calls this method again.
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            Log.v(TAG, "Sending change password request to the server.");

            if (updatePasswordService != null) {
                // Only the current and new passwords are sent; the confirmation is checked locally
                // and is not part of the request.
                UpdatePasswordRequest updatePasswordRequest = new UpdatePasswordRequest(currentPwdEditText.getText().toString(), newPwdEditText.getText().toString());
                try {
                    // The progress dialog is shown before the call because the result comes back
                    // through the service listener. That listener or the catch below closes it.
                    showCustomProgressDialog(getString(R.string.prog_title_update_password));
                    updatePasswordService.updatePassword(updatePasswordRequest);
                } catch (DraviviaException e) {
                    // A synchronous failure from the service closes the progress dialog, but no
                    // alert is shown; the error is only logged.
                    closeCustomProgressDialog();
                    Log.v(TAG, "Exception Occured: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Checks the fields in order (current, new, confirm) and stops at the first problem, sets that
     * field's error and returns false. For example, an empty current password flags only the
     * current field, even if the other two are also wrong.
     */
    private boolean isChangePwdDataValid() {

        if (currentPwdEditText.getText().toString() == null || currentPwdEditText.getText().toString().length() == 0) {
            currentPwdEditText.setError(getString(R.string.current_password_invalid_error));
            return false;
        }
        else if (!Validator.isValidPassword(currentPwdEditText.getText().toString())) {
            currentPwdEditText.setError(getString(R.string.current_password_invalid_error));
            return false;
        }
        else if (newPwdEditText.getText().toString() == null || newPwdEditText.getText().toString().length() == 0) {
            newPwdEditText.setError(getString(R.string.new_password_invalid_error));
            return false;
        }
        else if (!Validator.isValidPassword(newPwdEditText.getText().toString())) {
            newPwdEditText.setError(getString(R.string.new_password_invalid_error));
            return false;
        }
        else if (confirmNewPwdEditText.getText().toString() == null || confirmNewPwdEditText.getText().toString().length() == 0) {
            confirmNewPwdEditText.setError(getString(R.string.confirm_password_invalid_error));
            return false;
        }
        else if (!Validator.isValidPassword(confirmNewPwdEditText.getText().toString())) {
            confirmNewPwdEditText.setError(getString(R.string.confirm_password_invalid_error));
            return false;
        }
        else if (newPwdEditText.getText().toString() != null && newPwdEditText.getText().toString().length() != 0) {
            if (!newPwdEditText.getText().toString().equals(confirmNewPwdEditText.getText().toString())) {
                confirmNewPwdEditText.setError(getString(R.string.new_and_current_password_mismatch_error));
                return false;
            }
        }
        else if (newPwdEditText.getText().toString() != null && newPwdEditText.getText().toString().length() == 0 && confirmNewPwdEditText.getText().toString().length() > 0) {
            confirmNewPwdEditText.setError(getString(R.string.new_and_current_password_mismatch_error));
            return false;
        }
        return true;
    }

    /**
     * Handles rejected tokens by sending the local "open_sign_in" broadcast and closing the sheet;
     * it does nothing once the fragment is detached.
     */
    private void goToSignInActivity() {
        if (getActivity() != null) {
            Intent intent = new Intent().setAction("open_sign_in");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            dismiss();
        }
    }


    /**
     * Gets the service from the LocalBinder and sets a listener on it at once, so a later
     * updatePassword call reports back to this fragment.
     */
    private final ServiceConnection updatePasswordServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "UPDATE PASSWORD SERVICE CONNECTED");
            updatePasswordService = (UpdatePasswordService) ((LocalBinder) service).getService();
            updatePasswordService.setUpdatePasswordListener(new UpdatePasswordListener() {

                @Override
                public void onUpdatePasswordServiceSuccess(UpdateUserDetailsResponse updateUserPasswordResponse) {
                    closeCustomProgressDialog();
                    Log.v(TAG, "Response: " + updateUserPasswordResponse);

                    // Only a 200 status leads to the success path; any other status closes the
                    // progress dialog and does nothing more.
                    if (updateUserPasswordResponse.getStatusCode() == 200) {
                        CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.message_user_password_update_success_and_logout_popup));
                        // The success alert stays up for 600 ms before the sheet is dismissed and
                        // the user is logged out; by then the fragment may be detached, which
                        // goToStarterActivity allows for.
                        new Handler().postDelayed(() -> {
                            dismiss();
                            logoutUser();
                        }, 600);

                    }
                }

                @Override
                public void onUpdatePasswordServiceError(DraviviaException e) {
                    closeCustomProgressDialog();
                    Log.v(TAG, "Error Occured: " + e.getMessage());

                    // An error description of "invalid_token" or "unauthorized", in any case,
                    // sends the user to sign-in instead of showing an alert.
                    if (e.getErrorDescription(getContext()) != null && (e.getErrorDescription(getContext()).equalsIgnoreCase("invalid_token") || e.getErrorDescription(getContext()).equalsIgnoreCase("unauthorized"))) {
                        goToSignInActivity();
                    } else if (e.getErrorMessage() != null && e.getErrorDescription(getContext()) != null && !e.getErrorMessage().equalsIgnoreCase("Error") && !e.getErrorMessage().equalsIgnoreCase("Exception Occurred.") && e.getErrorDescription(getContext()) != null) {
                        CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(getActivity()));
                    } else {
                        CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                    }
                }

            });

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "UPDATE PASSWORD SERVICE DISCONNECTED");
            // Clearing the reference makes SendChangePwdRequest skip the request until the service
            // connects again.
            updatePasswordService = null;
        }
    };


    /**
     * Shared by the no-internet, success and error alerts: dismissing any of them also closes the
     * sheet, and RETRY sends the request again. Other events are ignored.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (event, type) -> {
        switch (event) {
        case DISMISS:
            Log.v(TAG, "Custom Alert Dialog dismissed.");
            dismiss();
            break;

        case RETRY:
            Log.v(TAG, "Custom Alert Dialog retry clicked.");
            SendChangePwdRequest();
            break;
        }
    };

    public void showCustomProgressDialog(String progressTitle) {
        if (customProgress == null) {
            customProgress = CustomProgressDialog.getInstance();
        }

        // The progress dialog is shown over the host activity, with the given title.
        customProgress.showProgress(getActivity(), progressTitle);
    }

    public void closeCustomProgressDialog() {
        if (customProgress != null) {
            customProgress.hideProgress();
            // Dropping the reference forces showCustomProgressDialog to get the instance again
            // next time.
            customProgress = null;
        }
    }

    public void passwordEditTextFocusableChecker() {
        // Records the focus state of the new-password field; losing focus also runs the full
        // pattern check.
        newPwdEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    isPasswordEditTextHasFocus = false;
                    passwordPatternStateChecker();
                }
                else {
                    isPasswordEditTextHasFocus = true;
                }
            }
        });
    }

    /**
     * Works in two modes. Without focus, a password that passes isValidPassword but fails the
     * pattern shows the error and disables the button at 0.6 alpha; every other case hides the
     * error and enables the button. With focus, it only clears an error that is already visible,
     * once both checks pass, so typing never raises the error mid-entry but can clear it.
     */
    public void passwordPatternStateChecker() {
        if (!isPasswordEditTextHasFocus) {
            if (Validator.isValidPassword(newPwdEditText.getText().toString())) {
                if (!Validator.isValidPasswordPattern(newPwdEditText.getText().toString())) {
                    newPasswordPatternValidationErrorMessage.setVisibility(View.VISIBLE);
                    changePwdButton.setEnabled(false);
                    changePwdButton.setAlpha(0.6f);
                }
                else {
                    newPasswordPatternValidationErrorMessage.setVisibility(View.GONE);
                    changePwdButton.setEnabled(true);
                    changePwdButton.setAlpha(1f);
                }
            }
            else {
                // A password that fails isValidPassword is left for isChangePwdDataValid to
                // report, so the pattern error is hidden and the button stays usable.
                newPasswordPatternValidationErrorMessage.setVisibility(View.GONE);
                changePwdButton.setEnabled(true);
                changePwdButton.setAlpha(1f);
            }
        }
        else {
            if (Validator.isValidPassword(newPwdEditText.getText().toString()) && Validator.isValidPasswordPattern(newPwdEditText.getText().toString())) {
                if (newPasswordPatternValidationErrorMessage.getVisibility() == View.VISIBLE) {
                    newPasswordPatternValidationErrorMessage.setVisibility(View.GONE);
                    changePwdButton.setEnabled(true);
                    changePwdButton.setAlpha(1f);
                }
            }
        }
    }

    public void onPasswordTextChanged() {
        // Each edit runs passwordPatternStateChecker twice, once in onTextChanged and once in
        // afterTextChanged; the second run sees the same text and gives the same result.
        newPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordPatternStateChecker();
            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordPatternStateChecker();

            }
        });
    }


    /**
     * Clears the local session after a password change. When Heap analytics is on, it first sends
     * a sign-out event with the cached user details.
     */
    private void logoutUser() {

        // pushing logout data to heap
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            // Reads the user details from the shared cache under "user_details_cache"; a missing
            // entry or missing fields leave email and userId as empty strings.
            UserDetailsResponse userDetailsResponse = (UserDetailsResponse) DraviviaAplication
                    .getDraviviaAplicationInstance()
                    .getSimpleCacheManager()
                    .get("user_details_cache");
            String email = "";
            String userId = "";

            if (userDetailsResponse != null && userDetailsResponse.getEmail() != null)
                email = userDetailsResponse.getEmail();
            if (userDetailsResponse != null && userDetailsResponse.getUserId() != null)
                userId = userDetailsResponse.getUserId();

            HeapEvents.getInstance().callSignOut(email, userId, "User Password Updated", null);
        }

        // Credentials are cleared and the sign-up modal is flagged closed before StarterActivity
        // is started.
        CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), false);
        DraviviaAplication.getDraviviaAplicationInstance().setSignUpModalClosed(true);
        goToStarterActivity();
    }

    private void goToStarterActivity() {
        // Falls back to the application context when the fragment is detached, which can happen
        // because this runs 600 ms after dismiss.
        Context context = getActivity() != null ? getActivity() : DraviviaAplication.getDraviviaAplicationInstance();
        Intent intentToStarterActivity = new Intent(context, StarterActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP
        // is used in both cases so that an existing StarterActivity comes to the front and the
        // activities above it are closed.
        intentToStarterActivity.setFlags(getActivity() != null ? Intent.FLAG_ACTIVITY_CLEAR_TOP : Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentToStarterActivity);
        dismiss();
    }
}
