/*
 * Checks what happens to a signed-in session. It covers a password change with a wrong and then a
 * right current password, cancelling the alert after a change, a renewed access token, and
 * sessions that have expired. setUp starts the stub server and the app and registers the services.
 * Each test signs in first and only then runs the launcher, building the home screen from the
 * intent it returns. Token lifetimes on the stub server are set to 0 before a sign-in so that the
 * issued tokens expire at once. The checks read the alerts, the started intents, the app's session
 * and which password the server accepts.
 */
package com.ce.android.base.app.auth;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.ce.android.base.app.AppTestSupport.token;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.auth.AuthTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.AuthenticationActivity;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.OrderReviewActivity;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.fragment.ChangePasswordBottomFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServerAndApp();
        registerServices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A wrong current password is refused by the server; the right one changes it and signs out. */
    @Test
    public void changePasswordThenSignedOut() throws Exception {
        signIn(server, EMAIL, PASSWORD);
        // Signed in before the launcher runs; the home screen is built from the intent the
        // launcher starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, startApp()).setup().get();
        View root = openChangePassword(main);
        type(root, R.id.edit_current_pw, "Wrong123!");
        type(root, R.id.edit_new_pw, "Changed123!");
        type(root, R.id.edit_confirm_pw, "Changed12!");
        click(root, R.id.activity_change_pwd_save_button);
        // The confirm value differs from the new password, and the error is set on the confirm
        // field.
        assertEquals(main.getString(R.string.new_and_current_password_mismatch_error), error(root, R.id.edit_confirm_pw));

        type(root, R.id.edit_confirm_pw, "Changed123!");
        click(root, R.id.activity_change_pwd_save_button);
        // Once the fields agree, the wrong current password is refused, and the refusal is shown
        // as an alert.
        waitForAlert(main);
        assertEquals("Your current password is incorrect.", alertMessage(main));

        type(root, R.id.edit_current_pw, PASSWORD);
        click(root, R.id.activity_change_pwd_save_button);
        waitFor(() -> main.getString(R.string.message_user_password_update_success_and_logout_popup).equals(alertMessage(main)));
        // Advances the main looper's clock by 700 ms, after which the sign-out has run and the
        // launcher has been started again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(StarterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession());
        // The server now issues a token for the new password and none for the old one.
        assertTrue(token(server, EMAIL, "Changed123!").has("access_token"));
        assertTrue(!token(server, EMAIL, PASSWORD).has("access_token"));
    }

    /** Shows the change-password sheet over the home screen and returns its view. */
    private static View openChangePassword(MainActivity main) throws Exception {
        ChangePasswordBottomFragment.newInstance().show(main.getSupportFragmentManager(), "openfragment");
        Fragment[] sheet = new Fragment[1];
        // Waits until the fragment is found by its tag and its view exists, storing it through the
        // array.
        waitFor(() -> (sheet[0] = main.getSupportFragmentManager().findFragmentByTag("openfragment")) != null && sheet[0].getView() != null);
        return sheet[0].getView();
    }

    /** Sends a change from the demo password to "Changed123!" through the sheet. */
    private static void changePassword(MainActivity main) throws Exception {
        // Types matching values so the save goes ahead; callers wait for the outcome themselves.
        View root = openChangePassword(main);
        type(root, R.id.edit_current_pw, PASSWORD);
        type(root, R.id.edit_new_pw, "Changed123!");
        type(root, R.id.edit_confirm_pw, "Changed123!");
        click(root, R.id.activity_change_pwd_save_button);
    }

    /** Cancelling the password-changed alert before the sign-out still signs out and starts the app over. */
    @Test
    public void cancellingThePasswordChangedAlertStillSignsOut() throws Exception {
        signIn(server, EMAIL, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, startApp()).setup().get();
        changePassword(main);
        // Waits for the success alert, then cancels its dialog, as back or an outside tap would,
        // before the 700 ms have passed.
        waitFor(() -> main.getString(R.string.message_user_password_update_success_and_logout_popup).equals(alertMessage(main)));
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("custom_alert_dialog")).requireDialog().cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The sheet is gone and the session is cleared. The launcher is started from the
        // application's context, so its intent is read from the application's shadow.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("openfragment"));
        assertNull(DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession());
        assertEquals(StarterActivity.class.getName(), shadowOf(DraviviaAplication.getDraviviaAplicationInstance())
                .getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * An expired access token is renewed on the way (the home screen still shows the points); with
     * the refresh token dead too, the checkout's account step signs the user out and starts the app over.
     */
    @Test
    public void expiredAccessTokenIsRenewedAndADeadSessionSignsOut() throws Exception {
        // A lifetime of 0 makes the token issued by this sign-in expire at once; tokens issued
        // after it, including the renewed one, get 3600.
        server.setAccessTokenLifetime(0);
        signIn(server, EMAIL, PASSWORD);
        server.setAccessTokenLifetime(3600);
        String firstToken = DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession().getAccessToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, startApp()).setup().get();
        TextView points = main.findViewById(R.id.home_points_text);
        // The points text ends in "points" once the points have loaded, which with an expired
        // token first needs a renewal.
        waitFor(() -> points.getText().toString().endsWith("points"));
        // The access token saved in the app's preferences differs from the first one, which shows
        // that the renewed token was stored.
        assertTrue(!firstToken.equals(DraviviaAplication.getDraviviaAplicationInstance()
                .getSharedPreferences(DraviviaAplication.PREFERENCES, Context.MODE_PRIVATE).getString("access_token", null)));

        // Both tokens of this new sign-in expire at once.
        server.setAccessTokenLifetime(0);
        server.setRefreshTokenLifetime(0);
        signIn(server, EMAIL, PASSWORD);
        OrderReviewActivity review = CheckoutAccountTest.reviewFromCart(server).get();
        waitForAlert(review);
        // The account step of checkout shows the session-expired alert and clears the session.
        assertEquals(review.getString(R.string.common_alert_message_session_expired), alertMessage(review));
        assertNull(DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession());
        // The alert's positive button starts the launcher again through the application.
        click(review.getSupportFragmentManager().findFragmentByTag("custom_alert_dialog").getView(), R.id.custom_alert_dialog_positive_button);
        assertEquals(StarterActivity.class.getName(), shadowOf(DraviviaAplication.getDraviviaAplicationInstance())
                .getNextStartedActivity().getComponent().getClassName());
    }

    /** A dead session at the password change closes the sheet and the home host opens sign-in. */
    @Test
    public void deadSessionAtPasswordChangeOpensSignIn() throws Exception {
        // Only the access token's lifetime is set to 0 in this test.
        server.setAccessTokenLifetime(0);
        signIn(server, EMAIL, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, startApp()).setup().get();
        changePassword(main);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(AuthenticationActivity.class.getName(), next[0].getComponent().getClassName());
        // Sign-in is started with the SIGN_IN key. The old password still gets a token, so the
        // change did not go through.
        assertEquals("SIGN_IN", next[0].getStringExtra("AUTHENTICATION_KEY"));
        assertTrue(token(server, EMAIL, PASSWORD).has("access_token"));
    }
}
