/*
 * Robolectric tests drive the offer detail screen against a stub server, opened from two places.
 * From the inbox, the screen marks an offer read, saves, deletes and redeems it. Over the order
 * review at checkout, it applies, swaps and refuses offers on the order. Each test starts a fresh
 * server and app and signs in, and the resulting token is what status and call use to read offer
 * status and order state back from the server. The open helper waits for the screen's first
 * requests to settle, and openOver and backTo pause and resume the review around each offer
 * screen.
 */
package com.ce.android.base.app.messages;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.call;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.messages.InboxTest.adaptor;
import static com.ce.android.base.app.messages.InboxTest.alertMessage;
import static com.ce.android.base.app.messages.InboxTest.openInbox;
import static com.ce.android.base.app.messages.InboxTest.tap;
import static com.ce.android.base.app.messages.MessagesTestSupport.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.OfferDetailActivity;
import com.ce.android.base.app.activity.OrderReviewActivity;
import com.ce.android.base.app.auth.CheckoutAccountTest;
import com.ce.android.base.app.fragment.PromoCodeErrorFragment;
import com.ce.android.base.app.fragment.UseOfferBottomSheetFragment;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.util.OrderManager;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OfferDetailTest {

    /**
     * Started in setUp and stopped in tearDown; every server read in these tests goes through it.
     */
    private StubServer server;
    /**
     * Access token of the signed-in account, passed to status and call so server reads see the
     * same user the app signed in as.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServerAndApp();
        token = signIn(server, EMAIL, PASSWORD);
        // The order manager is reached through a static instance, so clearing it keeps an order
        // from an earlier test out of this one's checkout flow.
        OrderManager.getOrderManagerInstance().clearInstance();
    }

    @After
    public void tearDown() {
        // The progress dialog is a static instance; hiding it keeps a dialog left showing by one
        // test from stalling the next test's waits on isShowingProgress.
        CustomProgressDialog.getInstance().hideProgress();
        server.stop();
    }

    /** The intent the inbox starts for the offer of that title. */
    private Intent offerIntent(String title) throws Exception {
        MainActivity main = openInbox();
        ListView list = main.findViewById(R.id.appContentList);
        // Four rows is what the seeded inbox holds once loaded; tapping before then could miss the
        // row being looked for.
        waitFor(() -> adaptor(list).getCount() == 4);
        tap(list, title);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails fast if the tap started some other screen, before a test builds
        // OfferDetailActivity from the wrong intent.
        assertEquals(OfferDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the offer screen and waits until its first requests are answered. */
    private static OfferDetailActivity open(Intent intent) throws Exception {
        // setup() runs the activity through create, start and resume, which starts the screen's
        // first server requests.
        OfferDetailActivity offer = Robolectric.buildActivity(OfferDetailActivity.class, intent).setup().get();
        // Each pass sleeps, idles the main looper to deliver answers, then waits for the progress
        // dialog to close. A second pass lets a request started only when an earlier one answers
        // settle too.
        for (int settled = 0; settled < 2; settled++) {
            Thread.sleep(200);
            InboxTest.idle();
            waitFor(() -> !CustomProgressDialog.getInstance().isShowingProgress());
        }
        return offer;
    }

    private static void confirmAlert(OfferDetailActivity offer) throws Exception {
        // The alert fragment must exist before it is looked up by tag, or findFragmentByTag
        // returns null and getView throws.
        waitFor(() -> alertMessage(offer) != null);
        offer.getSupportFragmentManager().findFragmentByTag("custom_alert_dialog").getView()
                .findViewById(R.id.custom_alert_dialog_positive_button).performClick();
    }

    @Test
    public void anOfferIsShownMarkedReadSavedForLaterAndDeleted() throws Exception {
        Intent intent = offerIntent("10% off your order");
        OfferDetailActivity offer = open(intent);
        assertEquals("10% off your order", ((TextView) offer.findViewById(R.id.offer_title)).getText().toString());
        // The expected date is the current time plus 30 days of milliseconds (30 × 86,400,000), in
        // the same US MM/dd/yy pattern the screen text is compared with.
        String until = new SimpleDateFormat("MM/dd/yy", Locale.US).format(new Date(System.currentTimeMillis() + 30L * 86400000));
        assertEquals("Valid until " + until, ((TextView) offer.findViewById(R.id.offer_expire_date)).getText().toString());
        // Opening the offer updates its status on the server, and that update may land after open
        // returns, so it is polled.
        waitFor(() -> "READ".equals(status(server, token, "OFF-1")));

        // Saving closes the screen and shows a toast; both are checked before the server status.
        offer.findViewById(R.id.view_favorite).performClick();
        waitFor(offer::isFinishing);
        assertEquals("Offer saved.", ShadowToast.getTextOfLatestToast());
        assertEquals("SAVED", status(server, token, "OFF-1"));

        // A fresh activity from the same intent reopens the now saved offer, so it can be deleted.
        OfferDetailActivity again = open(intent);
        again.findViewById(R.id.view_delete).performClick();
        waitFor(again::isFinishing);
        assertEquals("Offer deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals("DELETED", status(server, token, "OFF-1"));
    }

    @Test
    public void redeemingInStoreShowsTheCodeAndASecondRedeemIsRefused() throws Exception {
        Intent intent = offerIntent("10% off your order");
        OfferDetailActivity offer = open(intent);
        // This offer has an in-store redeem button, unlike the $2 offer in the mobile order test.
        assertEquals(View.VISIBLE, offer.findViewById(R.id.view_redeem).getVisibility());
        offer.findViewById(R.id.view_redeem).performClick();
        // Redeeming first asks for confirmation; the code sheet appears only after the positive
        // button.
        confirmAlert(offer);
        waitFor(() -> offer.getSupportFragmentManager().findFragmentByTag("cardBottomSheetFragment") != null);
        Fragment sheet = offer.getSupportFragmentManager().findFragmentByTag("cardBottomSheetFragment");
        assertTrue(sheet instanceof UseOfferBottomSheetFragment);
        assertEquals("SAVE10", ((TextView) sheet.getView().findViewById(R.id.use_offer_code_text)).getText().toString());
        assertEquals("Offer redeemed.", ShadowToast.getTextOfLatestToast());
        assertEquals("USER_REDEEMED", status(server, token, "OFF-1"));
        sheet.getView().findViewById(R.id.use_offer_done_button).performClick();
        // The Done button on the code sheet closes the offer screen straight away, with no wait
        // needed.
        assertTrue(offer.isFinishing());

        OfferDetailActivity again = open(intent);
        // The offer is now USER_REDEEMED on the server, so after the same confirmation the app
        // shows a refusal in a second alert.
        again.findViewById(R.id.view_redeem).performClick();
        confirmAlert(again);
        waitFor(() -> "This offer can't be redeemed now.".equals(alertMessage(again)));
    }

    @Test
    public void startingAMobileOrderFromAnOfferOpensTheStores() throws Exception {
        OfferDetailActivity offer = open(offerIntent("$2 off any order"));
        // An offer without in-store redemption hides the redeem button and offers only the
        // start-an-order button.
        assertEquals(View.GONE, offer.findViewById(R.id.view_redeem).getVisibility());
        Button start = offer.findViewById(R.id.btn_start_redeem_offer);
        assertEquals("Start an order", start.getText().toString());
        start.performClick();
        Intent next = shadowOf(offer).getNextStartedActivity();
        // The order is started by opening the host activity on its stores tab, and the offer
        // screen finishes as it hands over.
        assertEquals("com.ce.android.base.app.activity.FragmentHostActivity", next.getComponent().getClassName());
        assertEquals("StoresTabFragment", next.getStringExtra("bottom_tab_navigation_fragment"));
        assertTrue(offer.isFinishing());
    }

    /** Taps the review's row of the order's offer of that title, once it is listed, and opens that offer over the review. */
    private static OfferDetailActivity openOver(ActivityController<OrderReviewActivity> review, String title) throws Exception {
        // Each child of this layout is a TextView whose text is an offer title; the cast below
        // relies on that.
        LinearLayout offers = review.get().findViewById(R.id.ll_offer_savings);
        // A one-element array lets the lambda store the row it finds. When titles repeat, the last
        // matching child wins.
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < offers.getChildCount(); i++) {
                if (title.contentEquals(((TextView) offers.getChildAt(i)).getText())) row[0] = offers.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].performClick();
        // Pausing plays the review going behind the offer screen, so that backTo's resume plays it
        // coming back to the front.
        review.pause();
        return open(shadowOf(review.get()).getNextStartedActivity());
    }

    /** The offer screen closes and the review is in front again. */
    private static void backTo(ActivityController<OrderReviewActivity> review, OfferDetailActivity offer) throws Exception {
        waitFor(offer::isFinishing);
        // Resumed only after the offer screen is finishing, so the review's resume sees whatever
        // the offer screen changed.
        review.resume();
    }

    /** What the review shows as the total of the order as the server holds it. */
    private String serverTotal(String orderId) throws Exception {
        // Reads orderTotal.total as an integer, divides by 1000.0 and formats with two decimals.
        // For example, 18450 gives "Total: $18.45". asInt drops any fractional part of the JSON
        // value.
        return String.format(Locale.US, "Total: $%.2f", call(server, "GET", "orders/" + orderId, null, token).path("orderTotal").path("total").asInt() / 1000.0);
    }

    /**
     * The review from the cart bar offers the order's offers: one is applied, then swapped for
     * another (the applied one removed first), and one the order no longer meets is refused.
     */
    @Test
    public void atCheckoutTheOrdersOffersAreAppliedSwappedAndRefused() throws Exception {
        // Builds an order from the cart and opens its review; the order id is read from the order
        // manager it leaves filled.
        ActivityController<OrderReviewActivity> review = CheckoutAccountTest.reviewFromCart(server);
        String orderId = OrderManager.getOrderManagerInstance().getOrderID();
        TextView savings = review.get().findViewById(R.id.val_offer_savings_price);

        OfferDetailActivity offer = openOver(review, "10% off your order");
        // Opened over checkout, the offer screen hides the expiry date that the inbox path shows.
        assertEquals(View.GONE, offer.findViewById(R.id.offer_expire_date).getVisibility());
        offer.findViewById(R.id.btn_use_now).performClick();
        backTo(review, offer);
        waitFor(() -> "−$1.90".contentEquals(savings.getText()));
        assertEquals("Total: $18.45", ((TextView) review.get().findViewById(R.id.text_view_activity_order_review_total)).getText().toString());
        // The app records the applied offer in the order manager as well as on the server.
        assertEquals("OFF-1", OrderManager.getOrderManagerInstance().getAppliedOfferId());

        OfferDetailActivity swap = openOver(review, "$2 off any order");
        swap.findViewById(R.id.btn_use_now).performClick();
        backTo(review, swap);
        // After the swap the server holds exactly one discount, the new offer, so the first was
        // removed rather than kept alongside it.
        waitFor(() -> "−$2.00".contentEquals(savings.getText()));
        JsonNode discounts = call(server, "GET", "orders/" + orderId, null, token).path("orderDiscounts");
        assertEquals(1, discounts.size());
        assertEquals("OFF-2", discounts.get(0).path("offerId").asText());

        // The order changes elsewhere while the review still lists the offer.
        String line = call(server, "GET", "orders/" + orderId, null, token).path("orderItems").get(0).path("orderItemId").asText();
        // Deleting the order's first line straight on the server leaves the review's offer list
        // stale.
        call(server, "DELETE", "orders/" + orderId + "/orderitems/" + line, null, token);
        OfferDetailActivity refused = openOver(review, "10% off your order");
        refused.findViewById(R.id.btn_use_now).performClick();
        // The refusal is a PromoCodeErrorFragment tagged EMPTY_TAG, titled with the offer that was
        // refused.
        waitFor(() -> refused.getSupportFragmentManager().findFragmentByTag("EMPTY_TAG") != null);
        Fragment refusal = refused.getSupportFragmentManager().findFragmentByTag("EMPTY_TAG");
        assertTrue(refusal instanceof PromoCodeErrorFragment);
        assertEquals("10% off your order", ((TextView) refusal.getView().findViewById(R.id.promo_code_error_title)).getText().toString());
        refusal.getView().findViewById(R.id.promo_code_error_ok_button).performClick();
        backTo(review, refused);
        // The refused apply leaves the earlier offer on the order untouched.
        assertEquals("OFF-2", call(server, "GET", "orders/" + orderId, null, token).path("orderDiscounts").get(0).path("offerId").asText());
        waitFor(() -> "Total: $0.00".contentEquals(((TextView) review.get().findViewById(R.id.text_view_activity_order_review_total)).getText()));
    }

    /**
     * A swap the server refuses after the applied offer was removed leaves the order with no
     * offer: back on the review, the order shows as the server holds it, and another offer applies.
     */
    @Test
    public void afterASwapTheServerRefusesTheReviewShowsTheServersOrder() throws Exception {
        ActivityController<OrderReviewActivity> review = CheckoutAccountTest.reviewFromCart(server);
        String orderId = OrderManager.getOrderManagerInstance().getOrderID();
        TextView savings = review.get().findViewById(R.id.val_offer_savings_price);
        TextView total = review.get().findViewById(R.id.text_view_activity_order_review_total);
        // A third burger, added while the review is behind, brings the order to the $25 the reward needs.
        review.pause();
        // The item is added through the API, not the app, while the review is paused, so its
        // resume has to pick the change up.
        call(server, "PUT", "orders/" + orderId + "/orderitems", "{\"itemId\":\"I-VEGGIE\",\"groupId\":\"G-BURGERS\",\"quantity\":1}", token);
        review.resume();

        OfferDetailActivity first = openOver(review, "$2 off any order");
        first.findViewById(R.id.btn_use_now).performClick();
        backTo(review, first);
        // The $2 offer is applied first, so that the next, refused apply is a swap that has
        // already removed it.
        waitFor(() -> "−$2.00".contentEquals(savings.getText()));

        OfferDetailActivity refused = openOver(review, "$5 off a $25 order");
        // Meanwhile two coffees at the counter leave fewer than the 250 points the reward costs.
        for (int coffee = 0; coffee < 2; coffee++) {
            // Each outer pass redeems one Free coffee that is not yet USER_REDEEMED, and break
            // stops the scan after that one redemption.
            for (JsonNode o : call(server, "GET", "appoffers?loyalty=true", null, token).path("offerList").path("offers")) {
                if (o.path("title").asText().equals("Free coffee") && !o.path("status").asText().equals("USER_REDEEMED")) {
                    call(server, "POST", "redeemofferbyid", "{\"distributedOfferId\":\"" + o.path("distributedOfferId").asText() + "\"}", token);
                    break;
                }
            }
        }
        refused.findViewById(R.id.btn_use_now).performClick();
        // The refusal here is a toast, not the error fragment, and the offer screen stays open.
        waitFor(() -> "You need 250 points for this reward.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        refused.onBackPressed();
        backTo(review, refused);
        // Read only after returning, so the expected total is the server's order with no discount
        // at all.
        String undiscounted = serverTotal(orderId);
        waitFor(() -> undiscounted.contentEquals(total.getText()));
        // With no offer left on the order, the savings line is empty and the order manager holds
        // no applied offer.
        assertEquals("", savings.getText().toString());
        assertNull(OrderManager.getOrderManagerInstance().getAppliedOfferId());

        OfferDetailActivity third = openOver(review, "10% off your order");
        third.findViewById(R.id.btn_use_now).performClick();
        backTo(review, third);
        // A third offer applies normally after the refused swap, and the review total then matches
        // the server's again.
        waitFor(() -> "−$2.85".contentEquals(savings.getText()));
        assertEquals(serverTotal(orderId), total.getText().toString());
    }

    /** Offline at checkout, the offer screen says so, and its RETRY leaves the screen open. */
    @Test
    public void atCheckoutOfflineRetryOnTheConnectionAlertKeepsTheOfferOpen() throws Exception {
        ActivityController<OrderReviewActivity> review = CheckoutAccountTest.reviewFromCart(server);
        LinearLayout offers = review.get().findViewById(R.id.ll_offer_savings);
        // Waits for the review to list offers while still online, so openOver can find the row
        // after the network is cut.
        waitFor(() -> offers.getChildCount() > 0);
        // With no active network info, connectivity checks in the app see the device as offline.
        shadowOf((ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        OfferDetailActivity offer = openOver(review, "10% off your order");
        waitFor(() -> alertMessage(offer) != null);
        assertEquals("Please check your connection and try again.", alertMessage(offer));
        // The positive button here is the alert's RETRY.
        confirmAlert(offer);
        // Runs the click's queued work before checking, so a finish posted by the retry would be
        // seen.
        InboxTest.idle();
        assertFalse(offer.isFinishing());
    }
}
