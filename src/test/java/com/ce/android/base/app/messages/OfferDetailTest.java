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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.OfferDetailActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OfferDetailTest {

    private StubServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServerAndApp();
        token = signIn(server, EMAIL, PASSWORD);
        OrderManager.getOrderManagerInstance().clearInstance();
    }

    @After
    public void tearDown() {
        CustomProgressDialog.getInstance().hideProgress();
        server.stop();
    }

    /** The intent the inbox starts for the offer of that title. */
    private Intent offerIntent(String title) throws Exception {
        MainActivity main = openInbox();
        ListView list = main.findViewById(R.id.appContentList);
        waitFor(() -> adaptor(list).getCount() == 4);
        tap(list, title);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the offer screen and waits until its first requests are answered. */
    private static OfferDetailActivity open(Intent intent) throws Exception {
        OfferDetailActivity offer = Robolectric.buildActivity(OfferDetailActivity.class, intent).setup().get();
        for (int settled = 0; settled < 2; settled++) {
            Thread.sleep(200);
            InboxTest.idle();
            waitFor(() -> !CustomProgressDialog.getInstance().isShowingProgress());
        }
        return offer;
    }

    private static void confirmAlert(OfferDetailActivity offer) throws Exception {
        waitFor(() -> alertMessage(offer) != null);
        offer.getSupportFragmentManager().findFragmentByTag("custom_alert_dialog").getView()
                .findViewById(R.id.custom_alert_dialog_positive_button).performClick();
    }

    @Test
    public void anOfferIsShownMarkedReadSavedForLaterAndDeleted() throws Exception {
        Intent intent = offerIntent("10% off your order");
        OfferDetailActivity offer = open(intent);
        assertEquals("10% off your order", ((TextView) offer.findViewById(R.id.offer_title)).getText().toString());
        String until = new SimpleDateFormat("MM/dd/yy", Locale.US).format(new Date(System.currentTimeMillis() + 30L * 86400000));
        assertEquals("Valid until " + until, ((TextView) offer.findViewById(R.id.offer_expire_date)).getText().toString());
        waitFor(() -> "READ".equals(status(server, token, "OFF-1")));

        offer.findViewById(R.id.view_favorite).performClick();
        waitFor(offer::isFinishing);
        assertEquals("Offer saved.", ShadowToast.getTextOfLatestToast());
        assertEquals("SAVED", status(server, token, "OFF-1"));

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
        assertEquals(View.VISIBLE, offer.findViewById(R.id.view_redeem).getVisibility());
        offer.findViewById(R.id.view_redeem).performClick();
        confirmAlert(offer);
        waitFor(() -> offer.getSupportFragmentManager().findFragmentByTag("cardBottomSheetFragment") != null);
        Fragment sheet = offer.getSupportFragmentManager().findFragmentByTag("cardBottomSheetFragment");
        assertTrue(sheet instanceof UseOfferBottomSheetFragment);
        assertEquals("SAVE10", ((TextView) sheet.getView().findViewById(R.id.use_offer_code_text)).getText().toString());
        assertEquals("Offer redeemed.", ShadowToast.getTextOfLatestToast());
        assertEquals("USER_REDEEMED", status(server, token, "OFF-1"));
        sheet.getView().findViewById(R.id.use_offer_done_button).performClick();
        assertTrue(offer.isFinishing());

        OfferDetailActivity again = open(intent);
        again.findViewById(R.id.view_redeem).performClick();
        confirmAlert(again);
        waitFor(() -> "This offer can't be redeemed now.".equals(alertMessage(again)));
    }

    @Test
    public void startingAMobileOrderFromAnOfferOpensTheStores() throws Exception {
        OfferDetailActivity offer = open(offerIntent("$2 off any order"));
        assertEquals(View.GONE, offer.findViewById(R.id.view_redeem).getVisibility());
        Button start = offer.findViewById(R.id.btn_start_redeem_offer);
        assertEquals("Start an order", start.getText().toString());
        start.performClick();
        Intent next = shadowOf(offer).getNextStartedActivity();
        assertEquals("com.ce.android.base.app.activity.FragmentHostActivity", next.getComponent().getClassName());
        assertEquals("StoresTabFragment", next.getStringExtra("bottom_tab_navigation_fragment"));
        assertTrue(offer.isFinishing());
    }

    @Test
    public void atCheckoutAnOfferIsAppliedToTheOrderOrSwappedForTheAppliedOne() throws Exception {
        String orderId = call(server, "PUT", "orders", "{\"locationId\":\"S100\",\"orderType\":\"PICKUP\"}", token).get("orderId").asText();
        call(server, "PUT", "orders/" + orderId + "/orderitems", "{\"itemId\":\"I-VEGGIE\",\"groupId\":\"G-BURGERS\",\"quantity\":2}", token);
        OrderManager.getOrderManagerInstance().setOrderID(orderId);
        Intent intent = offerIntent("10% off your order").putExtra("is_coming_from_checkout", true);

        OfferDetailActivity offer = open(intent);
        assertEquals(View.GONE, offer.findViewById(R.id.offer_expire_date).getVisibility());
        offer.findViewById(R.id.btn_use_now).performClick();
        waitFor(offer::isFinishing);
        JsonNode discounts = call(server, "GET", "orders/" + orderId, null, token).path("orderDiscounts");
        assertEquals("OFF-1", discounts.get(0).path("offerId").asText());
        assertEquals("https://images.example.com/off10-s.png", OrderManager.getOrderManagerInstance().getAppliedOrderOfferImageLink());

        OrderManager.getOrderManagerInstance().setAppliedOfferId("OFF-1");
        OfferDetailActivity swap = open(intent);
        swap.findViewById(R.id.btn_use_now).performClick();
        waitFor(swap::isFinishing);
        assertEquals("OFF-1", call(server, "GET", "orders/" + orderId, null, token).path("orderDiscounts").get(0).path("offerId").asText());
    }

    @Test
    public void atCheckoutAnOfferTheOrderDoesNotMeetIsRefused() throws Exception {
        String orderId = call(server, "PUT", "orders", "{\"locationId\":\"S100\",\"orderType\":\"PICKUP\"}", token).get("orderId").asText();
        call(server, "PUT", "orders/" + orderId + "/orderitems", "{\"itemId\":\"I-COFFEE\",\"groupId\":\"G-DRINKS\",\"quantity\":1}", token);
        OrderManager.getOrderManagerInstance().setOrderID(orderId);
        OfferDetailActivity offer = open(offerIntent("10% off your order").putExtra("is_coming_from_checkout", true));

        offer.findViewById(R.id.btn_use_now).performClick();
        waitFor(() -> offer.getSupportFragmentManager().findFragmentByTag("EMPTY_TAG") != null);
        Fragment refusal = offer.getSupportFragmentManager().findFragmentByTag("EMPTY_TAG");
        assertTrue(refusal instanceof PromoCodeErrorFragment);
        assertEquals("10% off your order", ((TextView) refusal.getView().findViewById(R.id.promo_code_error_title)).getText().toString());
        refusal.getView().findViewById(R.id.promo_code_error_ok_button).performClick();
        assertTrue(offer.isFinishing());
        assertEquals(0, call(server, "GET", "orders/" + orderId, null, token).path("orderDiscounts").size());
    }
}
