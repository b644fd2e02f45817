/*
 * Covers Google and Apple sign-in from the authentication screen and from checkout's order review,
 * with the provider's side played by the test. For Google, a click on the Google button starts a
 * request for a result; the test captures it and answers with an intent holding a built account,
 * so the app's own result handling runs. For Apple, FirebaseAuth is given the sign-in result it
 * should return. Server state decides the path: an unknown e-mail leads to a prefilled sign-up
 * form, while a known one signs in and finishes.
 */
package com.ce.android.base.app.auth;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.auth.AuthTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.AuthenticationActivity;
import com.ce.android.base.app.activity.OrderReviewActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthCredential;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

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

    /** Google's answer to the sign-in request, as its sign-in activity hands it back. */
    private static Intent googleAnswer(String email, String givenName, String familyName) throws Exception {
        // The id token's middle part is the unpadded base64url form of a JSON object holding only
        // the e-mail, so the token carries the same e-mail as the account fields.
        String claims = Base64.getUrlEncoder().withoutPadding().encodeToString(("{\"email\":\"" + email + "\"}").getBytes(StandardCharsets.UTF_8));
        // GoogleSignInAccount's JSON form (the library's own reader), with the id token as a JWT.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-1\",\"tokenId\":\"e30." + claims + ".sig\",\"email\":\"" + email
                + "\",\"givenName\":\"" + givenName + "\",\"familyName\":\"" + familyName
                + "\",\"expirationTime\":\"9999999999\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"g-1\"}");
        // A successful answer holds just the account, with no status extra.
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /**
     * A Google account the server does not know yet opens sign-up with the Google details filled in
     * and no password; creating it signs the user in.
     */
    @Test
    public void unknownGoogleAccountSignsUpAndIsSignedIn() throws Exception {
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        click(root, R.id.sign_in_button_google);
        ShadowActivity shadow = shadowOf(activity);
        // Google's activity is not started; the captured request is answered directly with
        // receiveResult.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertNotNull(request);
        shadow.receiveResult(request, Activity.RESULT_OK, googleAnswer("sam.google@example.com", "Sam", "Green"));

        // The unknown e-mail opens sign-up once the server check returns: the e-mail is filled and
        // locked, the names come from Google, and the password block is hidden.
        waitFor(() -> activity.findViewById(R.id.sighUpButton) != null);
        TextView email = activity.findViewById(R.id.email);
        assertEquals("sam.google@example.com", email.getText().toString());
        assertFalse(email.isEnabled());
        assertEquals("Sam", ((TextView) activity.findViewById(R.id.firstName)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.passwordLbl).getVisibility());

        // Sign-up needs no further input here; creating the account finishes with RESULT_OK and a
        // stored session.
        click(activity.getWindow().getDecorView(), R.id.sighUpButton);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertNotNull(DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession());
    }

    /** A known Google account signs straight in; a cancelled Google sign-in shows nothing. */
    @Test
    public void knownGoogleAccountSignsInAndCancelIsQuiet() throws Exception {
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        click(activity.getWindow().getDecorView(), R.id.sign_in_button_google);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // A cancel comes back as RESULT_CANCELED with a CANCELED status, and the screen must show
        // no alert for it.
        shadow.receiveResult(request, Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus",
                new com.google.android.gms.common.api.Status(com.google.android.gms.common.api.CommonStatusCodes.CANCELED)));
        AppTestSupport.waitFor(() -> true);
        // A null message means no alert is up after the cancel.
        assertEquals(null, alertMessage(activity));

        // A second attempt on the same screen must still work after the cancel.
        click(activity.getWindow().getDecorView(), R.id.sign_in_button_google);
        request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_OK, googleAnswer(EMAIL, "Demo", "User"));
        waitFor(activity::isFinishing);
        // For a known account, the result carries the Authentication flag set to true.
        assertTrue(shadow.getResultIntent().getBooleanExtra("Authentication", false));
    }

    /** Google at checkout for an unknown account on a pickup order: the review's sign-up form has no address block. */
    @Test
    public void googleAtCheckoutOnAPickupOrderAsksForSignUpWithoutAnAddress() throws Exception {
        // The order review is built through CheckoutAccountTest's cart path, and its page holds
        // the social sign-in buttons.
        OrderReviewActivity review = CheckoutAccountTest.reviewFromCart(server).get();
        View root = review.getWindow().getDecorView();
        click(root, R.id.sign_in_button_google);
        ShadowActivity shadow = shadowOf(review);
        // The started request is answered in one step, and the sign-up form then appears inside
        // the review page itself.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, googleAnswer("sam.google@example.com", "Sam", "Green"));
        waitFor(() -> root.findViewById(R.id.sighUpButton) != null);
        assertEquals("Sam", ((TextView) root.findViewById(R.id.firstName)).getText().toString());
        // Both the address field and the apt/suite field are hidden on this form.
        assertEquals(View.GONE, root.findViewById(R.id.fragment_sign_up_address_edit_text).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.fragment_sign_up_apt_suite_edit_text).getVisibility());
    }

    /**
     * Apple at checkout: unavailable here it shows the Apple error; with Apple's answer played for
     * an unknown account, the review asks for sign-up with the name split into first and last.
     */
    @Test
    public void appleAtCheckoutAsksForSignUpWithTheSplitName() throws Exception {
        OrderReviewActivity review = CheckoutAccountTest.reviewFromCart(server).get();
        View root = review.getWindow().getDecorView();
        // With no Apple result prepared, this click fails and shows the Apple sign-up error.
        click(root, R.id.sign_in_button_apple);
        waitForAlert(review);
        assertEquals(review.getString(R.string.common_alert_message_social_sign_up_apple), alertMessage(review));

        // Gives FirebaseAuth a finished task holding a user e-mail, a display name and an OAuth
        // credential for the Apple sign-in to receive.
        FirebaseAuth.getInstance().playSignInResult(Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return new FirebaseUser("ann.apple@example.com", "Ann Marie Apple");
            }

            @Override
            public AuthCredential getCredential() {
                return new OAuthCredential("e30.e30.sig");
            }
        }));
        // 'Ann Marie Apple' is split at its first space, so Ann becomes the first name and Marie
        // Apple the last name.
        click(root, R.id.sign_in_button_apple);
        waitFor(() -> root.findViewById(R.id.firstName) != null);
        assertEquals("ann.apple@example.com", ((TextView) root.findViewById(R.id.email)).getText().toString());
        assertEquals("Ann", ((TextView) root.findViewById(R.id.firstName)).getText().toString());
        assertEquals("Marie Apple", ((TextView) root.findViewById(R.id.lastName)).getText().toString());
    }
}
