/*
 * Exercises the sign-up form of the authentication screen against a stub server. It covers
 * creating and verifying a new account with a code, the form's own checks and the server's
 * refusals, and the date of birth sheet across recreation. setUp starts the server and the app
 * before each test, so every test begins by opening sign-up through openSignUp or signUp. Fields
 * are filled through fill and the shared helpers, and server state is checked directly with token
 * and verificationCode rather than through the screen.
 */
package com.ce.android.base.app.auth;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.token;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.auth.AuthTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.AuthenticationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * An address other than the demo user's, so creating an account for it is expected to succeed.
     */
    private static final String NEW_EMAIL = "new.member@example.com";
    private static final String NEW_PASSWORD = "Secret123!";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServerAndApp();
        registerServices();
        startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AuthenticationActivity openSignUp() {
        return signUp().get();
    }

    /**
     * The AUTHENTICATION_KEY extra set to SIGN_UP makes the screen open on its sign-up form, and
     * the controller is returned so that a test can recreate the activity.
     */
    private ActivityController<AuthenticationActivity> signUp() {
        Intent intent = new Intent().putExtra("AUTHENTICATION_KEY", "SIGN_UP");
        intent.setClassName("com.ce.android.base.app", AuthenticationActivity.class.getName());
        return Robolectric.buildActivity(AuthenticationActivity.class, intent).setup();
    }

    /**
     * First and last name are fixed; only the e-mail, password and confirmation vary between
     * tests.
     */
    private void fill(View root, String email, String password, String confirm) {
        type(root, R.id.firstName, "Nora");
        type(root, R.id.lastName, "Member");
        type(root, R.id.email, email);
        type(root, R.id.password, password);
        type(root, R.id.confirmPassword, confirm);
    }

    /**
     * A new account is created unverified (the config asks for an e-mail code): the code sheet
     * resends after its countdown, the code verifies the account, and sign-in opens filled in.
     */
    @Test
    public void createVerifyWithAResentCodeAndSignIn() throws Exception {
        AuthenticationActivity activity = openSignUp();
        View root = activity.getWindow().getDecorView();
        fill(root, NEW_EMAIL, NEW_PASSWORD, NEW_PASSWORD);
        click(root, R.id.sighUpButton);

        // Holds the sheet that the lambda finds; the sheet appears only after the sign-up call
        // returns.
        Fragment[] sheet = new Fragment[1];
        waitFor(() -> (sheet[0] = activity.getSupportFragmentManager().findFragmentByTag("SmsVerificationBottomSheetFragment")) != null
                && sheet[0].getView() != null);
        View sheetView = sheet[0].getView();
        String firstCode = server.verificationCode(NEW_EMAIL);
        assertNotNull(firstCode);
        assertTrue(((TextView) sheetView.findViewById(R.id.tv_verify_message)).getText().toString().endsWith(NEW_EMAIL));
        // Until the account is verified, the server refuses a password token for it with
        // USER_NOT_VERIFIED.
        assertTrue(token(server, NEW_EMAIL, NEW_PASSWORD).toString().contains("USER_NOT_VERIFIED"));

        // One second in, the resend link is still not clickable; after 36 seconds in all, its
        // countdown is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(sheetView.findViewById(R.id.tv_resend_code_text).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertTrue(sheetView.findViewById(R.id.tv_resend_code_text).isClickable());
        click(sheetView, R.id.tv_resend_code_text);
        // A changed code on the server shows the resend reached it, and the new code is the one
        // typed next.
        waitFor(() -> !firstCode.equals(server.verificationCode(NEW_EMAIL)));

        type(sheetView, R.id.et_code, server.verificationCode(NEW_EMAIL));
        click(sheetView, R.id.tv_proceed);
        // The correct code moves the screen to the sign-in fragment with the new e-mail filled in;
        // the test only taps sign in, so the form must also carry the password over.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SignInFragment") != null);
        waitFor(() -> activity.findViewById(R.id.sign_in_button) != null);
        assertEquals(NEW_EMAIL, ((TextView) activity.findViewById(R.id.email)).getText().toString());
        click(activity.getWindow().getDecorView(), R.id.sign_in_button);
        waitFor(activity::isFinishing);
        assertTrue(token(server, NEW_EMAIL, NEW_PASSWORD).has("access_token"));
    }

    /** The form's own checks, then the server's refusal of an e-mail already taken. */
    @Test
    public void invalidFormAndTakenEmailAreRefused() throws Exception {
        AuthenticationActivity activity = openSignUp();
        View root = activity.getWindow().getDecorView();
        // 'nora@' is not a full address and the confirmation differs from the password, so the
        // sign-up button stays disabled.
        fill(root, "nora@", NEW_PASSWORD, "Other123");
        assertFalse(root.findViewById(R.id.sighUpButton).isEnabled());

        fill(root, EMAIL, NEW_PASSWORD, NEW_PASSWORD);
        assertTrue(root.findViewById(R.id.sighUpButton).isEnabled());
        // EMAIL already belongs to the demo user, so the server refuses it and its message is
        // shown; the demo user's own password still returns a token afterwards.
        click(root, R.id.sighUpButton);
        waitForAlert(activity);
        assertEquals("An account with this e-mail already exists.", alertMessage(activity));
        assertNotEquals(null, token(server, EMAIL, PASSWORD).get("access_token"));
    }

    /** The date of birth sheet recreated by the system closes, and the field opens it again. */
    @Test
    public void theDateOfBirthSheetClosesWhenRecreated() throws Exception {
        // Tapping the field opens the date sheet, recreate then rebuilds the activity as after a
        // configuration change, and each idle runs the pending fragment work.
        ActivityController<AuthenticationActivity> controller = signUp();
        click(controller.get().getWindow().getDecorView(), R.id.dob);
        shadowOf(Looper.getMainLooper()).idle();
        AuthenticationActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet must not survive the recreation.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("select_dob_fragment"));
        click(activity.getWindow().getDecorView(), R.id.dob);
        shadowOf(Looper.getMainLooper()).idle();
        // DatePicker months count from zero, so month 5 is June and the field shows June 20,
        // without the year.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("select_dob_fragment");
        ((DatePicker) sheet.requireView().findViewById(R.id.select_dob_date_picker)).updateDate(1991, 5, 20);
        click(sheet.requireView(), R.id.select_dob_done_button);
        assertEquals("June 20", ((TextView) activity.findViewById(R.id.dob)).getText().toString());
    }
}
