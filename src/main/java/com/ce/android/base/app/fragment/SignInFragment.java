/*
 * Signs a user in with e-mail and password, Google or Apple, and handles accounts that still need
 * verification. Each server call goes through a bound service. AuthenticationService is bound in
 * onCreate, while SocialLoginService and ResendCodeService are bound only when first needed, and
 * their onServiceConnected callbacks resume the call that started the bind. Before each e-mail or
 * social request the progress dialog is shown and, when the CaptchaManager client exists, a
 * reCAPTCHA token is fetched first. Success saves the credentials, hands the response to the
 * application and reports SIGN_IN to the host listener; errors go through showSignInError, and
 * onDestroy unbinds all three connections.
 */
package com.ce.android.base.app.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.databinding.SignInCardBinding;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.SocialSignInData;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.Validator;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.ce.sdk.services.oauth.ResendCodeListener;
import com.ce.sdk.services.oauth.ResendCodeService;
import com.ce.sdk.services.oauth.SignInServiceListener;
import com.ce.sdk.services.oauth.SocialLoginService;
import com.ce.sdk.services.oauth.SocialLoginServiceListener;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.configs.Constants;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthWebException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthCredential;
import com.google.firebase.auth.OAuthProvider;

import java.util.Arrays;

/**
 * The sign-in card: e-mail and password through {@link AuthenticationService}, Google or Apple
 * through {@link SocialLoginService}, links to sign-up and to the password reset, and for an
 * account not verified yet the code sheet (e-mail or SMS code) or the resend-verification link
 * with its countdown.
 * Arguments: "isSignUp" (show the verification block), "signUpEmail", "signUpPassword" (prefill).
 */
public class SignInFragment extends BaseFragment implements SignInServiceListener, SocialLoginServiceListener {

    /**
     * Matched in onActivityResult to tell the Google sign-in result apart from other activity
     * results.
     */
    private static final int REQ_CODE_GOOGLE_SIGN_IN = 23245;
    /** Error code of a sign-in refused because the account is not verified yet. */
    private static final String USER_NOT_VERIFIED = "USER_NOT_VERIFIED";

    private SignInCardBinding binding;
    private AuthenticationService authenticationService;
    private SocialLoginService socialLoginService;
    private ResendCodeService resendCodeService;
    private GoogleSignInClient googleSignInClient;
    /**
     * Filled by the five-argument socialSignIn before the service is used; the no-argument
     * socialSignIn, the social success handler and the sign-up redirect all read it.
     */
    private SocialSignInData socialLoginData;
    /**
     * Set when signIn runs before AuthenticationService is bound; the connection callback then
     * calls signIn again, which clears it.
     */
    private boolean pendingSignIn;
    /**
     * Posts the countdown ticks on the main thread, where the views they update belong.
     */
    private final Handler resendCodeHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left on the resend countdown, from maxTimeToResendCode down to zero.
     */
    private int resendCodeTimer;
    private int maxTimeToResendCode;

    private final ServiceConnection authenticationServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            authenticationService = (AuthenticationService) ((LocalBinder<?>) service).getService();
            authenticationService.setSignInServiceListener(SignInFragment.this);
            // Resumes a sign-in the user tapped before the bind completed; the fields are read at
            // this point, not at the tap.
            if (pendingSignIn) {
                signIn();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            authenticationService = null;
        }
    };

    private final ServiceConnection socialLoginServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            socialLoginService = (SocialLoginService) ((LocalBinder<?>) service).getService();
            socialLoginService.setSocialSignInListener(SignInFragment.this);
            // This service is bound only from socialSignIn(), after socialLoginData has been
            // filled, so this call sends the waiting social request.
            socialSignIn();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            socialLoginService = null;
        }
    };

    private final ServiceConnection resendCodeServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            resendCodeService = (ResendCodeService) ((LocalBinder<?>) service).getService();
            // The bind is started by resendCode, which is called again here to send the code now
            // that the service exists.
            resendCode();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            resendCodeService = null;
        }
    };

    /**
     * Each run shows the current value and, while it is above zero, decrements it and schedules
     * itself one second later. With maxTimeToResendCode 30 it shows 30, 29 and so on down to 0
     * over about 30 seconds, then stops.
     */
    private final Runnable resendCodeRunnable = new Runnable() {
        @Override
        public void run() {
            showResendCodeTimer(resendCodeTimer);
            if (resendCodeTimer > 0) {
                resendCodeTimer--;
                resendCodeHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Recaptcha recaptcha = AppConfigs.getRecaptcha();
        // reCAPTCHA is set up only when no client exists yet and the config has it active, with a
        // key id and enabled for login. The status passed to the init callback is ignored, so
        // sign-in goes without a token while no client exists.
        if (CaptchaManager.getInstance().getRecaptchaTasksClient() == null && recaptcha != null && recaptcha.getIsActive()
                && !CommonUtils.isStringEmpty(recaptcha.getKeyId()) && recaptcha.getEnableFor() != null
                && recaptcha.getEnableFor().isLogin()) {
            CaptchaManager.getInstance().initCaptcha(requireActivity().getApplication(), recaptcha.getKeyId(), status -> {
            });
        }
        // Bound as the fragment is created, before any tap; signIn waits through pendingSignIn if
        // the bind has not completed yet.
        requireActivity().bindService(new Intent(requireActivity(), AuthenticationService.class),
                authenticationServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SignInCardBinding.inflate(inflater, container, false);
        Context context = requireContext();
        // Read before any countdown can start, since showVerificationBlock below may start one and
        // showResendCodeTimer divides by this value.
        maxTimeToResendCode = getResources().getInteger(R.integer.max_time_resend_code);
        CommonUtils.setTextInputLayoutStyle(context, binding.emailLbl, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        CommonUtils.setTextInputLayoutStyle(context, binding.passwordLbl, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        CommonUtils.setTextViewStyle(context, binding.email, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        CommonUtils.setTextViewStyle(context, binding.password, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        CommonUtils.setTextViewStyle(context, binding.signInButton, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(context, binding.signInLinkToSignUp, TextViewUtils.TextViewTypes.LINKS);
        CommonUtils.setTextViewStyle(context, binding.signInLinkToResetPasswordLink, TextViewUtils.TextViewTypes.LINKS);
        CommonUtils.setTextViewStyle(context, binding.signInButtonGoogle, TextViewUtils.TextViewTypes.BUTTON_GOOGLE);
        CommonUtils.setTextViewStyle(context, binding.signInButtonApple, TextViewUtils.TextViewTypes.BUTTON_APPLE);

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String email = args.getString("signUpEmail");
        SharedPreferences preferences = context.getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE);
        // When coming back from PasswordResetRequestFragment, the address stored there replaces
        // the signUpEmail argument; both keys are removed so a later visit is not filled in again.
        if (preferences.getBoolean("is_coming_from_request_pwd", false)) {
            email = preferences.getString("reset_email", email);
            preferences.edit().remove("is_coming_from_request_pwd").remove("reset_email").apply();
        }
        binding.email.setText(email);
        binding.password.setText(args.getString("signUpPassword"));
        // After sign-up the verification block shows and its countdown starts at once, so
        // resending is first possible after the full wait.
        if (args.getBoolean("isSignUp", false)) {
            showVerificationBlock();
        }

        if (AppConfigs.isSocialLoginEnabled()) {
            binding.orLayout.setVisibility(View.VISIBLE);
            binding.signInButtonGoogle.setVisibility(View.VISIBLE);
            binding.signInButtonApple.setVisibility(View.VISIBLE);
        }
        binding.signInButton.setOnClickListener(v -> {
            // isSignInDataValid marks every field error before it returns, so an empty e-mail and
            // an empty password are both flagged in one tap.
            if (isSignInDataValid()) {
                CommonUtils.hideSoftKeyboard(getActivity());
                signIn();
            }
        });
        binding.signInLinkToSignUp.setOnClickListener(v -> requestLoadFragment(LinkType.SIGN_UP));
        binding.signInLinkToResetPasswordLink.setOnClickListener(v -> requestLoadFragment(LinkType.SIGN_IN_SCR_LINK_FORGOT_PWD));
        binding.tvResendCodeText.setOnClickListener(v -> resendCode());
        binding.signInButtonGoogle.setOnClickListener(v -> startGoogleSignIn());
        binding.signInButtonApple.setOnClickListener(v -> startAppleSignIn());
        return binding.getRoot();
    }

    private void requestLoadFragment(LinkType linkType) {
        if (baseFragmentStatusListener != null) {
            baseFragmentStatusListener.requestLoadFragment(linkType);
        }
    }

    private boolean isSignInDataValid() {
        String email = binding.email.getText().toString().trim();
        boolean valid = true;
        if (email.isEmpty()) {
            binding.email.setError(getString(R.string.email_empty_error));
            valid = false;
        } else if (!Validator.isValidEmail(email)) {
            binding.email.setError(getString(R.string.email_invalid_error));
            valid = false;
        }
        // The password is not trimmed here or in signIn, so spaces count as part of it; only
        // emptiness is checked.
        if (binding.password.getText().toString().isEmpty()) {
            binding.password.setError(getString(R.string.sign_in_password_empty_error));
            valid = false;
        }
        return valid;
    }

    /** Sends the e-mail and password, with a reCAPTCHA token when the client exists. */
    private void signIn() {
        // Connectivity is checked before the service, so an offline tap shows the alert and does
        // not set pendingSignIn.
        if (!CommonUtils.isConnectionAvailable(getActivity())) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            return;
        }
        if (authenticationService == null) {
            pendingSignIn = true;
            return;
        }
        pendingSignIn = false;
        // The fields are read when the request actually goes out, which for a delayed sign-in is
        // after the bind.
        String email = binding.email.getText().toString().trim();
        String password = binding.password.getText().toString();
        showCustomProgressDialog(getString(R.string.prog_title_signin));
        if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
            // The lambda captures the e-mail and password read above, so edits made while the
            // token is fetched are not sent.
            CaptchaManager.getInstance().getCaptchaToken(token -> requestSignIn(email, password, token));
        } else {
            requestSignIn(email, password, null);
        }
    }

    private void requestSignIn(String email, String password, String captchaToken) {
        try {
            authenticationService.requestSignIn(email, password, captchaToken);
        } catch (DraviviaException e) {
            closeCustomProgressDialog();
            showSignInError(e);
        }
    }

    @Override
    public void onSignInServiceSuccess(AuthenticationResponse authenticationResponse) {
        closeCustomProgressDialog();
        String email = binding.email.getText().toString().trim();
        // The password path passes false here; onSocialLoginSuccess passes true to the same call.
        CommonUtils.saveUserCredentials(email, false, authenticationResponse);
        DraviviaAplication.getDraviviaAplicationInstance().processAuthenticationSuccess(authenticationResponse);
        if (baseFragmentStatusListener != null) {
            baseFragmentStatusListener.isProcessSuccessful(ProcessType.SIGN_IN, true, false, email, null);
        }
    }

    @Override
    public void onSignInServiceError(DraviviaException exception) {
        closeCustomProgressDialog();
        showSignInError(exception);
    }

    /**
     * An unverified account gets the code sheet when the config verifies by code, else the resend
     * block; a server error its description; a lost connection the no-internet alert; anything
     * else the generic login failure.
     */
    private void showSignInError(DraviviaException exception) {
        // A null exception leaves the message and description null, which leads to the generic
        // login failure at the end.
        String message = exception != null ? exception.getErrorMessage() : null;
        String description = exception != null ? exception.getErrorDescription() : null;
        String verificationType = AppConfigs.getUserAccountVerificationType();
        if (USER_NOT_VERIFIED.equalsIgnoreCase(message)) {
            // Only EMAIL_CODE and SMS_CODE, compared by name ignoring case, open the code sheet;
            // any other or missing type shows the resend block and starts its countdown.
            if (AppConfigResponse.UserAccountVerificationType.EMAIL_CODE.toString().equalsIgnoreCase(verificationType)
                    || AppConfigResponse.UserAccountVerificationType.SMS_CODE.toString().equalsIgnoreCase(verificationType)) {
                showAccountVerificationSheet();
            } else {
                showVerificationBlock();
            }
        } else if ("Exception Occurred.".equalsIgnoreCase(message)) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        } else if (!CommonUtils.isStringEmpty(message) && !CommonUtils.isStringEmpty(description) && !"Error".equalsIgnoreCase(message)) {
            // A message of Error, in any case, skips this branch and gets the generic login
            // failure even when a description exists.
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, description);
        } else {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(R.string.message_login_failed));
        }
    }

    // ---- account not verified yet: the code sheet, or resend the verification mail after a countdown ----

    /** The code sheet, as sign-up shows it; a right code signs in with the card's e-mail and password. */
    private void showAccountVerificationSheet() {
        // The sheet gets the trimmed e-mail and null as its second value; its listener drives this
        // fragment's progress dialog.
        AccountVerificationBottomSheetFragment sheet = new AccountVerificationBottomSheetFragment();
        sheet.setData(binding.email.getText().toString().trim(), null, new AccountVerificationBottomSheetFragment.OnAccountVerificationActionListener() {
            @Override
            public void showProgress() {
                showCustomProgressDialog(getString(R.string.prog_title_signin));
            }

            @Override
            public void hideProgress() {
                closeCustomProgressDialog();
            }

            @Override
            public void onVerifySuccess() {
                // Goes through the full signIn path again, including the connectivity check and a
                // fresh reCAPTCHA token when a client exists.
                signIn();
            }
        });
        sheet.show(getParentFragmentManager(), "SmsVerificationBottomSheetFragment");
    }

    private void showVerificationBlock() {
        binding.verificationHeaderText.setVisibility(View.VISIBLE);
        // The text names the e-mail that is in the field at this moment.
        binding.emailVerification.setText(getString(R.string.sign_in_email_verification_text, binding.email.getText().toString().trim()));
        binding.emailVerification.setVisibility(View.VISIBLE);
        binding.resendEmailLinkContainer.setVisibility(View.VISIBLE);
        startResendCodeTimer();
    }

    private void startResendCodeTimer() {
        // Removing pending ticks first stops a restart from running two countdowns at once, which
        // would tick twice a second.
        resendCodeHandler.removeCallbacks(resendCodeRunnable);
        resendCodeTimer = maxTimeToResendCode;
        // Run directly so the full time shows at once; the later ticks come from the handler.
        resendCodeRunnable.run();
    }

    private void showResendCodeTimer(int seconds) {
        // Float division gives the share of the time that has passed; with a 30-second maximum, 30
        // left shows 0, 15 left shows 50 and 0 left shows 100.
        binding.pbResendCode.setProgress(100 - (float) seconds / maxTimeToResendCode * 100);
        // Two digits and a trailing s, so 5 shows as 05s; Locale.US keeps the digits the same
        // whatever the device language.
        binding.tvResendCodeTime.setText(String.format(java.util.Locale.US, "%02ds", seconds));
        // The resend link is enabled and recoloured, and the bar and time are hidden, only when
        // the countdown has reached zero.
        boolean done = seconds == 0;
        binding.tvResendCodeText.setEnabled(done);
        binding.tvResendCodeText.setTextColor(ContextCompat.getColor(requireContext(), done
                ? R.color.account_verification_resend_code_text_color : R.color.account_verification_resend_code_disable_text_color));
        binding.pbResendCode.setVisibility(done ? View.INVISIBLE : View.VISIBLE);
        binding.tvResendCodeTime.setVisibility(done ? View.INVISIBLE : View.VISIBLE);
    }

    private void resendCode() {
        if (!CommonUtils.isConnectionAvailable(getActivity())) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            return;
        }
        // Without the service this call only starts the bind; the connection callback calls
        // resendCode again, which repeats the connectivity check and sends.
        if (resendCodeService == null) {
            requireActivity().bindService(new Intent(requireActivity(), ResendCodeService.class),
                    resendCodeServiceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        // The listener is set again on each send, replacing the previous one; a successful send
        // restarts the countdown.
        resendCodeService.setResendCodeListener(new ResendCodeListener() {
            @Override
            public void onResendCodeSuccess() {
                closeCustomProgressDialog();
                Toast.makeText(getActivity(), R.string.sign_in_verification_mail_sent_text, Toast.LENGTH_SHORT).show();
                startResendCodeTimer();
            }

            @Override
            public void onResendCodError(String error) {
                closeCustomProgressDialog();
                // An empty error message shows no toast; only the progress dialog closes.
                if (!CommonUtils.isStringEmpty(error)) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        showCustomProgressDialog(getString(R.string.prog_title_resend_code));
        try {
            resendCodeService.resendCode(binding.email.getText().toString().trim());
        } catch (DraviviaException e) {
            closeCustomProgressDialog();
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.SUPPORT_ERROR_WITHOUT_RETRY, null);
        }
    }

    // ---- Google and Apple ----

    private void startGoogleSignIn() {
        // The ID token is requested for the brand's server client id, and that token is what the
        // social request sends as the jwt.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getServerClientIdForGoogleSignUp())
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(requireActivity(), options);
        // The result comes back through onActivityResult with REQ_CODE_GOOGLE_SIGN_IN.
        startActivityForResult(googleSignInClient.getSignInIntent(), REQ_CODE_GOOGLE_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_CODE_GOOGLE_SIGN_IN) {
            return;
        }
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // Both the e-mail and the ID token must be present; the given and family names may be
            // null and are passed on as they are.
            if (account != null && !CommonUtils.isStringEmpty(account.getEmail()) && !CommonUtils.isStringEmpty(account.getIdToken())) {
                socialSignIn(account.getIdToken(), account.getEmail(), account.getGivenName(), account.getFamilyName(),
                        SocialLoginService.LOGIN_TYPES.GOOGLE);
            } else {
                CommonUtils.showSocialSignUpErrorDialog(getParentFragmentManager(), getActivity(), true);
            }
        } catch (ApiException e) {
            // A status naming CANCELED means the user backed out and shows no dialog; any other
            // failure shows the Google error dialog.
            if (!e.getStatus().toString().contains("CANCELED")) {
                CommonUtils.showSocialSignUpErrorDialog(getParentFragmentManager(), getActivity(), true);
            }
        }
        // The Google client is signed out after every result, success or failure; when sign-in
        // goes ahead, the token has already been copied into socialLoginData.
        if (googleSignInClient != null) {
            googleSignInClient.signOut();
        }
    }

    private void startAppleSignIn() {
        // Apple sign-in runs through the Firebase provider flow and asks for the email and name
        // scopes.
        OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");
        provider.setScopes(Arrays.asList("email", "name"));
        FirebaseAuth.getInstance().startActivityForSignInWithProvider(requireActivity(), provider.build())
                .addOnSuccessListener(authResult -> {
                    FirebaseUser user = authResult.getUser();
                    // The ID token is taken only from an OAuthCredential; any other credential
                    // leaves it null, which leads to the error dialog.
                    String idToken = authResult.getCredential() instanceof OAuthCredential
                            ? ((OAuthCredential) authResult.getCredential()).getIdToken() : null;
                    if (user != null && !CommonUtils.isStringEmpty(user.getEmail()) && !CommonUtils.isStringEmpty(idToken)) {
                        String name = user.getDisplayName() == null ? "" : user.getDisplayName();
                        // The display name is split at the first space, so Ann Lee Ray gives first
                        // name Ann and last name Lee Ray. Ann alone, or a name starting with a
                        // space, gives the whole name as first name and null as last name, and no
                        // name gives an empty first name.
                        int space = name.indexOf(' ');
                        socialSignIn(idToken, user.getEmail(), space > 0 ? name.substring(0, space) : name,
                                space > 0 ? name.substring(space + 1) : null, SocialLoginService.LOGIN_TYPES.APPLE);
                    } else {
                        CommonUtils.showSocialSignUpErrorDialog(getParentFragmentManager(), getActivity(), false);
                    }
                })
                .addOnFailureListener(e -> {
                    // Any failure other than a FirebaseAuthWebException gets the support alert; a
                    // web error shows the Apple error dialog unless its code marks the user
                    // cancelling.
                    if (!(e instanceof FirebaseAuthWebException)) {
                        CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                                CustomAlertDialog.CustomAlertDialogType.SUPPORT_ERROR_WITHOUT_RETRY, null);
                    } else if (!"ERROR_WEB_CONTEXT_CANCELED".equals(((FirebaseAuthWebException) e).getErrorCode())) {
                        CommonUtils.showSocialSignUpErrorDialog(getParentFragmentManager(), getActivity(), false);
                    }
                });
    }

    private void socialSignIn(String jwt, String email, String firstName, String lastName, SocialLoginService.LOGIN_TYPES provider) {
        socialLoginData = new SocialSignInData();
        socialLoginData.setJwt(jwt);
        socialLoginData.setUserName(email);
        socialLoginData.setFirstName(firstName);
        socialLoginData.setLastName(lastName);
        // The enum constant's name is stored as text and sent as the authentication provider.
        socialLoginData.setAuthenticationProvider(provider.name());
        socialSignIn();
    }

    /** Sends socialLoginData once the service is bound. */
    private void socialSignIn() {
        // When offline, this path shows a long toast on the application context, where the
        // password path shows an alert dialog.
        if (!CommonUtils.isConnectionAvailable(getActivity())) {
            Toast.makeText(DraviviaAplication.getContext(), R.string.no_internet_connection_available_text, Toast.LENGTH_LONG).show();
            return;
        }
        // Binds first; the connection callback calls this method again with socialLoginData
        // already set.
        if (socialLoginService == null) {
            requireActivity().bindService(new Intent(requireActivity(), SocialLoginService.class),
                    socialLoginServiceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        showCustomProgressDialog(getString(R.string.prog_title_signin));
        if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
            CaptchaManager.getInstance().getCaptchaToken(this::requestSocialSignIn);
        } else {
            requestSocialSignIn(null);
        }
    }

    private void requestSocialSignIn(String captchaToken) {
        try {
            socialLoginService.requestSocialSignIn(socialLoginData.getUserName(), socialLoginData.getAuthenticationProvider(),
                    socialLoginData.getJwt(), captchaToken);
        } catch (DraviviaException e) {
            closeCustomProgressDialog();
            showSignInError(e);
        }
    }

    @Override
    public void onSocialLoginSuccess(AuthenticationResponse authenticationResponse) {
        closeCustomProgressDialog();
        // The credentials are saved under the provider's e-mail, with true where the password path
        // passes false.
        CommonUtils.saveUserCredentials(socialLoginData.getUserName(), true, authenticationResponse);
        DraviviaAplication.getDraviviaAplicationInstance().processAuthenticationSuccess(authenticationResponse);
        if (baseFragmentStatusListener != null) {
            baseFragmentStatusListener.isProcessSuccessful(ProcessType.SIGN_IN, true, false, socialLoginData.getUserName(), null);
        }
    }

    /** An account the provider's user has not got yet ("invalid_grant") goes to sign-up, prefilled. */
    @Override
    public void onSocialLoginError(DraviviaException exception) {
        closeCustomProgressDialog();
        // With no host listener set, the invalid_grant case shows nothing and only the progress
        // dialog closes.
        if (exception != null && "invalid_grant".equalsIgnoreCase(exception.getErrorMessage())) {
            if (baseFragmentStatusListener != null) {
                baseFragmentStatusListener.requestSocialSignUpFragment(socialLoginData);
            }
        } else {
            showSignInError(exception);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops pending ticks before the view goes away, since each tick writes to views in the
        // binding.
        resendCodeHandler.removeCallbacks(resendCodeRunnable);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Every connection is unbound whether or not it was used; the catch takes the
        // IllegalArgumentException Android throws for a connection that was never bound.
        for (ServiceConnection connection : new ServiceConnection[]{authenticationServiceConnection,
                socialLoginServiceConnection, resendCodeServiceConnection}) {
            try {
                // getActivity may be null this late, so it is checked instead of calling
                // requireActivity, which would throw.
                if (getActivity() != null) getActivity().unbindService(connection);
            } catch (IllegalArgumentException notBound) {
                // Only the connections that were used are bound.
            }
        }
        super.onDestroy();
    }
}
