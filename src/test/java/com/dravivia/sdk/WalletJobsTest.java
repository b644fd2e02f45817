package com.dravivia.sdk;

import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.dravivia.sdk.SdkTestSupport.EMAIL;
import static com.dravivia.sdk.SdkTestSupport.PASSWORD;
import static com.dravivia.sdk.SdkTestSupport.api;
import static com.dravivia.sdk.SdkTestSupport.bind;
import static com.dravivia.sdk.SdkTestSupport.callback;
import static com.dravivia.sdk.SdkTestSupport.error;
import static com.dravivia.sdk.SdkTestSupport.left;
import static com.dravivia.sdk.SdkTestSupport.result;
import static com.dravivia.sdk.SdkTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ce.android.base.app.AppTestSupport;
import com.ce.sdk.services.giftcard.GiftCardListener;
import com.ce.sdk.services.giftcard.GiftCardService;
import com.ce.sdk.services.payment.AddCardListener;
import com.ce.sdk.services.payment.AddCardService;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest;
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendResponse;
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.Recipient;
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.Sender;
import com.dravivia.sdk.data.jackson.payment.CardListResponse;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.viewmodels.CardPaymentViewModel;
import com.dravivia.sdk.viewmodels.GiftCardViewModel;
import com.dravivia.sdk.viewmodels.OrderReviewViewModel;
import com.dravivia.sdk.viewmodels.SendGiftCardPaymentViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.StubServer;

/** Gift cards and payment instruments of the seeded user (gift card 6000000000000002 holds $50). */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    private static final String OWN_CARD = "6000000000000002";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServerAndApp();
        signIn(EMAIL, PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static GiftCardPurchaseRequest request(Integer amount, String cardIdentifier, String paymentInstrumentId, String paymentToken) {
        GiftCardPurchaseRequest r = new GiftCardPurchaseRequest();
        r.setAmount(amount);
        r.setCardIdentifier(cardIdentifier);
        r.setPaymentInstrumentId(paymentInstrumentId);
        r.setPaymentToken(paymentToken);
        return r;
    }

    @Test
    public void giftCardGetAddExistingAndPurchase() throws Exception {
        GiftCardViewModel vm = new GiftCardViewModel(api());
        GiftCardResponse own = result(vm.getDefaultGiftCardLiveData(), vm::getDefaultGiftCard);
        assertEquals(OWN_CARD + " 50.00", own.getCardIdentifier() + " " + own.getCardAccountBalance());
        GiftCardService service = bind(GiftCardService.class);
        Object[] out = callback(GiftCardListener.class, service::setGiftCardListener, () -> service.getMyGiftCard(null));
        assertEquals(OWN_CARD, ((GiftCardResponse) out[1]).getCardIdentifier());
        assertEquals("6000000000000077", error(vm.getGiftCardBalanceLiveData(), () -> vm.getGiftCardBalance("6000000000000077")));

        GiftCardPurchaseRequest existing = request(null, null, null, "6000000000000001");
        existing.setCardSecurityCode("0000");
        DraviviaException wrongPin = error(vm.getAddExistingGiftCardLiveData(), () -> vm.addExistingGiftCard(null, existing));
        assertEquals("We couldn't find a gift card with that number and PIN.", wrongPin.getErrorDescription());
        existing.setCardSecurityCode("1234");
        assertEquals("25.00", ((GiftCardResponse) result(vm.getAddExistingGiftCardLiveData(), () -> vm.addExistingGiftCard(null, existing))).getCardAccountBalance());

        GiftCardPurchaseRequest buy = request(20000, null, null, "tok_visa_4242");
        buy.setPaymentType("CREDIT_CARD");
        GiftCardResponse bought = result(vm.getPurchaseGiftCardLiveData(), () -> vm.purchaseGiftCard(null, buy));
        assertEquals("20.00", bought.getCardAccountBalance());
        assertEquals("20.00", ((GiftCardResponse) result(vm.getGiftCardBalanceLiveData(), () -> vm.getGiftCardBalance(bought.getCardIdentifier()))).getCardAccountBalance());
    }

    @Test
    public void reviewScreenListsPaymentsAndReloadsAGiftCardFromAnother() throws Exception {
        OrderReviewViewModel vm = new OrderReviewViewModel(api());
        CardListResponse cards = result(vm.getPaymentInstrumentsLiveData(), vm::getPaymentInstruments);
        String ownInstrument = cards.getPaymentInstruments().get(0).getPaymentInstrumentId();
        GiftCardViewModel gift = new GiftCardViewModel(api());
        GiftCardPurchaseRequest existing = request(null, null, null, "6000000000000001");
        existing.setCardSecurityCode("1234");
        result(gift.getAddExistingGiftCardLiveData(), () -> gift.addExistingGiftCard(null, existing));

        GiftCardResponse reloaded = result(vm.getAddValueToGiftCardLiveData(),
                () -> vm.addValueToGiftCard(null, request(5000, "6000000000000001", ownInstrument, null)));
        assertEquals("30.00", reloaded.getCardAccountBalance());
        assertEquals("45.00", ((GiftCardResponse) result(vm.getGiftCardBalanceLiveData(), () -> vm.getGiftCardBalance(OWN_CARD))).getCardAccountBalance());
        DraviviaException tooLow = error(vm.getAddValueToGiftCardLiveData(),
                () -> vm.addValueToGiftCard(null, request(90000, "6000000000000001", ownInstrument, null)));
        assertEquals("INSUFFICIENT_FUNDS", tooLow.getErrorMessage());
    }

    @Test
    public void giftCardSentByEmailAfterThePaymentSetUp() throws Exception {
        SendGiftCardPaymentViewModel vm = new SendGiftCardPaymentViewModel(api(), new InitPaymentRequest(10000, "S100", null, "GIFT_CARD_SEND", null));
        Object[] setUp = new Object[2];
        vm.getCreditCardListLiveData().observeForever(v -> setUp[0] = v);
        vm.getInitializeOrderLiveData().observeForever(v -> setUp[1] = v);
        waitFor(() -> setUp[0] != null && setUp[1] != null);
        assertEquals(1, ((CardListResponse) left(setUp[0])).getPaymentInstruments().size());
        assertEquals("INITIALIZED", ((InitPaymentResponse) left(setUp[1])).getStatus());

        Sender sender = new Sender("Dana", EMAIL);
        PurchaseGiftCardToSendResponse sent = result(vm.getPaymentStatusLiveData(), () -> vm.performGiftCardPayment(null, new PurchaseGiftCardToSendRequest(10000,
                "Dana", true, "S100", "tok_visa_4242", new Recipient("bo@example.com", "Enjoy!", "Bo"), sender, "WEB", "CARD_NOT_PRESENT", "PAYMENT_MANDATORY")));
        assertEquals("SUCCESS 10000", sent.getStatus() + " " + sent.getCardAccountBalance());
        DraviviaException noRecipient = error(vm.getPaymentStatusLiveData(), () -> vm.performGiftCardPayment(null, new PurchaseGiftCardToSendRequest(10000,
                "Dana", true, "S100", "tok_visa_4242", new Recipient("", "Enjoy!", null), sender, "WEB", "CARD_NOT_PRESENT", "PAYMENT_MANDATORY")));
        assertEquals("The recipient's e-mail is required.", noRecipient.getErrorDescription());
    }

    @Test
    public void paymentInstrumentsAddedRenamedAndAnOrderPaymentInitialised() throws Exception {
        CardPaymentViewModel vm = new CardPaymentViewModel(api());
        CreditCard visa = new CreditCard();
        visa.setPaymentToken("tok_visa_4242");
        visa.setCardType("Visa");
        visa.setLastFour("4242");
        visa.setExpirationMonth(12);
        visa.setExpirationYear(2040);
        assertTrue(result(vm.getAddCreditCardLiveData(), () -> vm.addCreditCard(null, visa)));
        CardListResponse cards = result(vm.getPaymentInstrumentsLiveData(), vm::getPaymentInstruments);
        CreditCard added = cards.getPaymentInstruments().get(1);
        assertEquals("CREDIT_CARD 4242 true", added.getPaymentType() + " " + added.getLastFour() + " " + added.isDefault());

        AddCardService service = bind(AddCardService.class);
        added.setNickname("Work card");
        assertEquals(true, callback(AddCardListener.class, service::setAddCardListener, () -> service.addCard(added, null))[1]);
        cards = result(vm.getPaymentInstrumentsLiveData(), vm::getPaymentInstruments);
        assertEquals("Work card", cards.getPaymentInstruments().get(1).getNickname());

        InitPaymentResponse init = result(vm.getInitializeOrderLiveData(), () -> vm.initializeOrder(new InitPaymentRequest(2500, "S100", null, "ORDER", "order-1")));
        assertEquals("INITIALIZED 2500 M-1001", init.getStatus() + " " + init.getAmount() + " " + init.getGatewayMerchantId());
    }
}
