/*
 * Checks both password-reset flows that start from the sign-in screen, against the stub server.
 * With the brand's isAccessAccountFlowEnabled answer forced to true, the reset link opens a
 * request screen, then a confirmation screen that leads back to sign-in. With the default brand,
 * the reset form opens inside the sign-in screen and answers with alerts. Each test follows the
 * started intents or the fragment views and checks the masked address, the messages, and that the
 * e-mail is filled in again on return.
 */
package com.ce.android.base.app.auth;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.auth.AuthTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.AuthenticationActivity;
import com.ce.android.base.app.activity.PasswordResetConfirmationActivity;
import com.ce.android.base.app.activity.PasswordResetRequestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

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

    /** Access-account brands: e-mail or phone, the confirmation, and back to sign-in with the e-mail filled in. */
    @Test
    public void accessAccountSendsTheResetAndReturnsToSignIn() throws Exception {
        // Set before the sign-in screen is built, so the screen gets the overridden answer.
        brandWith("isAccessAccountFlowEnabled", true);
        AuthenticationActivity signIn = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        click(signIn.getWindow().getDecorView(), R.id.sign_in_link_to_reset_password_link);
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(PasswordResetRequestActivity.class.getName(), next.getComponent().getClassName());

        PasswordResetRequestActivity request = Robolectric.buildActivity(PasswordResetRequestActivity.class, next).setup().get();
        View root = request.getWindow().getDecorView();
        // Submit is disabled while both fields are empty.
        assertTrue(!root.findViewById(R.id.submitButton).isEnabled());
        type(root, R.id.phoneNumberEditText, "2175550123");
        // Ten typed digits are shown in the form (217) 555-0123.
        assertEquals("(217) 555-0123", ((TextView) root.findViewById(R.id.phoneNumberEditText)).getText().toString());
        type(root, R.id.emailInputEditText, EMAIL);
        // Typing an e-mail empties the phone field.
        assertEquals("", ((TextView) root.findViewById(R.id.phoneNumberEditText)).getText().toString());
        click(root, R.id.submitButton);
        Intent[] confirmation = new Intent[1];
        waitFor(() -> (confirmation[0] = shadowOf(request).getNextStartedActivity()) != null);
        // The confirmation screen gets the masked address, d***@example.com, under the
        // MASKED_INPUT extra.
        assertEquals("d***@example.com", confirmation[0].getStringExtra(PasswordResetRequestActivity.MASKED_INPUT));

        PasswordResetConfirmationActivity confirm = Robolectric.buildActivity(PasswordResetConfirmationActivity.class, confirmation[0]).setup().get();
        // The description is the string resource formatted with the masked address.
        assertEquals(confirm.getString(R.string.reset_password_confirmation_description, "d***@example.com"),
                ((TextView) confirm.findViewById(R.id.infoTextView)).getText().toString());
        click(confirm.getWindow().getDecorView(), R.id.submitButton);
        // The confirmation's submit button starts sign-in again, and that screen opens with the
        // e-mail filled in.
        AuthenticationActivity back = Robolectric.buildActivity(AuthenticationActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
        assertEquals(EMAIL, ((TextView) back.findViewById(R.id.email)).getText().toString());
    }

    /** Other brands reset on the sign-in screen: an unknown e-mail is refused, a known one is sent. */
    @Test
    public void signInScreenResetRefusesAnUnknownEmailAndSendsAKnownOne() throws Exception {
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        click(activity.getWindow().getDecorView(), R.id.sign_in_link_to_reset_password_link);
        // Without the brand override, the link opens the reset form inside this activity; the test
        // waits for its submit button.
        waitFor(() -> activity.findViewById(R.id.fragment_request_password_reset_submit_button) != null);
        View root = activity.getWindow().getDecorView();
        type(root, R.id.fragment_request_password_reset_email_value, "nobody@example.com");
        click(root, R.id.fragment_request_password_reset_submit_button);
        // An address with no account gets an alert instead of the confirmation.
        waitForAlert(activity);
        assertEquals("We couldn't find an account with that e-mail or phone number.", alertMessage(activity));

        type(root, R.id.fragment_request_password_reset_email_value, EMAIL);
        click(root, R.id.fragment_request_password_reset_submit_button);
        // A known address gets an alert showing the confirmation description, formatted with the
        // masked address.
        waitFor(() -> activity.getString(R.string.reset_password_confirmation_description, "d***@example.com").equals(alertMessage(activity)));
        Fragment alert = activity.getSupportFragmentManager().findFragmentByTag("custom_alert_dialog");
        // The alert's positive button brings back the sign-in form, which the test waits for
        // through its sign-in button.
        click(alert.getView(), R.id.custom_alert_dialog_positive_button);
        waitFor(() -> activity.findViewById(R.id.sign_in_button) != null);
        assertEquals(EMAIL, ((TextView) activity.findViewById(R.id.email)).getText().toString());
    }
}
