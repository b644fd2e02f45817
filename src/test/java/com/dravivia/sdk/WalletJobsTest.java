/*
 * Runs the signed-in user's gift-card and payment-instrument jobs against a stub server. It goes
 * through a GiftCardService bound as the screens bind it, and through the screens' view models.
 * Before each test the server and app are started and the seeded user signs in; after each test
 * the server is stopped. Answers are read from LiveData with result for a success or error for a
 * failure, and either helper fails the test when the other kind of answer arrives.
 */
package com.dravivia.sdk;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.dravivia.sdk.SdkTestSupport.api;
import static com.dravivia.sdk.SdkTestSupport.bind;
import static com.dravivia.sdk.SdkTestSupport.callback;
import static com.dravivia.sdk.SdkTestSupport.error;
import static com.dravivia.sdk.SdkTestSupport.result;
import static org.junit.Assert.assertEquals;

import com.ce.android.base.app.AppTestSupport;
import com.ce.sdk.services.giftcard.GiftCardListener;
import com.ce.sdk.services.giftcard.GiftCardService;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest;
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.Recipient;
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.Sender;
import com.dravivia.sdk.data.jackson.payment.CardListResponse;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.viewmodels.GiftCardViewModel;
import com.dravivia.sdk.viewmodels.OrderReviewViewModel;
import com.dravivia.sdk.viewmodels.SendGiftCardPaymentViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** Gift cards and payment instruments of the seeded user (gift card 6000000000000002 holds $50). */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * The seeded user's own gift card: getMyGiftCard must report this identifier, and the reload
     * test looks up its balance.
     */
    private static final String OWN_CARD = "6000000000000002";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server and app must be up before signIn, which needs both.
        server = AppTestSupport.startServerAndApp();
        signIn(server, EMAIL, PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fields a call does not use are passed as null. For example, when an existing card is added,
     * amount, identifier and instrument stay null and the card number goes in as the payment
     * token.
     */
    private static GiftCardPurchaseRequest request(Integer amount, String cardIdentifier, String paymentInstrumentId, String paymentToken) {
        GiftCardPurchaseRequest r = new GiftCardPurchaseRequest();
        r.setAmount(amount);
        r.setCardIdentifier(cardIdentifier);
        r.setPaymentInstrumentId(paymentInstrumentId);
        r.setPaymentToken(paymentToken);
        return r;
    }

    @Test
    public void myGiftCardThroughTheServiceAndRefusedLookups() throws Exception {
        GiftCardService service = bind(GiftCardService.class);
        // The service answers through its listener, not LiveData. callback installs a recording
        // proxy, runs getMyGiftCard and returns the first callback's argument in out[1].
        Object[] out = callback(GiftCardListener.class, service::setGiftCardListener, () -> service.getMyGiftCard(null));
        assertEquals(OWN_CARD, ((GiftCardResponse) out[1]).getCardIdentifier());
        GiftCardViewModel vm = new GiftCardViewModel(api());
        // A balance lookup of this card is refused, and the error value is compared with the card
        // number string itself rather than read as a DraviviaException.
        assertEquals("6000000000000077", error(vm.getGiftCardBalanceLiveData(), () -> vm.getGiftCardBalance("6000000000000077")));

        GiftCardPurchaseRequest existing = request(null, null, null, "6000000000000001");
        // PIN "0000" is refused here, while the reload test adds the same card with "1234" and
        // succeeds.
        existing.setCardSecurityCode("0000");
        DraviviaException wrongPin = error(vm.getAddExistingGiftCardLiveData(), () -> vm.addExistingGiftCard(null, existing));
        assertEquals("We couldn't find a gift card with that number and PIN.", wrongPin.getErrorDescription());
    }

    @Test
    public void reviewScreenListsPaymentsAndReloadsAGiftCardFromAnother() throws Exception {
        OrderReviewViewModel vm = new OrderReviewViewModel(api());
        CardListResponse cards = result(vm.getPaymentInstrumentsLiveData(), vm::getPaymentInstruments);
        // The user's first listed instrument funds both reload attempts below.
        String ownInstrument = cards.getPaymentInstruments().get(0).getPaymentInstrumentId();
        GiftCardViewModel gift = new GiftCardViewModel(api());
        GiftCardPurchaseRequest existing = request(null, null, null, "6000000000000001");
        existing.setCardSecurityCode("1234");
        // The card is added to the user first; result fails the test if adding is refused, so the
        // reload never runs on a card that was not added.
        result(gift.getAddExistingGiftCardLiveData(), () -> gift.addExistingGiftCard(null, existing));

        // Both sides are checked: the reloaded card's balance comes from the reload answer, and
        // the own card's balance from a separate lookup that must read 45.00.
        GiftCardResponse reloaded = result(vm.getAddValueToGiftCardLiveData(),
                () -> vm.addValueToGiftCard(null, request(5000, "6000000000000001", ownInstrument, null)));
        assertEquals("30.00", reloaded.getCardAccountBalance());
        assertEquals("45.00", ((GiftCardResponse) result(vm.getGiftCardBalanceLiveData(), () -> vm.getGiftCardBalance(OWN_CARD))).getCardAccountBalance());
        // The same instrument with the larger amount 90000 is refused with INSUFFICIENT_FUNDS;
        // error fails the test if this reload goes through.
        DraviviaException tooLow = error(vm.getAddValueToGiftCardLiveData(),
                () -> vm.addValueToGiftCard(null, request(90000, "6000000000000001", ownInstrument, null)));
        assertEquals("INSUFFICIENT_FUNDS", tooLow.getErrorMessage());
    }

    @Test
    public void aGiftCardSentWithoutARecipientIsRefused() throws Exception {
        // The amount 10000 and code "S100" are given both to the init request and to the purchase
        // request below.
        SendGiftCardPaymentViewModel vm = new SendGiftCardPaymentViewModel(api(), new InitPaymentRequest(10000, "S100", null, "GIFT_CARD_SEND", null));
        // The recipient's e-mail is the empty string, so the payment status answer must be an
        // error carrying the required-e-mail description.
        DraviviaException noRecipient = error(vm.getPaymentStatusLiveData(), () -> vm.performGiftCardPayment(null, new PurchaseGiftCardToSendRequest(10000,
                "Dana", true, "S100", "tok_visa_4242", new Recipient("", "Enjoy!", null), new Sender("Dana", EMAIL), "WEB", "CARD_NOT_PRESENT", "PAYMENT_MANDATORY")));
        assertEquals("The recipient's e-mail is required.", noRecipient.getErrorDescription());
    }
}
