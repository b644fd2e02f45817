/*
 * Drives the e-mail sign-in screens under Robolectric against a stub server that is started for
 * each test, and checks both the result each screen hands back and what the app keeps afterwards.
 * Each test starts the app and builds the activity the app would open, from the launch intent, a
 * captured started intent or a hand-made one. It then types into fields and clicks buttons by view
 * id, and waits for background work before it asserts. Results between activities are passed by
 * hand through the shadow's result calls, because Robolectric records started activities instead
 * of launching them.
 */
package com.ce.android.base.app.auth;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.auth.AuthTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.AuthenticationActivity;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.SignInActivity;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Started anew before each test and stopped after it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Tests in this class call startApp themselves, because one of them must set the brand
        // before the app picks its first screen.
        server = AppTestSupport.startServerAndApp();
        registerServices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * From the signed-out home screen: sign in, come back signed in with the session as the result
     * and the signed-in entries shown.
     */
    @Test
    public void signInFromHomeReturnsTheSessionToTheCaller() throws Exception {
        // startApp returns the launch intent, and building MainActivity from it shows the
        // signed-out home screen.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, startApp()).setup();
        MainActivity main = home.get();
        click(main.getWindow().getDecorView(), R.id.home_sign_in_button);
        // Robolectric records the started intent without launching it, so the test builds the
        // sign-in screen from this intent itself.
        Intent signInIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), signInIntent.getComponent().getClassName());
        // Home is paused while sign-in is in front, and resumed only after it gets the result, the
        // same order Android uses.
        home.pause();

        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class, signInIntent).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.email, EMAIL);
        type(root, R.id.password, PASSWORD);
        click(root, R.id.sign_in_button);
        // Sign-in makes a server call, and the activity finishes only once the session is
        // accepted.
        waitFor(activity::isFinishing);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The session comes back as a parcelable extra under this key, and its access token must
        // match the one written to the app's private preferences.
        AuthenticationResponse session = shadow.getResultIntent().getParcelableExtra("authentication_response_data");
        assertNotNull(session.getAccessToken());
        assertEquals(session.getAccessToken(), DraviviaAplication.getDraviviaAplicationInstance()
                .getSharedPreferences(DraviviaAplication.PREFERENCES, Context.MODE_PRIVATE).getString("access_token", null));

        // The result is delivered before resume, as Android does for a caller coming back to the
        // front.
        shadowOf(main).receiveResult(signInIntent, Activity.RESULT_OK, shadow.getResultIntent());
        home.resume();
        // All four signed-in entries must be visible once the result is in.
        for (int id : new int[]{R.id.main_loyalty_entries, R.id.main_profile_button, R.id.main_addresses_button, R.id.main_gift_card_entries}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
    }

    /** Empty fields are checked on the card; a wrong password shows the server's description. */
    @Test
    public void wrongInputIsRefused() throws Exception {
        startApp();
        // Built without an intent, the authentication screen opens on its sign-in form.
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // 'demo@' has no domain, so the e-mail check fails, and the empty password gets its own
        // error; both errors are read straight after the click, with no wait.
        type(root, R.id.email, "demo@");
        click(root, R.id.sign_in_button);
        assertEquals(activity.getString(R.string.email_invalid_error), error(root, R.id.email));
        assertEquals(activity.getString(R.string.sign_in_password_empty_error), error(root, R.id.password));

        type(root, R.id.email, EMAIL);
        type(root, R.id.password, "wrong-password");
        click(root, R.id.sign_in_button);
        // The wrong password does reach the server: the alert text is the server's description, no
        // session is stored, and the screen stays open.
        waitForAlert(activity);
        assertEquals("The e-mail or password you entered is incorrect.", alertMessage(activity));
        assertNull(DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession());
        assertTrue(!activity.isFinishing());
    }

    /** Sign-in after a sign-up (sign-in first brands) shows the account to verify with the resend link, usable after its countdown. */
    @Test
    public void unverifiedAccountGetsTheResendLinkAfterItsCountdown() throws Exception {
        // The account is created unverified, and its first code is kept so that a resend can be
        // detected by the code changing on the server.
        createAccount(server, "late@example.com", "Secret123!");
        String firstCode = server.verificationCode("late@example.com");
        startApp();
        // The isSignUp and signUpEmail extras open the screen as just after a sign-up, with the
        // resend link shown, a 30-second countdown and the link disabled.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, new Intent()
                .putExtra("isSignUp", true).putExtra("signUpEmail", "late@example.com")).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.resend_email_link_container).getVisibility());
        assertEquals("30s", ((TextView) root.findViewById(R.id.tv_resend_code_time)).getText().toString());
        assertFalse(root.findViewById(R.id.tv_resend_code_text).isEnabled());

        // Advancing the main looper 31 seconds runs the countdown past zero, so the link is
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(root.findViewById(R.id.tv_resend_code_text).isEnabled());
        click(root, R.id.tv_resend_code_text);
        waitFor(() -> !firstCode.equals(server.verificationCode("late@example.com")));
        // After the resend the countdown restarts: the link goes back to disabled and the timer
        // shows 30s again.
        waitFor(() -> !root.findViewById(R.id.tv_resend_code_text).isEnabled());
        assertEquals("30s", ((TextView) root.findViewById(R.id.tv_resend_code_time)).getText().toString());
    }

    /** An account not verified yet (code verification) gets the code sheet; the right code goes on to sign in. */
    @Test
    public void unverifiedAccountEntersTheCodeAndSignsIn() throws Exception {
        createAccount(server, "late@example.com", "Secret123!");
        startApp();
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.email, "late@example.com");
        type(root, R.id.password, "Secret123!");
        click(root, R.id.sign_in_button);
        // A one-element array lets the lambda store the fragment it finds, because a lambda can
        // only capture effectively final locals; the wait also needs the sheet's view before
        // anything is typed into it.
        Fragment[] sheet = new Fragment[1];
        waitFor(() -> (sheet[0] = activity.getSupportFragmentManager().findFragmentByTag("SmsVerificationBottomSheetFragment")) != null
                && sheet[0].getView() != null);
        // The code read from the server at this point is the one the sheet must accept.
        type(sheet[0].getView(), R.id.et_code, server.verificationCode("late@example.com"));
        click(sheet[0].getView(), R.id.tv_proceed);
        waitFor(activity::isFinishing);
        assertNotNull(DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession());
    }

    /** Sign-in first brands: the launcher opens sign-in, which goes on to the home screen. */
    @Test
    public void signInFirstBrandStartsOnSignIn() throws Exception {
        // The brand must be set before startApp, because startApp returns the intent of the first
        // screen that the brand's login flow chooses.
        brandWith("getLoginFlow", IBrandProperties.LoginFlow.DEFAULT);
        Intent first = startApp();
        assertEquals(SignInActivity.class.getName(), first.getComponent().getClassName());
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, first).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.email, EMAIL);
        type(root, R.id.password, PASSWORD);
        click(root, R.id.sign_in_button);
        waitFor(activity::isFinishing);
        // Once signed in, this screen finishes and starts the home screen itself.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
