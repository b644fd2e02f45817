/*
 * Drives the gift card and payment-method screens end to end against a stub server, with a
 * signed-in user. It covers viewing and switching gift cards, buying one, adding value, adding an
 * existing card, sending one by e-mail, scan to pay, the wallet and the Google Pay check. Each
 * test opens its screen from the one that starts it: next and forResult build the following
 * activity from the recorded intent, and returnResult hands a finished screen's result back.
 * Server state is set up and checked through api and instruments, so each check covers both the
 * screen and the server. Tests that call withoutScanToPay see the add-card button open a sheet on
 * the gift card screen; without it, the same button opens ScanToPayActivity.
 */
package com.ce.android.base.app.giftcards;

import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.alert;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.api;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.click;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.forResult;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.fragment;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.instruments;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.next;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.returnResult;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.row;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.saveCreditCard;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.text;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.type;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.withoutScanToPay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.CreditCardPaymentActivity;
import com.ce.android.base.app.activity.GiftCardConfirmationActivity;
import com.ce.android.base.app.activity.GiftCardPurchaseActivity;
import com.ce.android.base.app.activity.GiftCardViewActivity;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.OrderPaymentActivity;
import com.ce.android.base.app.activity.ScanToPayActivity;
import com.ce.android.base.app.activity.SendGiftCardConfirmationActivity;
import com.ce.android.base.app.activity.SendGiftCardFormActivity;
import com.ce.android.base.app.activity.SendGiftCardPayment;
import com.ce.android.base.app.adapters.QRCardAdapter;
import com.ce.android.base.app.fragment.AddCreditCardBottomSheet;
import com.ce.android.base.app.fragment.AddGiftCardFragmentBottomSheet;
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment;
import com.ce.android.base.app.fragment.ManageGiftCardBottomSheet;
import com.ce.android.base.app.fragment.RemoveCardBottomSheet;
import com.ce.sdk.services.payment.AddCardService;
import com.ce.sdk.services.payment.RemoveCardService;
import com.ce.sdk.services.scantopay.ScanToPayService;
import com.dravivia.sdk.viewmodels.OrderPaymentActivityViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * The gift card and payment-method jobs, run from the screens that open them against the
 * replacement server, as the demo user (one $50 gift card, 6000000000000002, PIN 2222).
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = GiftCardTestSupport.startSignedIn(AddCardService.class, RemoveCardService.class, ScanToPayService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Home is built without an intent, and its gift card button leads to the gift card screen, or
     * on to purchase when the user has no gift card, as buysAGiftCardWhenTheUserHasNone relies on.
     */
    private GiftCardViewActivity openGiftCard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_gift_card_button);
        return next(main, GiftCardViewActivity.class);
    }

    /** Picks an amount in the amount dialog: a preset (index) or, with index -1, the typed amount. */
    private void pickAmount(GiftCardPurchaseFragment dialog, int index, String custom) {
        // A preset is a child of the amounts group and is picked by position; the custom path
        // types the amount and confirms with OK.
        if (index >= 0) {
            ((ViewGroup) dialog.requireView().findViewById(R.id.gift_card_purchase_amounts)).getChildAt(index).performClick();
        } else {
            type(dialog.requireView(), R.id.gift_card_purchase_custom_amount, custom);
            click(dialog.requireView(), R.id.gift_card_purchase_ok);
        }
    }

    /** Pays on the payment screen the caller opened for a result, and hands the result back. */
    private void payWithSavedCard(Activity caller) throws Exception {
        // Pay is pressed only after a card is selected, which happens once the saved cards load.
        OrderPaymentActivity payment = forResult(caller, OrderPaymentActivity.class);
        RadioGroup cards = payment.findViewById(R.id.order_payment_cards);
        waitFor(() -> cards.getCheckedRadioButtonId() != View.NO_ID);
        click(payment, R.id.order_payment_pay);
        // The caller sees the payment outcome only after returnResult passes it back.
        returnResult(caller, payment);
    }

    /** The page of the scan-to-pay pager at that position, shown and laid out. */
    private static View page(ViewPager2 pager, int position) {
        // ViewPager2 draws its pages in an inner RecyclerView; a fixed, exact measure and layout
        // makes it bind the page at that position, so findViewByPosition can return it.
        pager.setCurrentItem(position, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1800);
        // The pager's first child is that RecyclerView, and the result is null if the position was
        // not laid out.
        return ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(position);
    }

    /**
     * A second gift card is added through the API before opening; the screen starts on the first
     * card and switches to the second through the wallet.
     */
    @Test
    public void viewsTheCardAndSwitchesToAnother() throws Exception {
        withoutScanToPay();
        api("POST", "giftcard/paymentinstruments", "{\"paymentToken\":\"6000000000000001\",\"cardSecurityCode\":\"1234\"}");
        GiftCardViewActivity view = openGiftCard();
        // The balance loads after the screen opens, so the test waits for it before reading the
        // other fields.
        waitFor(() -> text(view, R.id.tv_balance_value).equals("$50.00"));
        // The number is shown in groups of four, and the PIN with its label.
        assertEquals("6000 0000 0000 0002", text(view, R.id.tv_card_no));
        assertEquals("PIN: 2222", text(view, R.id.tv_card_security_code));
        waitFor(() -> ((ImageView) view.findViewById(R.id.iv_qr)).getDrawable() != null);

        // The change link opens the wallet for a result.
        click(view, R.id.tv_change_text);
        CreditCardPaymentActivity wallet = forResult(view, CreditCardPaymentActivity.class);
        RecyclerView list = wallet.findViewById(R.id.credit_card_payment_list);
        // Rows are told apart by balance: the second card at $25.00 comes after the first at
        // $50.00.
        waitFor(() -> row(list, 1) != null && text(row(list, 1), R.id.text_view_card_payment_item_date).equals("Balance: $25.00")
                && text(row(list, 0), R.id.text_view_card_payment_item_date).equals("Balance: $50.00"));
        click(row(list, 1), R.id.layout_card_payment_item);
        waitFor(wallet::isFinishing);
        // Picking a row finishes the wallet, and its result switches the screen to the picked card
        // and its balance.
        returnResult(view, wallet);
        waitFor(() -> text(view, R.id.tv_card_no).equals("6000 0000 0000 0001"));
        assertEquals("$25.00", text(view, R.id.tv_balance_value));
    }

    /**
     * With the only gift card deleted, the gift card entry leads to purchase instead of the card
     * view.
     */
    @Test
    public void buysAGiftCardWhenTheUserHasNone() throws Exception {
        withoutScanToPay();
        // Deletes by the paymentInstrumentId of the first GIFT_CARD instrument.
        api("DELETE", "paymentinstruments/" + instruments("GIFT_CARD").get(0).path("paymentInstrumentId").asText(), null);
        GiftCardPurchaseActivity purchase = next(openGiftCard(), GiftCardPurchaseActivity.class);
        click(purchase, R.id.btn_purchase);
        GiftCardPurchaseFragment amounts = fragment(purchase, GiftCardPurchaseFragment.class);
        // 1000 is outside the $5 to $500 range, so the dialog shows the range error and stays
        // open; the first preset then gives $25.00.
        pickAmount(amounts, -1, "1000");
        assertEquals("Enter an amount from $5 to $500.", text(amounts.requireView(), R.id.gift_card_purchase_error));
        pickAmount(amounts, 0, null);

        OrderPaymentActivity payment = forResult(purchase, OrderPaymentActivity.class);
        assertEquals("Amount: $25.00", text(payment, R.id.order_payment_amount));
        // With no saved card, paying shows the payment error, so a card is added from the sheet
        // first.
        click(payment, R.id.order_payment_pay);
        assertEquals(View.VISIBLE, payment.findViewById(R.id.order_payment_error).getVisibility());
        click(payment, R.id.order_payment_add_card);
        AddCreditCardBottomSheet sheet = fragment(payment, AddCreditCardBottomSheet.class);
        type(sheet.requireView(), R.id.add_credit_card_number, "4111 1111 1111 1111");
        type(sheet.requireView(), R.id.add_credit_card_month, "12");
        type(sheet.requireView(), R.id.add_credit_card_year, "2030");
        click(sheet.requireView(), R.id.add_credit_card_save);
        // The test waits until a card is checked before paying.
        RadioGroup cards = payment.findViewById(R.id.order_payment_cards);
        waitFor(() -> cards.getCheckedRadioButtonId() != View.NO_ID);
        click(payment, R.id.order_payment_pay);
        returnResult(purchase, payment);

        // The server's own gift card record is compared with the new instrument's number and its
        // balance.
        GiftCardConfirmationActivity confirmation = next(purchase, GiftCardConfirmationActivity.class);
        String number = instruments("GIFT_CARD").get(0).path("cardIdentifier").asText();
        assertEquals(number, api("GET", "mygiftcard?sourceType=MOBILE", null).path("cardIdentifier").asText());
        assertEquals("25.00", api("GET", "mygiftcard?sourceType=MOBILE", null).path("cardAccountBalance").asText());
        // The regex puts a space after each group of four digits except the last, so
        // 6000000000000001 becomes 6000 0000 0000 0001, the form the confirmation text ends with.
        assertTrue(text(confirmation, R.id.gift_card_confirmation_text).endsWith(number.replaceAll("(.{4})(?!$)", "$1 ")));
    }

    /**
     * A custom $10 on top of the $50 card, paid with the saved card, gives $60.00 both on screen
     * and on the server.
     */
    @Test
    public void addsValueAndShowsTheServersNewBalance() throws Exception {
        withoutScanToPay();
        // The saved card is what payWithSavedCard finds and selects.
        saveCreditCard();
        GiftCardViewActivity view = openGiftCard();
        waitFor(() -> text(view, R.id.tv_balance_value).equals("$50.00"));
        click(view, R.id.btn_add_value);
        pickAmount(fragment(view, GiftCardPurchaseFragment.class), -1, "10");
        payWithSavedCard(view);
        assertEquals("Your gift card has been updated.", alert(view));
        assertEquals("$60.00", text(view, R.id.tv_balance_value));
        assertEquals("60.00", api("GET", "mygiftcard?sourceType=MOBILE", null).path("cardAccountBalance").asText());
    }

    @Test
    public void addsAnExistingCardWithItsNumberAndPin() throws Exception {
        withoutScanToPay();
        GiftCardViewActivity view = openGiftCard();
        waitFor(() -> text(view, R.id.tv_balance_value).equals("$50.00"));
        click(view, R.id.gift_card_btn_add_card);
        AddGiftCardFragmentBottomSheet sheet = fragment(view, AddGiftCardFragmentBottomSheet.class);
        // Submitting the empty sheet shows its error and keeps the sheet open.
        click(sheet.requireView(), R.id.add_gift_card_button);
        assertEquals(View.VISIBLE, sheet.requireView().findViewById(R.id.add_gift_card_error).getVisibility());
        type(sheet.requireView(), R.id.add_gift_card_number, "6000000000000001");
        type(sheet.requireView(), R.id.add_gift_card_pin, "1234");
        click(sheet.requireView(), R.id.add_gift_card_button);
        // The added card becomes the shown card at its $25.00 balance, and the user now holds two
        // gift cards.
        assertEquals("Your gift card has been updated.", alert(view));
        assertEquals("6000 0000 0000 0001", text(view, R.id.tv_card_no));
        assertEquals("$25.00", text(view, R.id.tv_balance_value));
        assertEquals(2, instruments("GIFT_CARD").size());
    }

    /**
     * Sending needs a saved credit card; the form's default amount of $25.00 shows on the payment
     * screen.
     */
    @Test
    public void sendsAGiftCardByEmail() throws Exception {
        saveCreditCard();
        SendGiftCardFormActivity form = Robolectric.buildActivity(SendGiftCardFormActivity.class).setup().get();
        type(form.findViewById(android.R.id.content), R.id.fromInputEditText, "Dana");
        type(form.findViewById(android.R.id.content), R.id.toInputEditText, "Sam");
        // 'sam@example' has no top-level domain, and the error appears only when focus leaves the
        // field, so focus moves to the message and the looper is run.
        type(form.findViewById(android.R.id.content), R.id.recipientEmailInputEditText, "sam@example");
        form.findViewById(R.id.recipientEmailInputEditText).requestFocus();
        form.findViewById(R.id.messageInputEditText).requestFocus();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Please enter a valid email address.",
                String.valueOf(((android.widget.EditText) form.findViewById(R.id.recipientEmailInputEditText)).getError()));
        // The payment button stays disabled until every field is valid, and it turns on once the
        // e-mail is fixed and the message is filled.
        assertFalse(form.findViewById(R.id.paymentButton).isEnabled());
        type(form.findViewById(android.R.id.content), R.id.recipientEmailInputEditText, "sam@example.com");
        type(form.findViewById(android.R.id.content), R.id.messageInputEditText, "Enjoy!");
        assertTrue(form.findViewById(R.id.paymentButton).isEnabled());
        click(form, R.id.paymentButton);

        SendGiftCardPayment payment = next(form, SendGiftCardPayment.class);
        assertEquals("$25.00", text(payment, R.id.amountValueTextView));
        assertEquals("Sam", text(payment, R.id.recipientNameValueTextView));
        // The saved card loads after the screen opens, and it is shown by its last four digits.
        waitFor(() -> text(payment, R.id.text_view_activity_send_gift_card_payment).equals("Credit Card ****1111"));
        click(payment, R.id.paymentButton);
        SendGiftCardConfirmationActivity confirmation = next(payment, SendGiftCardConfirmationActivity.class);
        // The new card's number is not known beforehand, so the pattern accepts any 16 digits that
        // start with 6.
        assertTrue(text(confirmation, R.id.paragraphTextView).matches(
                "A \\$25\\.00 gift card is on its way to sam@example\\.com\\. Card number: 6\\d{15}\\."));
    }

    /**
     * With scan to pay on, each card is a page; the count goes from 3 to 4 once the existing gift
     * card is added through the sheet that opens with the screen.
     */
    @Test
    public void scanToPayShowsCardsAsCodesAndManagesThem() throws Exception {
        ScanToPayActivity scan = scanToPayFromGiftCard();
        AddGiftCardFragmentBottomSheet sheet = fragment(scan, AddGiftCardFragmentBottomSheet.class);
        ViewPager2 pager = scan.findViewById(R.id.scan_to_pay_pager);
        assertEquals(3, pager.getAdapter().getItemCount());
        type(sheet.requireView(), R.id.add_gift_card_number, "6000000000000001");
        type(sheet.requireView(), R.id.add_gift_card_pin, "1234");
        click(sheet.requireView(), R.id.add_gift_card_button);
        waitFor(() -> pager.getAdapter().getItemCount() == 4);

        QRCardAdapter cards = (QRCardAdapter) pager.getAdapter();
        assertEquals("50.00", cards.getData().get(0).getExtendedAttributes().getGIFTCARDBALANCE());
        // A gift card's code starts blurred, and tapping the card layout clears the blur.
        assertTrue(cards.getData().get(0).isQrBlur());
        View page = page(pager, 0);
        assertEquals("$50.00", text(page, R.id.titleTextView));
        click(page, R.id.cardLayout);
        assertFalse(cards.getData().get(0).isQrBlur());

        // Saving a nickname updates the adapter's data for the first card.
        click(page, R.id.manageCardTextView);
        ManageGiftCardBottomSheet manage = fragment(scan, ManageGiftCardBottomSheet.class);
        type(manage.requireView(), R.id.nickNameEditText, "Lunch");
        click(manage.requireView(), R.id.saveCardButton);
        waitFor(() -> "Lunch".equals(((QRCardAdapter) pager.getAdapter()).getData().get(0).getNickname()));

        // Page 1 is the saved credit card; removing it through both sheets brings the count back
        // to 3 and leaves no credit card on the server.
        click(page(pager, 1), R.id.manageCardTextView);
        click(fragment(scan, ManageGiftCardBottomSheet.class).requireView(), R.id.removeCardTextView);
        click(fragment(scan, RemoveCardBottomSheet.class).requireView(), R.id.remove_card_confirm);
        waitFor(() -> pager.getAdapter().getItemCount() == 3);
        assertTrue(instruments("CREDIT_CARD").isEmpty());
    }

    /** Scan to pay, opened by the gift card screen's add-a-card button (with a saved credit card), its add-a-card sheet up. */
    private ScanToPayActivity scanToPayFromGiftCard() throws Exception {
        // A saved credit card is created first, and the gift card screen must finish loading
        // before its add-card button is tapped.
        saveCreditCard();
        GiftCardViewActivity view = openGiftCard();
        waitFor(() -> view.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        click(view, R.id.gift_card_btn_add_card);
        return next(view, ScanToPayActivity.class);
    }

    /** Scan to pay, opened as the gift card screen does, with its add-a-card sheet closed. */
    private ViewPager2 openScanToPay() throws Exception {
        ScanToPayActivity scan = scanToPayFromGiftCard();
        // Idling the main looper runs the dismissal before the pager is used.
        fragment(scan, AddGiftCardFragmentBottomSheet.class).dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return scan.findViewById(R.id.scan_to_pay_pager);
    }

    @Test
    public void scanToPayAddsFundsToAGiftCard() throws Exception {
        ViewPager2 pager = openScanToPay();
        // The pager's context is the scan to pay activity, which is needed to find its fragments.
        ScanToPayActivity scan = (ScanToPayActivity) pager.getContext();
        // Add funds on the gift card page opens the amount dialog; $10 on $50 must show 60.00 in
        // both the adapter and the server.
        click(page(pager, 0), R.id.addFundsTextView);
        pickAmount(fragment(scan, GiftCardPurchaseFragment.class), -1, "10");
        payWithSavedCard(scan);
        waitFor(() -> "60.00".equals(((QRCardAdapter) pager.getAdapter()).getData().get(0).getExtendedAttributes().getGIFTCARDBALANCE()));
        assertEquals("60.00", api("GET", "mygiftcard?sourceType=MOBILE", null).path("cardAccountBalance").asText());
    }

    /**
     * The pager reuses page views, so after a credit card page shows its code, the same view bound
     * again for the gift card must show the title again with the gift card's balance.
     */
    @Test
    public void aGiftCardPageKeepsItsBalanceAfterTheDefaultCreditCardsCodeIsShown() throws Exception {
        ViewPager2 pager = openScanToPay();
        // Credit card pages hide the title.
        View credit = page(pager, 1);
        assertEquals(View.GONE, credit.findViewById(R.id.titleTextView).getVisibility());
        // The code is shown and the user swipes back before the next frame: the gift card's page
        // is drawn in the view the credit card had.
        credit.findViewById(R.id.cardLayout).performClick();
        View gift = page(pager, 0);
        // The same view object shows the page was bound again rather than built anew.
        assertEquals(credit, gift);
        assertEquals(View.VISIBLE, gift.findViewById(R.id.titleTextView).getVisibility());
        assertEquals("$50.00", text(gift, R.id.titleTextView));
    }

    /**
     * A user with no credit card sees only the add row; a short number is refused, and a full one
     * is saved and listed first with its nickname and last four digits.
     */
    @Test
    public void walletListsCardsAndAddsACreditCard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_wallet_button);
        CreditCardPaymentActivity wallet = next(main, CreditCardPaymentActivity.class);
        RecyclerView list = wallet.findViewById(R.id.credit_card_payment_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Add new credit card", text(row(list, 0), R.id.text_view_card_payment_new));

        click(row(list, 0), R.id.text_view_card_payment_new);
        AddCreditCardBottomSheet sheet = fragment(wallet, AddCreditCardBottomSheet.class);
        // '4111' is too short to be a card number, so the sheet shows its error.
        type(sheet.requireView(), R.id.add_credit_card_number, "4111");
        click(sheet.requireView(), R.id.add_credit_card_save);
        assertEquals("Enter a valid card number.", text(sheet.requireView(), R.id.add_credit_card_error));
        type(sheet.requireView(), R.id.add_credit_card_number, "5555555555554444");
        type(sheet.requireView(), R.id.add_credit_card_month, "7");
        type(sheet.requireView(), R.id.add_credit_card_year, "2031");
        type(sheet.requireView(), R.id.add_credit_card_nickname, "Work");
        click(sheet.requireView(), R.id.add_credit_card_save);
        // The list grows to two rows once the server saves the card: the new card and the add row.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Work ****4444", text(row(list, 0), R.id.text_view_card_payment_item_name));
        // The month shows as typed, without a leading zero.
        assertEquals("Exp 7/2031", text(row(list, 0), R.id.text_view_card_payment_item_date));
        assertEquals(1, instruments("CREDIT_CARD").size());
    }

    /**
     * Google Pay availability is read from the payment screen's view model; here it resolves to
     * false, so the Google Pay button is gone and the normal pay button remains.
     */
    @Test
    public void googlePayIsNotOfferedWhereItCannotBeUsed() throws Exception {
        withoutScanToPay();
        saveCreditCard();
        GiftCardViewActivity view = openGiftCard();
        waitFor(() -> text(view, R.id.tv_balance_value).equals("$50.00"));
        click(view, R.id.btn_purchase);
        pickAmount(fragment(view, GiftCardPurchaseFragment.class), 1, null);
        OrderPaymentActivity payment = forResult(view, OrderPaymentActivity.class);
        // A ViewModelProvider on the activity itself returns the same model instance the screen
        // uses.
        OrderPaymentActivityViewModel googlePay = new ViewModelProvider(payment).get(OrderPaymentActivityViewModel.class);
        // The value stays null until the availability check answers.
        waitFor(() -> googlePay.getCanUseGooglePay().getValue() != null);
        assertFalse(googlePay.getCanUseGooglePay().getValue());
        assertEquals(View.GONE, payment.findViewById(R.id.order_payment_google_pay).getVisibility());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.order_payment_pay).getVisibility());
    }
}
