/*
 * Checks the e-mail typed into the reset card, sends it through PasswordResetRequestViewModel and
 * reacts to the result the view model publishes. submit() checks for an empty field, then the
 * format, then connectivity. It then disables the button and shows progress before sending, with a
 * reCAPTCHA token when the CaptchaManager client exists. The observer set up in onCreateView sends
 * a Left result to onResetSent and a Right one to onResetError, and both close the progress dialog
 * and enable the button again. A sent reset stores the address in shared preferences for the
 * sign-in card and, once its dialog is closed, asks the host to load sign-up or sign-in.
 */
package com.ce.android.base.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.databinding.FragmentRequestPasswordResetCardBinding;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.dravivia.sdk.configs.Constants;
import com.dravivia.sdk.data.jackson.resetpasswordresponse.ResetPasswordResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.PasswordResetRequestViewModel;

/**
 * Asks for the e-mail to send a password reset to (brands without the access-account flow). Once
 * sent, tells where it went and returns to the screen named by the argument
 * "req_pwd_reset_frg_key_return_frg" (sign-up or sign-in, the e-mail filled in).
 */
public class PasswordResetRequestFragment extends BaseFragment {

    /**
     * Assigned in onCreateView; submit and the result handlers read it, so they rely on the view
     * having been created.
     */
    private FragmentRequestPasswordResetCardBinding binding;
    private PasswordResetRequestViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentRequestPasswordResetCardBinding.inflate(inflater, container, false);
        Context context = requireContext();
        CommonUtils.setTextViewStyle(context, binding.fragmentRequestPasswordResetInfoText, TextViewUtils.TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(context, binding.fragmentRequestPasswordResetInfoInstructionsText, TextViewUtils.TextViewTypes.LABELS);
        CommonUtils.setTextInputLayoutStyle(context, binding.emailLbl, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        CommonUtils.setTextViewStyle(context, binding.fragmentRequestPasswordResetEmailValue, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        CommonUtils.setTextViewStyle(context, binding.fragmentRequestPasswordResetSubmitButton, TextViewUtils.TextViewTypes.BUTTON);
        // A custom factory is needed because the view model takes the application network service
        // in its constructor; the provider scoped to this fragment keeps one instance across
        // configuration changes, so the factory runs only when none exists yet.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new PasswordResetRequestViewModel(DraviviaAplication.getApplicationNetworkService());
            }
        }).get(PasswordResetRequestViewModel.class);
        viewModel.getResetPasswordStatus().observe(getViewLifecycleOwner(), event -> {
            // A result that is neither Left nor Right, such as null, runs neither branch, so the
            // progress dialog and the disabled button stay as they are.
            Either<ResetPasswordResponse, DraviviaException> result = event.getContentIfNotHandled();
            if (result instanceof Either.Left) {
                onResetSent(((Either.Left<ResetPasswordResponse, DraviviaException>) result).getValue());
            } else if (result instanceof Either.Right) {
                onResetError(((Either.Right<ResetPasswordResponse, DraviviaException>) result).getValue());
            }
        });
        binding.fragmentRequestPasswordResetSubmitButton.setOnClickListener(v -> submit());
        return binding.getRoot();
    }

    private void submit() {
        // Trimmed so leading or trailing spaces neither fail the format check nor go to the
        // server; onResetSent trims the same field again when it stores the address.
        String email = binding.fragmentRequestPasswordResetEmailValue.getText().toString().trim();
        if (email.isEmpty()) {
            binding.fragmentRequestPasswordResetEmailValue.setError(getString(R.string.email_empty_error));
            return;
        }
        // The checks stop at the first failure, so an empty field shows only the empty error and
        // never the format error.
        if (!viewModel.emailValidation(email, true)) {
            binding.fragmentRequestPasswordResetEmailValue.setError(getString(R.string.email_invalid_error));
            return;
        }
        if (!CommonUtils.isConnectionAvailable(getActivity())) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            return;
        }
        // Disabled before the request so repeat taps cannot send a second reset; onResetSent and
        // onResetError both enable it again.
        binding.fragmentRequestPasswordResetSubmitButton.setEnabled(false);
        showCustomProgressDialog(getString(R.string.prog_title_request_password_reset));
        // With a reCAPTCHA client the request waits for the token callback; without one it is sent
        // at once with a null token.
        if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
            CaptchaManager.getInstance().getCaptchaToken(token -> viewModel.requestRestPassword(token, email));
        } else {
            viewModel.requestRestPassword(null, email);
        }
    }

    private void onResetSent(ResetPasswordResponse response) {
        closeCustomProgressDialog();
        binding.fragmentRequestPasswordResetSubmitButton.setEnabled(true);
        // SignInFragment.onCreateView reads these two keys, fills its e-mail field from
        // reset_email when the flag is set, and then removes both.
        requireContext().getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE).edit()
                .putBoolean("is_coming_from_request_pwd", true)
                .putString("reset_email", binding.fragmentRequestPasswordResetEmailValue.getText().toString().trim())
                .apply();
        // goBack runs from the dialog's callback, so the screen changes only after the user closes
        // the confirmation; the message names the contact from the response.
        CommonUtils.displayAlertDialog(getParentFragmentManager(), (event, type) -> goBack(), CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                getString(R.string.reset_password_confirmation_description, response.getContact()));
    }

    private void onResetError(DraviviaException error) {
        closeCustomProgressDialog();
        binding.fragmentRequestPasswordResetSubmitButton.setEnabled(true);
        // A custom message is shown only when the error has a message and a non-empty description;
        // a null error or either part missing falls to the generic alert.
        if (error != null && error.getErrorMessage() != null && !CommonUtils.isStringEmpty(error.getErrorDescription())) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription());
        } else {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    private void goBack() {
        if (baseFragmentStatusListener == null) {
            return;
        }
        Bundle args = getArguments();
        // Only the exact value req_pwd_reset_frg_return_frg_sign_up returns to sign-up; missing
        // arguments, a missing key or any other value return to sign-in.
        boolean toSignUp = args != null && "req_pwd_reset_frg_return_frg_sign_up".equals(args.getString("req_pwd_reset_frg_key_return_frg"));
        baseFragmentStatusListener.requestLoadFragment(toSignUp ? LinkType.SIGN_UP : LinkType.SIGN_IN);
    }
}
