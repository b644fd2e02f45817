/*
 * Hosts the sign-in, sign-up and password-reset screens as fragments in one container and hands a
 * successful sign-in back to the caller. onCreate picks the first fragment from the intent's
 * "AUTHENTICATION_KEY" extra, but only when the application holds no authentication session. Each
 * open method looks its fragment up by tag and does nothing if one is already attached; otherwise
 * it builds one, wires the shared status listener, replaces the container content and updates both
 * titles. Fragments report back through that listener, which finishes with a result, swaps to
 * sign-in after sign-up, or opens another screen.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.BaseFragment;
import com.ce.android.base.app.fragment.PasswordResetRequestFragment;
import com.ce.android.base.app.fragment.SignInFragment;
import com.ce.android.base.app.fragment.SignUpFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SocialSignInData;
import com.ce.android.base.app.util.TextViewUtils;

/**
 * This is activity for user sign-in and sign-up ui.
 * 
 */
public class AuthenticationActivity extends AppCompatActivity {

    /**
     * Application singleton read when the activity is constructed; used for the session check in
     * onCreate and for the session returned on sign-in.
     */
    private DraviviaAplication draviviaAplication = DraviviaAplication
        .getDraviviaAplicationInstance();
    /**
     * Compared ignoring case against "SIGN_IN" and "SIGN_UP"; a missing extra or any other value
     * falls back to the sign-in screen.
     */
    protected String authenticationType = null;

    private TextView activityTitle;
    /**
     * Cleared once onCreate has opened its first fragment; stays true when a session already
     * exists.
     */
    private boolean isFirstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout is inflated so the views use this theme.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_authentication);
        // Must run before any open method, since those write to activityTitle, which is only
        // assigned here.
        setActionbar();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("AUTHENTICATION_KEY")) {
                authenticationType = extras.getString("AUTHENTICATION_KEY");
            }
        }

        // With a session already present, no fragment is added and the container stays as the
        // layout leaves it.
        if (draviviaAplication.getAuthenticationSession() == null) {
            if (null != authenticationType
                    && authenticationType
                            .equalsIgnoreCase("SIGN_IN")) {
                openSignInFragment(false, null, null);
            } else if (null != authenticationType
                    && authenticationType
                            .equalsIgnoreCase("SIGN_UP")) {
                openSignUpFragment(null);
            } else {
                // Default case : If the intent is not found then we are showing sign in
                // fragment for show inside the layout container.
                openSignInFragment(false, null, null);
            }

            isFirstTime = false;
        }
    }

    /**
     * Method for setup the custom action bar.
     */
    public void setActionbar() {
        // The platform bar is hidden because the layout supplies its own back button and title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        ImageButton backImageButton = (ImageButton) findViewById(R.id.action_bar_back_image_button);
        backImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onBackPressed is overridden to finish, so this button closes the whole activity
                // rather than stepping back between fragments.
                onBackPressed();
            }
        });

        activityTitle = (TextView) findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(this, activityTitle,
            TextViewUtils.TextViewTypes.ACTION_BAR);
    }

    /**
     * Method to call sign in fragment.
     */
    public void openSignInFragment(boolean isSignUp, String email, String password) {
        // The flag and credentials travel as arguments so the sign-in screen can use them after a
        // sign-up; for example, a successful SIGN_UP report passes its email and password straight
        // through to "signUpEmail" and "signUpPassword".
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager
                .findFragmentByTag("SignInFragment");
        // An existing SignInFragment is kept as is, so arguments passed on this call are not
        // applied to it.
        if (null != fragment) {
            // No need to perform anything here, since fragment is already
            // available.
        } else {
            SignInFragment signInFragment = new SignInFragment();
            signInFragment
                    .setBaseFragmentStatusListener(baseFragmentStatusListener);
            Bundle args = new Bundle();
            args.putBoolean("isSignUp", isSignUp);
            args.putString("signUpEmail", email);
            args.putString("signUpPassword", password);
            signInFragment.setArguments(args);
            if (isFirstTime) {
                // commitAllowingStateLoss lets the replace go through even after the activity
                // state has been saved, at the cost of that change not being restored.
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.sign_in_container, signInFragment,
                                "SignInFragment")
                        .commitAllowingStateLoss();
            } else {
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.sign_in_container, signInFragment,
                                "SignInFragment")
                        .commitAllowingStateLoss();
            }
            // setTitle sets the window title; the custom bar shows a formatted copy of the same
            // text.
            setTitle(getResources().getString(
                    R.string.fragment_sign_in_title_text));
            activityTitle.setText(CommonUtils.getFormattedText(getResources()
                    .getString(R.string.fragment_sign_in_title_text)));
        }
    }

    /**
     * Method to call sign up fragment.
     * 
     * @param socialSignInData
     */
    private void openSignUpFragment(SocialSignInData socialSignInData) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager
                .findFragmentByTag("SignUpFragment");
        if (null != fragment) {
            // No need to perform anything here, since fragment is already
            // available.
        } else {
            SignUpFragment signUpFragment = new SignUpFragment();
            signUpFragment
                    .setBaseFragmentStatusListener(baseFragmentStatusListener);
            // Social data arrives only through requestSocialSignUpFragment; other callers pass
            // null.
            if (null != socialSignInData) {
                signUpFragment.setSocialSignInData(socialSignInData);
            }

            Intent intent = getIntent();
            // A guest sign-up switches the fragment to order-authentication mode and pre-fills it
            // from the current order.
            if (intent.getBooleanExtra(
                    "is_from_guest_sign_up", false)) {
                Bundle args = new Bundle();
                signUpFragment.setFragmentMode(BaseFragment.FragmentMode.ORDER_AUTHENTICATION);

                // A null or empty address is not passed, so the fragment sees the key as absent.
                if (null != OrderManager.getOrderManagerInstance().getFullAddress()
                        && !OrderManager.getOrderManagerInstance().getFullAddress().equals(
                                "")) {
                    args.putString(
                        "extras_sign_up_frg_order_address",
                        OrderManager.getOrderManagerInstance().getFullAddress());
                }

                if (null != OrderManager.getOrderManagerInstance().getAptSuite()
                        && !OrderManager.getOrderManagerInstance().getAptSuite().equals(
                                "")) {
                    args.putString("extras_sign_up_frg_order_apt",
                        OrderManager.getOrderManagerInstance().getAptSuite());
                }

                // Arguments are set only in this guest branch; other sign-up fragments get no
                // arguments bundle.
                signUpFragment.setArguments(args);

            }
            // Uses a plain commit, which throws IllegalStateException if called after the activity
            // state is saved.
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.sign_in_container, signUpFragment,
                            "SignUpFragment").commit();
            setTitle(getResources().getString(R.string.fragment_sign_up_title_text));
            activityTitle.setText(CommonUtils.getFormattedText(getResources()
                    .getString(R.string.fragment_sign_up_title_text)));
        }
    }

    /**
     * @param isFromSignUp : True indicates that request has come from sign up screen. : False
     *        indicates that request has come from sign in screen.
     */
    private void openResetPasswordFragment(boolean isFromSignUp) {

        // When the brand enables the access-account flow, reset runs in its own activity and
        // isFromSignUp is not used; that launch goes through the overridden startActivity and gets
        // the up animation.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isAccessAccountFlowEnabled()) {
            final Intent intent = new Intent(AuthenticationActivity.this,
                    PasswordResetRequestActivity.class);
            startActivity(intent);
        }
        else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager
                    .findFragmentByTag("RequestPasswordResetFragment");
            if (null != fragment) {
                // No need to perform anything here, since fragment is already
                // available.
            } else {
                PasswordResetRequestFragment requestResetPasswordFragment = new PasswordResetRequestFragment();
                requestResetPasswordFragment.setBaseFragmentStatusListener(baseFragmentStatusListener);
                Bundle args = new Bundle();
                // Tells the reset fragment which screen it was opened from.
                if (isFromSignUp) {
                    args.putString("req_pwd_reset_frg_key_return_frg",
                            "req_pwd_reset_frg_return_frg_sign_up");
                }
                else {
                    args.putString("req_pwd_reset_frg_key_return_frg",
                            "req_pwd_reset_frg_return_frg_sign_in");
                }
                requestResetPasswordFragment.setArguments(args);
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.sign_in_container,
                                requestResetPasswordFragment,
                                "RequestPasswordResetFragment").commit();
                setTitle(getResources().getString(
                        R.string.fragment_request_password_reset_title_text));
                activityTitle.setText(CommonUtils.getFormattedText(getResources()
                        .getString(R.string.fragment_request_password_reset_title_text)));
            }
        }
    }

    /**
     * Listener to get callback after process is completed.
     */
    private BaseFragment.BaseFragmentStatusListener baseFragmentStatusListener = new BaseFragment.BaseFragmentStatusListener() {

        // Only successes act here; a failed report leaves the current fragment in place.
        @Override
        public void isProcessSuccessful(BaseFragment.ProcessType processType,
                boolean isSuccess, boolean isSignUp, String email,
                String password) {
            switch (processType) {
            case SIGN_IN:
                if (isSuccess) {
                    // Local broadcast lets other in-app listeners react to the sign-in before this
                    // activity finishes.
                    Intent intent = new Intent().setAction("open_sign_in_success");
                    LocalBroadcastManager.getInstance(AuthenticationActivity.this).sendBroadcast(intent);
                    Intent returnintent = new Intent();
                    returnintent.putExtra("Authentication", true);
                    // Returns the session the application holds after sign-in along with RESULT_OK
                    // to the starting activity.
                    returnintent.putExtra("authentication_response_data", draviviaAplication.getAuthenticationSession());
                    setResult(RESULT_OK, returnintent);
                    finish();
                }
                break;
            case SIGN_UP:
                if (isSuccess) {
                    // Sign-up success does not finish; it moves to sign-in carrying the new
                    // credentials.
                    openSignInFragment(isSignUp, email, password);
                }
                break;
            default:
                break;
            }

        }

        @Override
        public void requestSocialSignUpFragment(SocialSignInData socialSignInData) {
            openSignUpFragment(socialSignInData);
        }

        @Override
        public void requestLoadFragment(BaseFragment.LinkType linkType) {

            // Forgot-password links from each screen open the reset flow with the matching return
            // target; other link types are ignored.
            switch (linkType) {
            case SIGN_IN:
                openSignInFragment(false, null, null);
                break;
            case SIGN_UP:
                openSignUpFragment(null);
                break;
            case SIGN_UP_SCR_LINK_FORGOT_PWD:
                openResetPasswordFragment(true);
                break;
            case SIGN_IN_SCR_LINK_FORGOT_PWD:
                openResetPasswordFragment(false);
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item is treated as back, which finishes the activity.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch from here, including the password-reset activity, gets the up transition.
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void onBackPressed() {
        // No fragment back stack is kept, so back always closes the activity.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs the closing transition with the up transition used on launch.
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

}
