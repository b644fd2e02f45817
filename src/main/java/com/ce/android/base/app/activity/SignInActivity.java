/*
 * The activity keeps one authentication fragment at a time in the sign-in container and swaps it
 * through show(), which also sets the action bar title. Every fragment reports to the single
 * shared listener. From those reports the listener picks the next fragment, or leaves for the home
 * screen once the application holds an authentication session. onAttachFragment gives the same
 * listener to fragments the system restores. The back button always falls back to the sign-in
 * fragment before it closes the screen.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.BaseFragment;
import com.ce.android.base.app.fragment.PasswordResetRequestFragment;
import com.ce.android.base.app.fragment.SignInFragment;
import com.ce.android.base.app.fragment.SignUpFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.SocialSignInData;
import com.ce.android.base.app.util.TextViewUtils;

/**
 * The first screen of the brand's DEFAULT (sign-in first) login flow: the sign-in card, with
 * sign-up and the password reset in the same place; a signed-in user goes on to the home screen.
 * Extras: "isSignUp" and "signUpEmail" (after a sign-up: the account to verify, prefilled).
 */
public class SignInActivity extends BaseActivity {

    /**
     * Action bar title; it is set in onCreate before any show() call, because show() writes into
     * it.
     */
    private TextView titleView;

    /**
     * The one callback every hosted fragment gets. It holds no state of its own, so fragments that
     * are restored after recreation can share it.
     */
    private final BaseFragment.BaseFragmentStatusListener listener = new BaseFragment.BaseFragmentStatusListener() {
        @Override
        public void isProcessSuccessful(BaseFragment.ProcessType processType, boolean isSuccess, boolean isSignUp,
                                        String email, String password) {
            // A failed process leaves the current fragment in place; the fragment itself handles
            // the error.
            if (!isSuccess) {
                return;
            }
            // A session means the user is signed in, so the whole auth screen is finished. Without
            // a session, for example after a sign-up, sign-in reopens with the email and password
            // the fragment passed back.
            if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null) {
                startActivity(new Intent(SignInActivity.this, MainActivity.class));
                finish();
            } else {
                openSignIn(isSignUp, email, password);
            }
        }

        @Override
        public void requestSocialSignUpFragment(SocialSignInData socialSignInData) {
            openSignUp(socialSignInData);
        }

        @Override
        public void requestLoadFragment(BaseFragment.LinkType linkType) {
            switch (linkType) {
                case SIGN_UP:
                    openSignUp(null);
                    break;
                case SIGN_IN_SCR_LINK_FORGOT_PWD:
                case SIGN_UP_SCR_LINK_FORGOT_PWD:
                    // Both forgot-password links open the reset. The flag records which screen the
                    // link came from, so the reset knows where to return.
                    openPasswordReset(linkType == BaseFragment.LinkType.SIGN_UP_SCR_LINK_FORGOT_PWD);
                    break;
                default:
                    openSignIn(false, null, null);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or the views inflate
        // with the previous theme.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_authentication);
        findViewById(R.id.action_bar_back_image_button).setOnClickListener(v -> onBackPressed());
        titleView = findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(this, titleView, TextViewUtils.TextViewTypes.ACTION_BAR);
        // After recreation the fragment manager restores the shown fragment itself. Opening
        // sign-in here again would replace whatever screen the user had reached.
        if (savedInstanceState == null) {
            openSignIn(getIntent().getBooleanExtra("isSignUp", false), getIntent().getStringExtra("signUpEmail"), null);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Restored fragments never pass through show(), so this is their only route to the
        // listener.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setBaseFragmentStatusListener(listener);
        }
    }

    /**
     * The keys match the activity's own extras. Null email and password leave the fields empty.
     */
    private void openSignIn(boolean isSignUp, String email, String password) {
        SignInFragment fragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSignUp", isSignUp);
        args.putString("signUpEmail", email);
        args.putString("signUpPassword", password);
        fragment.setArguments(args);
        show(fragment, "SignInFragment", R.string.fragment_sign_in_title_text);
    }

    private void openSignUp(SocialSignInData socialSignInData) {
        SignUpFragment fragment = new SignUpFragment();
        // Social data is set only when present. A plain link opens an empty sign-up form.
        if (socialSignInData != null) {
            fragment.setSocialSignInData(socialSignInData);
        }
        show(fragment, "SignUpFragment", R.string.fragment_sign_up_title_text);
    }

    private void openPasswordReset(boolean isFromSignUp) {
        // When this brand flag is on, the reset runs in its own activity over this one. The
        // current fragment and title stay as they were.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isAccessAccountFlowEnabled()) {
            startActivity(new Intent(this, PasswordResetRequestActivity.class));
            return;
        }
        PasswordResetRequestFragment fragment = new PasswordResetRequestFragment();
        Bundle args = new Bundle();
        // The return key tells the reset fragment whether its way back leads to sign-up or to
        // sign-in.
        args.putString("req_pwd_reset_frg_key_return_frg", isFromSignUp
                ? "req_pwd_reset_frg_return_frg_sign_up" : "req_pwd_reset_frg_return_frg_sign_in");
        fragment.setArguments(args);
        show(fragment, "RequestPasswordResetFragment", R.string.fragment_request_password_reset_title_text);
    }

    /**
     * Every fragment change goes through here, so the listener and title always match the shown
     * fragment.
     */
    private void show(BaseFragment fragment, String tag, int title) {
        fragment.setBaseFragmentStatusListener(listener);
        // Replace leaves only one fragment in the container. commitAllowingStateLoss lets a switch
        // that arrives after the state was saved still go through instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.sign_in_container, fragment, tag).commitAllowingStateLoss();
        titleView.setText(CommonUtils.getFormattedText(getString(title)));
    }

    /** Back from sign-up or the reset returns to sign-in; back from sign-in leaves the app. */
    @Override
    public void onBackPressed() {
        // The check uses the tag of the shown fragment, as set in show().
        if (getSupportFragmentManager().findFragmentByTag("SignInFragment") == null) {
            openSignIn(false, null, null);
        } else {
            finish();
        }
    }
}
