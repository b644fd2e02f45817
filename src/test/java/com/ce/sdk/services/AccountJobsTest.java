/*
 * Runs account flows end to end against a StubServer started fresh for each test. The flows go
 * through two paths: the bound services, whose listener callbacks come back as an array, and the
 * view models, which are read through their LiveData. Sign-in, logout, token refresh, sign-up with
 * an emailed verification code, user-detail updates and server error text are each checked against
 * what the server and the stored preferences hold afterwards.
 */
package com.ce.sdk.services;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.dravivia.sdk.SdkTestSupport.api;
import static com.dravivia.sdk.SdkTestSupport.bind;
import static com.dravivia.sdk.SdkTestSupport.callback;
import static com.dravivia.sdk.SdkTestSupport.error;
import static com.dravivia.sdk.SdkTestSupport.prefs;
import static com.dravivia.sdk.SdkTestSupport.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ce.android.base.app.AppTestSupport;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.ce.sdk.services.oauth.LogoutServiceListener;
import com.ce.sdk.services.oauth.ResendCodeListener;
import com.ce.sdk.services.oauth.ResendCodeService;
import com.ce.sdk.services.oauth.SignInServiceListener;
import com.ce.sdk.services.oauth.SocialLoginService;
import com.ce.sdk.services.oauth.SocialLoginServiceListener;
import com.ce.sdk.services.oauth.VerifyAccountListener;
import com.ce.sdk.services.oauth.VerifyAccountService;
import com.ce.sdk.services.user.UserManagementListener;
import com.ce.sdk.services.user.UserManagementService;
import com.ce.sdk.services.user.UserSignUpListener;
import com.ce.sdk.services.user.UserSignUpService;
import com.ce.sdk.services.user.VerifyAccessCodeListener;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse;
import com.dravivia.sdk.data.jackson.user.SignUpRequest;
import com.dravivia.sdk.data.jackson.user.SignUpResponse;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.viewmodels.LoyaltyCardViewModel;
import com.dravivia.sdk.viewmodels.PasswordResetRequestViewModel;
import com.dravivia.sdk.viewmodels.SettingsAddressViewModel;
import com.dravivia.sdk.viewmodels.SettingsGeneralViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stub.server.StubServer;

/** Account jobs: the bound services and the account view models against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server and app, so seeded data and tokens from an earlier test
        // cannot leak in; tearDown stops the server.
        server = AppTestSupport.startServerAndApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the confirmed balance through the view model. The seeded account holds 370, so later
     * asserts use that number to show that a call was authorised.
     */
    private static int points(LoyaltyCardViewModel vm) throws Exception {
        PointBalanceResponse balance = result(vm.getPointBalanceLiveData(), vm::getPointBalance);
        return balance.getConfirmedPoints();
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        signIn(server, EMAIL, PASSWORD);
        LoyaltyCardViewModel loyalty = new LoyaltyCardViewModel(api());
        assertEquals(370, points(loyalty));

        AuthenticationService auth = bind(AuthenticationService.class);
        // As the asserts in this class show, out[0] holds the name of the listener method that was
        // called and out[1] holds its first argument.
        Object[] out = callback(LogoutServiceListener.class, auth::setLogoutServiceListener, auth::requestLogout);
        assertEquals(16, out[1]);
        // Logout must remove the stored token, so the same view model is then refused with the
        // description unauthorized.
        assertNull(prefs().getString("access_token", null));
        DraviviaException e = error(loyalty.getPointBalanceLiveData(), loyalty::getPointBalance);
        assertEquals("unauthorized", e.getErrorDescription());
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheCallRetried() throws Exception {
        // A lifetime of zero issues an access token that is already expired. The lifetime is set
        // back to 3600 before any refresh, so the new token stays valid, and the short sleep makes
        // sure the clock has moved past the expiry.
        server.setAccessTokenLifetime(0);
        signIn(server, EMAIL, PASSWORD);
        server.setAccessTokenLifetime(3600);
        String expired = prefs().getString("access_token", null);
        Thread.sleep(5);
        assertEquals(370, points(new LoyaltyCardViewModel(api())));
        // The refreshed token must be both saved in preferences and placed in the SDK context, or
        // later calls would send the old one.
        assertNotEquals(expired, prefs().getString("access_token", null));
        assertEquals(prefs().getString("access_token", null), SDKContext.getContextInstance().getAccessToken());
    }

    @Test
    public void deadRefreshTokenEndsTheSession() throws Exception {
        // With both lifetimes at zero no refresh can succeed, so the balance call fails; the test
        // expects status code 1008 for this case.
        server.setAccessTokenLifetime(0);
        server.setRefreshTokenLifetime(0);
        signIn(server, EMAIL, PASSWORD);
        Thread.sleep(5);
        LoyaltyCardViewModel vm = new LoyaltyCardViewModel(api());
        DraviviaException e = error(vm.getPointBalanceLiveData(), vm::getPointBalance);
        assertEquals(1008, e.getStatusCode());
    }

    @Test
    public void socialSignInOfAnUnknownAccountAsksForSignUp() throws Exception {
        SocialLoginService social = bind(SocialLoginService.class);
        Object[] out = callback(SocialLoginServiceListener.class, social::setSocialSignInListener,
                () -> social.requestSocialSignIn("new@example.com", SocialLoginService.LOGIN_TYPES.GOOGLE.name(), "h.e30.s", null));
        // An account the server does not know is refused with invalid_grant rather than being
        // created, which leaves sign-up to the caller.
        assertEquals("onSocialLoginError", out[0]);
        assertEquals("invalid_grant", ((DraviviaException) out[1]).getErrorMessage());
    }

    @Test
    public void signUpNeedsTheEmailedCodeBeforeSignIn() throws Exception {
        UserSignUpService signUp = bind(UserSignUpService.class);
        // A known access code reaches the success callback and an unknown one gets an error, all
        // before any account exists.
        Object[] out = callback(VerifyAccessCodeListener.class, signUp::setVerifyAccessCodeListener, () -> signUp.verifyAccessCode("WELCOME2024"));
        assertEquals("onVerifyAccessCodeSuccess", out[0]);
        out = callback(VerifyAccessCodeListener.class, signUp::setVerifyAccessCodeListener, () -> signUp.verifyAccessCode("NOPE"));
        assertEquals("USER_ACCESS_CODE_NOT_FOUND", ((DraviviaException) out[1]).getErrorMessage());

        String email = "sam@example.com";
        SignUpRequest request = new SignUpRequest("Sam", "Lee", email, "EN", "THROUGH_AN_ANDROID", "MALE", "1991-02-03", "Secret1!", null, new HashMap<>());
        out = callback(UserSignUpListener.class, signUp::setUserSignUpListener, () -> signUp.signUp(request, null));
        // A new account starts unverified, so signing in is refused until the emailed code has
        // been checked.
        assertFalse(((SignUpResponse) out[1]).isVerified());
        AuthenticationService auth = bind(AuthenticationService.class);
        out = callback(SignInServiceListener.class, auth::setSignInServiceListener, () -> auth.requestSignIn(email, "Secret1!", null));
        assertEquals("USER_NOT_VERIFIED", ((DraviviaException) out[1]).getErrorMessage());

        ResendCodeService resend = bind(ResendCodeService.class);
        // The code is read before the resend. resendCode replaces it, so verifying with this older
        // code must fail with the message string below, while the current code succeeds.
        String first = server.verificationCode(email);
        assertEquals("onResendCodeSuccess", callback(ResendCodeListener.class, resend::setResendCodeListener, () -> resend.resendCode(email))[0]);
        VerifyAccountService verify = bind(VerifyAccountService.class);
        out = callback(VerifyAccountListener.class, verify::setVerifyCodeListener, () -> verify.verifyCode(email, first));
        assertEquals("The code is wrong or has expired. Please request a new one.", out[1]);
        out = callback(VerifyAccountListener.class, verify::setVerifyCodeListener, () -> verify.verifyCode(email, server.verificationCode(email)));
        assertEquals("onVerifyCodeSuccess", out[0]);
        // Sign-in works only after the verification has gone through.
        assertNotNull(signIn(server, email, "Secret1!"));
    }

    @Test
    public void userDetailsReadAndUpdatedThroughBothStacks() throws Exception {
        signIn(server, EMAIL, PASSWORD);
        SettingsGeneralViewModel vm = new SettingsGeneralViewModel(api());
        UserDetailsResponse user = result(vm.getUserDetailsLiveData(), vm::getUserDetails);
        assertEquals("Dana", user.getFirstName());
        UpdateUserDetailsRequest update = new UpdateUserDetailsRequest();
        update.setFirstName("Dee");
        // The view model changes the first name; the service read below must see that change,
        // which shows both paths share the server's record.
        assertTrue(result(vm.getUpdateUserDetailsStatusLiveData(), () -> vm.updateUserDetails(update)));

        UserManagementService users = bind(UserManagementService.class);
        Object[] out = callback(UserManagementListener.class, users::setUserManagementListener, users::getUserAccountDetails);
        assertEquals("Dee", ((UserDetailsResponse) out[1]).getFirstName());
        UpdateUserDetailsRequest rename = new UpdateUserDetailsRequest();
        rename.setLastName("Doe");
        // The service changes only the last name, and the view model read afterwards shows the
        // first name kept and the last name added.
        out = callback(UserManagementListener.class, users::setUserManagementListener, () -> users.updateUserAccountDetails(rename));
        assertEquals(200, ((UpdateUserDetailsResponse) out[1]).getStatusCode());
        user = result(vm.getUserDetailsLiveData(), vm::getUserDetails);
        assertEquals("Dee Doe " + EMAIL, user.getFirstName() + " " + user.getLastName() + " " + user.getEmail());
    }

    @Test
    public void serverErrorDescriptionsReachTheCaller() throws Exception {
        AuthenticationService auth = bind(AuthenticationService.class);
        // For a wrong password, the error carries invalid_grant as its message and the server's
        // readable text as its description.
        Object[] out = callback(SignInServiceListener.class, auth::setSignInServiceListener, () -> auth.requestSignIn(EMAIL, "nope", null));
        DraviviaException e = (DraviviaException) out[1];
        assertEquals("invalid_grant The e-mail or password you entered is incorrect.", e.getErrorMessage() + " " + e.getErrorDescription());
        PasswordResetRequestViewModel reset = new PasswordResetRequestViewModel(api());
        // This is a reset request for an account that does not exist; the method name is used as
        // it is spelled.
        e = error(reset.getResetPasswordStatus(), () -> reset.requestRestPassword(null, "nobody@example.com"));
        assertEquals("We couldn't find an account with that e-mail or phone number.", e.getErrorDescription());
        // Deleting an address needs a signed-in user, and an unknown address id comes back with
        // status 404 and the server's description.
        signIn(server, EMAIL, PASSWORD);
        SettingsAddressViewModel addresses = new SettingsAddressViewModel(api());
        e = error(addresses.getDeleteAddressStatusLiveData(), () -> addresses.deleteAddress("A-none"));
        assertEquals("404 Address not found.", e.getStatusCode() + " " + e.getErrorDescription());
    }
}
