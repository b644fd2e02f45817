/*
 * Presents the entry screen that offers email sign-in, sign-up, guest checkout and Google or Apple
 * social sign-in, and routes each choice either through the hosting listener or through an
 * activity result. The Google and Apple flows each build a SocialSignInData from the provider's
 * email and identity token, then call socialSignIn. On first use socialSignIn only binds
 * SocialLoginService, and it runs again from onServiceConnected once the binder arrives. The
 * service answers through onSocialLoginSuccess or onSocialLoginError, and an invalid_grant error
 * passes the collected social data on to the sign-up screen. When reCAPTCHA is configured for
 * login, onCreate sets up its client, and each social request then waits for a token.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.AuthenticationActivity;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.FacebookEventManager;
import com.ce.android.base.app.util.SocialSignInData;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.ce.sdk.services.oauth.SocialLoginService;
import com.ce.sdk.services.oauth.SocialLoginServiceListener;
import com.ce.sdk.util.LocalBinder;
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
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the click listener for all five buttons and as the listener that SocialLoginService
 * calls back on.
 */
public class GuestOrSignUpFragment extends BaseFragment implements View.OnClickListener,
        SocialLoginServiceListener {

    public final static String GUEST_OR_SIGN_UP_FRG_TAG = "GuestOrSignUpFragment";

    private Handler mResendCodeHandler;
    private int mResendCodeTimer;
    private Button signInButtonGoogle;
    private Button signInButtonApple;
    private AuthenticationService authenticationService;
    private ImageView passwordToggleImage;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Holds 0 until onCreateView reads it from the max_time_resend_code integer resource.
     */
    private int sMaxTimeToResendCode = 0;

    /**
     * Lets onActivityResult tell the Google chooser result apart from the AuthenticationActivity
     * result, which uses request code 1.
     */
    private static final int REQ_CODE_GOOGLE_SIGN_IN = 23245;

    /**
     * Extra set to true on the intent that starts AuthenticationActivity from the sign-in button.
     */
    public final static String IS_FROM_GUEST_SIGN_UP = "is_from_guest_sign_up";

    // ******************
    // Social Sign In
    // ******************
    private SocialLoginService socialLoginService;
    /**
     * Null until a Google or Apple flow succeeds. It is read when the service request is sent, and
     * handed to the sign-up screen on invalid_grant.
     */
    private SocialSignInData socialLoginData;

    /**
     * The first socialSignIn call only starts this bind, so socialLoginData is already filled by
     * the time the service connects.
     */
    private final ServiceConnection socialLoginServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            final LocalBinder binderAuth = (LocalBinder) service;
            socialLoginService = (SocialLoginService) binderAuth.getService();

            if (socialLoginService != null) {
                socialLoginService.setSocialSignInListener(GuestOrSignUpFragment.this);
            }

            // Now that socialLoginService is set, this second call takes the request branch
            // instead of binding again.
            socialSignIn();

        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Clearing the reference makes the next socialSignIn bind the service again.
            socialLoginService = null;
        }
    };

    /**
     * Launches Firebase's web OAuth flow for the apple.com provider and asks for the email and
     * name scopes.
     */
    private void initAppleSignIn() {

        OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");
        List<String> scopes =
                new ArrayList<String>() {
                    {
                        add("email");
                        add("name");
                    }
                };
        provider.setScopes(scopes);

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

        firebaseAuth.startActivityForSignInWithProvider(getActivity(), provider.build())
                .addOnSuccessListener(
                        authResult -> {
                            // Successful Sign in.
                            FirebaseUser firebaseUser = authResult.getUser();
                            // The credential is cast to OAuthCredential, and requireNonNull throws
                            // if the result carries none.
                            String idToken = ((OAuthCredential) Objects.requireNonNull(authResult.getCredential())).getIdToken();
                            // Both email and token must be non-empty. Otherwise the social error
                            // dialog opens with false, where the Google path passes true.
                            if (firebaseUser != null && !CommonUtils.isStringEmpty(firebaseUser.getEmail()) && !CommonUtils.isStringEmpty(idToken)) {

                                socialLoginData = new SocialSignInData();
                                socialLoginData.setJwt(idToken);
                                socialLoginData.setUserName(firebaseUser.getEmail());
                                // A null display name leaves both name fields unset.
                                setFirstNameLastName(firebaseUser.getDisplayName());
                                socialLoginData.setAuthenticationProvider(SocialLoginService.LOGIN_TYPES.APPLE.name());

                                socialSignIn();

                            } else {
                                CommonUtils.showSocialSignUpErrorDialog(getFragmentManager(), getActivity(), false);
                            }
                        })
                .addOnFailureListener(
                        e -> {
                            if (e instanceof FirebaseAuthWebException) {
                                // A cancelled web flow closes with no dialog. Other web errors
                                // show the social error dialog, and non-web exceptions show the
                                // support error without retry.
                                if (!((FirebaseAuthWebException) e).getErrorCode().equals("ERROR_WEB_CONTEXT_CANCELED")) {
                                    CommonUtils.showSocialSignUpErrorDialog(getFragmentManager(), getActivity(), false);
                                }
                            } else {
                                CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.SUPPORT_ERROR_WITHOUT_RETRY, null);
                            }
                        });
    }

    /**
     * Splits at the first space only. "Ana Maria Lopez" gives first name "Ana" and last name
     * "Maria Lopez". "Cher" sets only the first name. " Ana" splits into two words, so the first
     * name becomes "" and the last name "Ana". "Ana " splits into one word because trailing empty
     * strings are dropped, so the first name keeps the trailing space.
     */
    private void setFirstNameLastName(String fullName){
        if(fullName==null)
            return;

        String[] words = fullName.split(" ");
        if(words.length>1) {
            socialLoginData.setFirstName(fullName.substring(0, fullName.indexOf(" ")));
            socialLoginData.setLastName(fullName.substring(fullName.indexOf(" ") + 1));
        }
        else{
            socialLoginData.setFirstName(fullName);
        }
    }

    /**
     * Asks for an ID token scoped to the brand's server client ID, plus the email, then opens the
     * chooser. The result comes back in onActivityResult under REQ_CODE_GOOGLE_SIGN_IN.
     */
    private void initGoogleSignIn() {
        String serverClientId = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getServerClientIdForGoogleSignUp();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);


        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, REQ_CODE_GOOGLE_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_GOOGLE_SIGN_IN) {
            try {
                // getResult throws ApiException when the sign-in fails, and that includes the user
                // backing out.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                // As with Apple, both email and ID token must be non-empty before the request is
                // built. Given and family names may be null.
                if (account != null && !CommonUtils.isStringEmpty(account.getEmail()) && !CommonUtils.isStringEmpty(account.getIdToken())) {

                    socialLoginData = new SocialSignInData();
                    socialLoginData.setJwt(account.getIdToken());
                    socialLoginData.setUserName(account.getEmail());
                    socialLoginData.setFirstName(account.getGivenName());
                    socialLoginData.setLastName(account.getFamilyName());
                    socialLoginData.setAuthenticationProvider(SocialLoginService.LOGIN_TYPES.GOOGLE.name());

                    socialSignIn();

                } else {

                    CommonUtils.showSocialSignUpErrorDialog(getFragmentManager(), getActivity(), true);
                }
            } catch (ApiException e) {
                // A status whose text contains CANCELED counts as the user backing out, so no
                // dialog is shown.
                if (!e.getStatus().toString().contains("CANCELED")) {
                    CommonUtils.showSocialSignUpErrorDialog(getFragmentManager(), getActivity(), true);
                }
            }

            // Runs after every Google result. On success the token has already been copied into
            // socialLoginData, so the pending request does not depend on this client.
            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.signOut();
            }
        } else if (requestCode == 1 && data != null) {
            AuthenticationResponse authenticationResponse = data.getParcelableExtra("authentication_response_data");
            stopProgressDialog();
            // Applies the same success steps as onSocialLoginSuccess, except that credentials are
            // not saved here.
            DraviviaAplication.getDraviviaAplicationInstance().processAuthenticationSuccess(authenticationResponse);
            if (null != baseFragmentStatusListener) {
                baseFragmentStatusListener.requestLoadFragment(LinkType.SIGN_IN_FROM_GUEST_OR_SIGN_UP_PAGE);
            }
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
                FacebookEventManager.getInstance().logCompleteRegistrationEvent(getActivity(), "Signin");
            }

        }

    }

    /**
     * Has three outcomes. Offline, it shows a toast and sends nothing. With no service, it binds
     * the service and finishes later through onServiceConnected. With a bound service, it shows
     * progress and sends the request.
     */
    private void socialSignIn() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            if (socialLoginService != null) {
                showProgressDialog(getString(R.string.prog_title_signin));

                // With a captcha client, the request is sent from inside the asynchronous token
                // callback. Without one, it is sent at once with a null token.
                if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                    CaptchaManager.getInstance().getCaptchaToken(captchaToken -> {
                        try {
                            socialLoginService.requestSocialSignIn(socialLoginData.getUserName(), socialLoginData.getAuthenticationProvider(), socialLoginData.getJwt(), captchaToken);
                        } catch (DraviviaException e) {
                            // A synchronous DraviviaException goes through the same error handler
                            // as a service callback, so the progress dialog closes either way.
                            onSocialLoginError(e);
                            e.printStackTrace();
                        }
                    });
                } else {
                    try {
                        socialLoginService.requestSocialSignIn(socialLoginData.getUserName(), socialLoginData.getAuthenticationProvider(), socialLoginData.getJwt(), null);
                    } catch (DraviviaException e) {
                        onSocialLoginError(e);
                        e.printStackTrace();
                    }
                }
            } else {
                // The bind is made on the activity, which is why onDestroy unbinds through
                // getActivity().
                final Intent intent = new Intent(getActivity().getApplicationContext(), SocialLoginService.class);
                getActivity().bindService(intent, socialLoginServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            Toast.makeText(DraviviaAplication.getContext(),
                    getString(R.string.no_internet_connection_available_text), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSocialLoginSuccess(AuthenticationResponse authenticationResponse) {
        stopProgressDialog();
        // Stores the response with an empty first argument and true, before the application
        // processes it.
        CommonUtils.saveUserCredentials("", true, authenticationResponse);
        DraviviaAplication.getDraviviaAplicationInstance().processAuthenticationSuccess(authenticationResponse);

        if (null != baseFragmentStatusListener) {
            baseFragmentStatusListener.requestLoadFragment(LinkType.SIGN_IN_FROM_GUEST_OR_SIGN_UP_PAGE);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
            FacebookEventManager.getInstance().logCompleteRegistrationEvent(getActivity(), "Signin");
        }

    }

    /**
     * Reads the error message only when both the description and the message are non-null.
     */
    @Override
    public void onSocialLoginError(DraviviaException exception) {

        stopProgressDialog();
        if (exception != null && exception.getErrorDescription() != null && exception.getErrorMessage() != null) {
            // invalid_grant, in any letter case, opens the social sign-up screen with the
            // collected provider data instead of showing an alert.
            if (exception.getErrorMessage().equalsIgnoreCase("invalid_grant")) {
                if (baseFragmentStatusListener != null) {
                    baseFragmentStatusListener.requestSocialSignUpFragment(socialLoginData);
                }
            } else {
                CommonUtils.displayAlertDialog(getFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription());
            }
        } else {
            // A null exception, or one missing its description or message, falls back to the
            // generic login-failed text.
            CommonUtils.displayAlertDialog(getFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getResources().getString(R.string.message_login_failed));
        }
    }

    /**
     * Arguments are an empty bundle. The guest checkout flag comes from the activity intent
     * instead.
     */
    public static GuestOrSignUpFragment newInstance() {

        GuestOrSignUpFragment fragment = new GuestOrSignUpFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_guest_or_sign_in, container, false);

        sMaxTimeToResendCode = requireContext()
                .getResources()
                .getInteger(R.integer.max_time_resend_code);

        Button button = (Button) view.findViewById(R.id.sign_in_button);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(),
                button,
                TextViewUtils.TextViewTypes.BUTTON);
        button.setOnClickListener(this);

        signInButtonGoogle = view.findViewById(R.id.sign_in_button_google);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(),
                signInButtonGoogle,
                TextViewUtils.TextViewTypes.BUTTON_GOOGLE);
        signInButtonGoogle.setOnClickListener(this);

        signInButtonApple = view.findViewById(R.id.sign_in_button_apple);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(),
                signInButtonApple,
                TextViewUtils.TextViewTypes.BUTTON_APPLE);
        signInButtonApple.setOnClickListener(this);

        // The Google and Apple buttons take their starting visibility from the layout, and are
        // made visible here only when social login is enabled.
        if (AppConfigs.isSocialLoginEnabled()) {
            signInButtonGoogle.setVisibility(View.VISIBLE);
            signInButtonApple.setVisibility(View.VISIBLE);
        }

        TextView signUpButton = (TextView) view.findViewById(R.id.sign_up_button);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(),
                signUpButton,
                TextViewUtils.TextViewTypes.BUTTON);
        signUpButton.setOnClickListener(this);

        TextView continueGuest = (TextView) view.findViewById(R.id.continue_guest_button);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(),
                continueGuest,
                TextViewUtils.TextViewTypes.BUTTON);
        continueGuest.setOnClickListener(this);

        // Read from the hosting activity's intent and false when absent. Guest checkout shows only
        // when this flag and the app config both allow it.
        boolean isGuestPaymentEnable = getActivity().getIntent().getBooleanExtra("extra_is_guest_payment_enable", false);

        if (AppConfigs.isGuestCheckoutEnabled() && isGuestPaymentEnable){
            continueGuest.setVisibility(View.VISIBLE);
        }else {
            continueGuest.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped when the shared CaptchaManager already has a client, for example one set up by
        // an earlier instance of this screen.
        if(CaptchaManager.getInstance().getRecaptchaTasksClient()==null) {
            initRecaptcha();
        }
    }

    @Override
    public void onDestroy() {
        // unbindService throws when the connection was never bound, as when neither social button
        // was tapped. The catch keeps that from interrupting destruction.
        try {
            if (getActivity() != null)
                getActivity().unbindService(socialLoginServiceConnection);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Sign-up and guest are delegated to the listener. Sign-in starts AuthenticationActivity
        // for a result with request code 1, which onActivityResult handles.
        if (v.getId() == R.id.sign_up_button) {
            baseFragmentStatusListener.requestLoadFragment(LinkType.SIGN_UP);
        } else if (v.getId() == R.id.sign_in_button) {
            Intent intent = new Intent(requireActivity(), AuthenticationActivity.class);
            intent.putExtra("AUTHENTICATION_KEY", "SIGN_IN");
            intent.putExtra(IS_FROM_GUEST_SIGN_UP, true);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.sign_in_button_google) {
            initGoogleSignIn();
        } else if (v.getId() == R.id.sign_in_button_apple) {
            initAppleSignIn();
        } else if (v.getId() == R.id.continue_guest_button) {
            baseFragmentStatusListener.requestLoadFragment(LinkType.GUEST);
        }
    }

    /**
     * Thin wrappers so that every flow here opens and closes the same custom progress dialog from
     * BaseFragment.
     */
    private void showProgressDialog(String message) {
        showCustomProgressDialog(message);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    /**
     * Sets up the client only when the config is active, has a non-empty key ID, and is enabled
     * for login. The completion callback is ignored. When any check fails, the client stays null
     * and socialSignIn sends a null token.
     */
    private void initRecaptcha() {
        Recaptcha recaptcha =
                AppConfigs.getRecaptcha();

        if (recaptcha != null &&
                recaptcha.getIsActive() &&
                recaptcha.getKeyId() != null && !recaptcha.getKeyId().isEmpty() &&
                recaptcha.getEnableFor() != null &&
                recaptcha.getEnableFor().isLogin()) {
            CaptchaManager.getInstance().initCaptcha(getActivity().getApplication(),
                    recaptcha.getKeyId(), unused -> {
                    });
        }
    }

}
