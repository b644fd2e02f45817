package com.ce.android.base.app.auth;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.call;
import static com.ce.android.base.app.AppTestSupport.signIn;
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

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.AuthenticationActivity;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.fragment.BaseFragment;
import com.ce.android.base.app.fragment.GuestDetailsFragment;
import com.ce.android.base.app.fragment.GuestOrSignUpFragment;
import com.ce.android.base.app.fragment.OrderAuthenticationMoreFragment;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SocialSignInData;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.data.jackson.order.Customer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** The account steps of checkout, each shown on the home host as the checkout would show it. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutAccountTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServerAndApp();
        registerServices();
        main = Robolectric.buildActivity(MainActivity.class, startApp()).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void show(Fragment fragment) {
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitNow();
    }

    /** "Sign in" at checkout: the session AuthenticationActivity returns is the one the checkout goes on with. */
    @Test
    public void signInAtCheckoutContinuesWithTheReturnedSession() throws Exception {
        List<BaseFragment.LinkType> asked = new ArrayList<>();
        GuestOrSignUpFragment choice = GuestOrSignUpFragment.newInstance();
        choice.setBaseFragmentStatusListener(new BaseFragment.BaseFragmentStatusListener() {
            @Override
            public void isProcessSuccessful(BaseFragment.ProcessType processType, boolean isSuccess, boolean isSignUp, String email, String password) {
            }

            @Override
            public void requestLoadFragment(BaseFragment.LinkType linkType) {
                asked.add(linkType);
            }

            @Override
            public void requestSocialSignUpFragment(SocialSignInData socialSignInData) {
            }
        });
        show(choice);
        assertEquals(View.GONE, main.findViewById(R.id.continue_guest_button).getVisibility());
        click(main.getWindow().getDecorView(), R.id.sign_in_button);
        ShadowActivity shadow = shadowOf(main);
        Intent request = shadow.getNextStartedActivityForResult().intent;

        AuthenticationActivity signIn = Robolectric.buildActivity(AuthenticationActivity.class, request).setup().get();
        type(signIn.getWindow().getDecorView(), R.id.email, EMAIL);
        type(signIn.getWindow().getDecorView(), R.id.password, PASSWORD);
        click(signIn.getWindow().getDecorView(), R.id.sign_in_button);
        waitFor(signIn::isFinishing);
        Intent result = shadowOf(signIn).getResultIntent();
        AuthenticationResponse returned = result.getParcelableExtra("authentication_response_data");

        shadow.receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(List.of(BaseFragment.LinkType.SIGN_IN_FROM_GUEST_OR_SIGN_UP_PAGE), asked);
        assertEquals(returned.getAccessToken(), DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession().getAccessToken());
    }

    /** A guest gives name, e-mail and phone (checked as typed); they become the order's customer. */
    @Test
    public void guestDetailsBecomeTheOrdersCustomer() throws Exception {
        GuestDetailsFragment guest = new GuestDetailsFragment();
        boolean[] continued = new boolean[1];
        guest.setGuestContinueListener(() -> continued[0] = true);
        show(guest);
        View root = main.getWindow().getDecorView();
        type(root, R.id.firstName, "Gail");
        type(root, R.id.lastName, "Guest");
        type(root, R.id.email, "gail@");
        type(root, R.id.phone, "2175550199");
        assertFalse(root.findViewById(R.id.continue_guest_button).isEnabled());
        type(root, R.id.email, "gail@example.com");
        assertTrue(root.findViewById(R.id.continue_guest_button).isEnabled());
        click(root, R.id.continue_guest_button);

        assertTrue(continued[0]);
        Customer customer = OrderManager.getOrderManagerInstance().getCustomer();
        assertEquals("gail@example.com", customer.getEmail());
        assertEquals("Gail", customer.getFirstName());
        assertEquals("2175550199", customer.getPhone());
    }

    /**
     * A signed-in user without a phone completes it before ordering: the server keeps it and the
     * order gets the customer; a complete profile with a gift card goes straight on with its card.
     */
    @Test
    public void missingPhoneIsCompletedAndACompleteProfileGoesStraightOn() throws Exception {
        createAccount(server, "nophone@example.com", "Secret123!");
        call(server, "POST", "verifyUserAccountWithCode?email=nophone@example.com&code="
                + server.verificationCode("nophone@example.com"), null, null);
        signIn(server, "nophone@example.com", "Secret123!");
        OrderAuthenticationMoreFragment more = new OrderAuthenticationMoreFragment();
        boolean[] done = new boolean[1];
        more.setOrderAuthenticationMoreInfoListener(() -> done[0] = true);
        show(more);
        View root = main.getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.ll_container).getVisibility() == View.VISIBLE);
        type(root, R.id.fragment_auth_more_info_last_name_edit_text, "Member");
        type(root, R.id.fragment_auth_more_info_phone_number_masked_edit_text, "2175550188");
        click(root, R.id.fragment_auth_more_info_done_button);
        waitFor(() -> done[0]);
        String token = DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession().getAccessToken();
        assertEquals("2175550188", call(server, "GET", "useraccounts", null, token).path("phoneNumber").asText());
        assertEquals("2175550188", OrderManager.getOrderManagerInstance().getCustomer().getPhone());

        signIn(server, EMAIL, PASSWORD);
        OrderManager.getOrderManagerInstance().setDefaultGiftCard(null);
        OrderAuthenticationMoreFragment complete = new OrderAuthenticationMoreFragment();
        done[0] = false;
        complete.setOrderAuthenticationMoreInfoListener(() -> done[0] = true);
        show(complete);
        waitFor(() -> done[0]);
        assertEquals(View.GONE, root.findViewById(R.id.ll_container).getVisibility());
        assertEquals("Dana", OrderManager.getOrderManagerInstance().getCustomer().getFirstName());
        assertNotNull(OrderManager.getOrderManagerInstance().getDefaultGiftCard());
    }
}
