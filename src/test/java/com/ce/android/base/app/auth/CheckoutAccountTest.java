/*
 * Checks the account step of checkout: signing in, continuing as a guest, and completing a missing
 * or too-short phone, each on the OrderReviewActivity reached from the menu's cart bar. setUp
 * starts the stub server and the app, registers the SDK services, runs the launcher and clears the
 * order manager. reviewFromCart builds the order on the server, opens the menu for store S100 and
 * follows the cart click into OrderReviewActivity; it is public so SessionTest can reuse it. Each
 * test then drives that screen's views and checks the texts it shows, the order manager's customer
 * and, where a phone is saved, the server's account.
 */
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.AuthenticationActivity;
import com.ce.android.base.app.activity.GroupListingActivity;
import com.ce.android.base.app.activity.OrderReviewActivity;
import com.ce.android.base.app.util.OrderManager;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stub.server.StubServer;

/** The account steps of checkout, each as the order review opened from the menu's cart bar shows it. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutAccountTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServerAndApp();
        // The order matters: the services are registered and the launcher has run before any test
        // opens a screen.
        registerServices();
        startApp();
        // Resets the order manager's state before each test; reviewFromCart then sets the order id
        // itself.
        OrderManager.getOrderManagerInstance().clearInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The review the cart bar of Downtown's menu opens, over an order of two veggie burgers made on
     * the server for the signed-in user (or a guest).
     */
    public static ActivityController<OrderReviewActivity> reviewFromCart(StubServer server) throws Exception {
        // Registered here as well, so callers from other test classes get bound services too.
        registerServices();
        AuthenticationResponse session = DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession();
        // With no session the order calls carry no token, which gives a guest order.
        String token = session == null ? null : session.getAccessToken();
        // Creates a pickup order at location S100 and reads its id from the response's orderId
        // field.
        String orderId = call(server, "PUT", "orders", "{\"locationId\":\"S100\",\"orderType\":\"PICKUP\"}", token).path("orderId").asText();
        // Adds item I-VEGGIE from group G-BURGERS with quantity 2, which the first test expects to
        // see as two veggie burgers costing $18.98.
        call(server, "PUT", "orders/" + orderId + "/orderitems", "{\"itemId\":\"I-VEGGIE\",\"groupId\":\"G-BURGERS\",\"quantity\":2}", token);
        // Sets the order id on the order manager before any screen is opened.
        OrderManager.getOrderManagerInstance().setOrderID(orderId);
        // Converts the store detail's JSON tree with Jackson into the Store that the menu takes as
        // an extra.
        Store store = new ObjectMapper().treeToValue(call(server, "GET", "locationsdetail/S100", null, null), Store.class);
        // The menu gets the store and an order-capability flag of true; setup runs its lifecycle
        // up to visible.
        GroupListingActivity menu = Robolectric.buildActivity(GroupListingActivity.class, new Intent(DraviviaAplication.getContext(),
                GroupListingActivity.class).putExtra("location.store", store).putExtra("intent_extra_store_has_order_capability", true)).setup().get();
        click(menu.getWindow().getDecorView(), R.id.group_listing_cart_text);
        // Clicking the cart text starts OrderReviewActivity, and its intent is taken from the
        // menu's shadow.
        return Robolectric.buildActivity(OrderReviewActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    private static String text(OrderReviewActivity review, int id) {
        return ((TextView) review.findViewById(id)).getText().toString();
    }

    /**
     * "Sign in" at checkout: the session AuthenticationActivity returns is the one the checkout goes
     * on with; the complete profile goes straight on with its gift card, to the order as the server
     * holds it and the user's payment method.
     */
    @Test
    public void signInAtCheckoutContinuesWithTheReturnedSession() throws Exception {
        OrderReviewActivity review = reviewFromCart(server).get();
        View root = review.getWindow().getDecorView();
        // The guest button is visible while no one is signed in. The sign-in click starts
        // AuthenticationActivity for a result, and its request intent is kept so the result can be
        // delivered later.
        assertEquals(View.VISIBLE, root.findViewById(R.id.continue_guest_button).getVisibility());
        click(root, R.id.sign_in_button);
        ShadowActivity shadow = shadowOf(review);
        Intent request = shadow.getNextStartedActivityForResult().intent;

        AuthenticationActivity signIn = Robolectric.buildActivity(AuthenticationActivity.class, request).setup().get();
        type(signIn.getWindow().getDecorView(), R.id.email, EMAIL);
        type(signIn.getWindow().getDecorView(), R.id.password, PASSWORD);
        click(signIn.getWindow().getDecorView(), R.id.sign_in_button);
        // Waits until the sign-in screen finishes, by which point it has set its result intent.
        waitFor(signIn::isFinishing);
        Intent result = shadowOf(signIn).getResultIntent();
        AuthenticationResponse returned = result.getParcelableExtra("authentication_response_data");

        // receiveResult feeds the result back to OrderReviewActivity the way onActivityResult
        // would, with the same request intent.
        shadow.receiveResult(request, Activity.RESULT_OK, result);
        // The app's session now carries the returned access token.
        assertEquals(returned.getAccessToken(), DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession().getAccessToken());
        // The payment method, store and order lines load after the result, so the test waits for
        // them before reading the fixed texts.
        waitFor(() -> text(review, R.id.text_view_activity_order_review_payment_method).equals("Gift Card ****0002"));
        waitFor(() -> text(review, R.id.tv_store_text).equals("Downtown"));
        assertEquals("Pickup", text(review, R.id.tv_pick_up));
        assertEquals("As soon as possible", text(review, R.id.tv_pick_up_time));
        // Worked numbers: two burgers give a subtotal of $18.98 (two at $9.49), and $18.98 plus
        // $1.52 of tax and charges gives a total of $20.50.
        assertEquals("2 × Veggie Burger: $18.98", ((TextView) ((ViewGroup) review.findViewById(R.id.order_summary)).getChildAt(0)).getText().toString());
        assertEquals("Subtotal: $18.98", text(review, R.id.val_sub_total));
        assertEquals("Tax and charges: $1.52", text(review, R.id.lbl_charges));
        assertEquals("Total: $20.50", text(review, R.id.text_view_activity_order_review_total));
        // The profile's first name and a default gift card are on the order manager, which shows
        // the complete profile went straight on.
        assertEquals("Dana", OrderManager.getOrderManagerInstance().getCustomer().getFirstName());
        assertNotNull(OrderManager.getOrderManagerInstance().getDefaultGiftCard());
    }

    /** A guest gives name, e-mail and phone (checked as typed); they become the order's customer. */
    @Test
    public void guestDetailsBecomeTheOrdersCustomer() throws Exception {
        OrderReviewActivity review = reviewFromCart(server).get();
        View root = review.getWindow().getDecorView();
        click(root, R.id.continue_guest_button);
        // The guest form's fields appear after the click, so the test waits for them.
        waitFor(() -> root.findViewById(R.id.firstName) != null);
        type(root, R.id.firstName, "Gail");
        type(root, R.id.lastName, "Guest");
        type(root, R.id.email, "gail@");
        type(root, R.id.phone, "2175550199");
        // "gail@" is not a whole e-mail, so the continue button stays disabled. Typing the full
        // address enables it while the other fields stay unchanged.
        assertFalse(root.findViewById(R.id.continue_guest_button).isEnabled());
        type(root, R.id.email, "gail@example.com");
        assertTrue(root.findViewById(R.id.continue_guest_button).isEnabled());
        click(root, R.id.continue_guest_button);

        // The store row showing Downtown marks that checkout went on past the guest step.
        waitFor(() -> text(review, R.id.tv_store_text).equals("Downtown"));
        Customer customer = OrderManager.getOrderManagerInstance().getCustomer();
        assertEquals("gail@example.com", customer.getEmail());
        assertEquals("Gail", customer.getFirstName());
        assertEquals("2175550199", customer.getPhone());
    }

    /** A signed-in user without a phone completes it before ordering: the server keeps it and the order gets the customer. */
    @Test
    public void missingPhoneIsCompletedBeforeTheReview() throws Exception {
        // Sets up an account with no phone. It is created, verified with the code the stub server
        // issued for it, and signed in.
        createAccount(server, "nophone@example.com", "Secret123!");
        call(server, "POST", "verifyUserAccountWithCode?email=nophone@example.com&code="
                + server.verificationCode("nophone@example.com"), null, null);
        signIn(server, "nophone@example.com", "Secret123!");
        OrderReviewActivity review = reviewFromCart(server).get();
        View root = review.getWindow().getDecorView();
        // The more-info container is shown first, and the store row's parent stays hidden until
        // the form is done.
        waitFor(() -> root.findViewById(R.id.ll_container) != null && root.findViewById(R.id.ll_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ((View) review.findViewById(R.id.tv_store_text).getParent()).getVisibility());
        type(root, R.id.fragment_auth_more_info_last_name_edit_text, "Member");
        type(root, R.id.fragment_auth_more_info_phone_number_masked_edit_text, "2175550188");
        // The done button saves the phone, after which checkout shows the store.
        click(root, R.id.fragment_auth_more_info_done_button);
        waitFor(() -> text(review, R.id.tv_store_text).equals("Downtown"));
        String token = DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession().getAccessToken();
        // The phone is read back both from the server, using the session's token, and from the
        // order's customer.
        assertEquals("2175550188", call(server, "GET", "useraccounts", null, token).path("phoneNumber").asText());
        assertEquals("2175550188", OrderManager.getOrderManagerInstance().getCustomer().getPhone());
    }

    /** A signed-in user whose stored phone is too short gets the form to correct it, with the phone's error. */
    @Test
    public void tooShortStoredPhoneShowsTheForm() throws Exception {
        String token = signIn(server, EMAIL, PASSWORD);
        // Stores a nine-digit phone, one digit short of the ten-digit numbers the other tests use.
        call(server, "PUT", "useraccounts", "{\"phoneNumber\":\"217555012\"}", token);
        OrderReviewActivity review = reviewFromCart(server).get();
        View root = review.getWindow().getDecorView();
        // The test waits for the form through the phone field's error, which is set once the
        // stored number is checked.
        waitFor(() -> error(root, R.id.fragment_auth_more_info_phone_number_masked_edit_text) != null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_container).getVisibility());
        assertEquals(review.getString(R.string.phone_number_invalid_error), error(root, R.id.fragment_auth_more_info_phone_number_masked_edit_text).toString());
    }
}
