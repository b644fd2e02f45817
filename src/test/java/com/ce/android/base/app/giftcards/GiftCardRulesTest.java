/*
 * Tests for the gift card screens, run under Robolectric against a stub server with the demo user
 * signed in. The screens covered are the card view, the add-card sheet, the amount picker, the
 * payment screen and the send-a-gift-card form. Each test drives the views through the support
 * helpers, whose clicks idle the main looper, then checks what the user would see: alert and toast
 * text, field errors, the error label and whether the payment button is enabled. Where money could
 * move, a test also checks the balance the server reports or the amount extra handed to the next
 * screen.
 */
package com.ce.android.base.app.giftcards;

import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.alert;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.api;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.click;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.forResult;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.fragment;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.returnResult;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.text;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.type;
import static com.ce.android.base.app.giftcards.GiftCardTestSupport.withoutScanToPay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.GiftCardViewActivity;
import com.ce.android.base.app.activity.OrderPaymentActivity;
import com.ce.android.base.app.activity.SendGiftCardFormActivity;
import com.ce.android.base.app.fragment.AddGiftCardFragmentBottomSheet;
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * The rules the gift card jobs rest on: the server's own error text shown, a cancelled payment,
 * and the send-a-gift-card form's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardRulesTest {

    /**
     * Each test gets a new server from setUp, and tearDown stops it so the next test starts from a
     * fresh one.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = GiftCardTestSupport.startSignedIn();
        // This has to run after startSignedIn, because the launcher loads the config that this
        // clears scan to pay from.
        withoutScanToPay();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The view is built through the full lifecycle with the default-card extra set to true, so it
     * loads the user's default gift card from the server.
     */
    private GiftCardViewActivity openDefaultCard() {
        return Robolectric.buildActivity(GiftCardViewActivity.class,
                new Intent().putExtra(GiftCardViewActivity.EXTRA_KEY_IS_DEFAULT_CARD, true)).setup().get();
    }

    @Test
    public void serverErrorsAreShownInTheServersWords() throws Exception {
        GiftCardViewActivity view = openDefaultCard();
        // Waiting for the loaded balance makes sure the screen has its card before any button is
        // pressed.
        waitFor(() -> text(view, R.id.tv_balance_value).equals("$50.00"));
        click(view, R.id.gift_card_btn_add_card);
        AddGiftCardFragmentBottomSheet sheet = fragment(view, AddGiftCardFragmentBottomSheet.class);
        type(sheet.requireView(), R.id.add_gift_card_number, "6000000000000001");
        type(sheet.requireView(), R.id.add_gift_card_pin, "0000");
        click(sheet.requireView(), R.id.add_gift_card_button);
        // alert waits until a CustomAlertDialog is resumed, then reads its message view, so this
        // text must match the server's error word for word.
        assertEquals("We couldn't find a gift card with that number and PIN.", alert(view));

        // This stores a default instrument straight on the server. A fresh card view then has to
        // show the server's own message for that card in its alert.
        api("POST", "giftcard/paymentinstruments", "{\"paymentToken\":\"6000000000000009\",\"cardSecurityCode\":\"9999\",\"default\":true}");
        assertEquals("This gift card is not active. Please contact support.", alert(openDefaultCard()));
    }

    @Test
    public void aCancelledPaymentAddsNothing() throws Exception {
        GiftCardViewActivity view = openDefaultCard();
        waitFor(() -> text(view, R.id.tv_balance_value).equals("$50.00"));
        click(view, R.id.btn_add_value);
        GiftCardPurchaseFragment amounts = fragment(view, GiftCardPurchaseFragment.class);
        // An empty custom amount must show the error label and must not leave the screen. Only the
        // later amount of 20 opens the payment screen for a result.
        type(amounts.requireView(), R.id.gift_card_purchase_custom_amount, "");
        click(amounts.requireView(), R.id.gift_card_purchase_ok);
        assertEquals(View.VISIBLE, amounts.requireView().findViewById(R.id.gift_card_purchase_error).getVisibility());
        type(amounts.requireView(), R.id.gift_card_purchase_custom_amount, "20");
        click(amounts.requireView(), R.id.gift_card_purchase_ok);
        OrderPaymentActivity payment = forResult(view, OrderPaymentActivity.class);
        // Going back from the payment screen leaves its result unset, and returnResult hands that
        // result code back to the card view as the system would.
        click(payment, R.id.action_bar_back_image_button);
        returnResult(view, payment);
        assertEquals("The payment was canceled.", ShadowToast.getTextOfLatestToast());
        // The server still reports the balance of 50.00 from before the payment was cancelled, so
        // cancelling charged nothing.
        assertEquals("50.00", api("GET", "mygiftcard?sourceType=MOBILE", null).path("cardAccountBalance").asText());
    }

    @Test
    public void sendFormChecksEachField() throws Exception {
        SendGiftCardFormActivity form = Robolectric.buildActivity(SendGiftCardFormActivity.class).setup().get();
        View root = form.findViewById(android.R.id.content);
        EditText from = form.findViewById(R.id.fromInputEditText), to = form.findViewById(R.id.toInputEditText);
        // Focus moves through each field while all of them are empty. The message field takes
        // focus last, so the recipient email field has also lost focus when its error is checked.
        from.requestFocus();
        to.requestFocus();
        form.findViewById(R.id.recipientEmailInputEditText).requestFocus();
        form.findViewById(R.id.messageInputEditText).requestFocus();
        assertEquals("Please enter your name.", String.valueOf(from.getError()));
        assertEquals("Please enter the recipient's name.", String.valueOf(to.getError()));
        assertEquals("Please enter an email address.",
                String.valueOf(((EditText) form.findViewById(R.id.recipientEmailInputEditText)).getError()));

        // Focus leaves the from field again after a name is typed, which must clear its error.
        type(root, R.id.fromInputEditText, "Dana");
        from.requestFocus();
        to.requestFocus();
        assertNull(from.getError());
        // An amount of 60000 is above the cap, so the form shows the limit message and keeps
        // payment disabled.
        enterCustomAmount(form, "60000");
        assertEquals("The amount can be at most $500.", text(form, R.id.amountErrorTextView));
        assertFalse(form.findViewById(R.id.paymentButton).isEnabled());
    }

    @Test
    public void aCustomAmountOverTheMaximumStaysRefusedWhenAnotherFieldChanges() throws Exception {
        SendGiftCardFormActivity form = Robolectric.buildActivity(SendGiftCardFormActivity.class).setup().get();
        View root = form.findViewById(android.R.id.content);
        type(root, R.id.toInputEditText, "Sam");
        type(root, R.id.recipientEmailInputEditText, "sam@example.com");
        // The too-large amount goes in before the last required field is filled. Filling that
        // field must not re-enable payment.
        enterCustomAmount(form, "60000");
        type(root, R.id.fromInputEditText, "Dana");
        assertFalse(form.findViewById(R.id.paymentButton).isEnabled());
    }

    @Test
    public void aCustomAmountGoesToThePaymentStepToTheCent() throws Exception {
        SendGiftCardFormActivity form = Robolectric.buildActivity(SendGiftCardFormActivity.class).setup().get();
        View root = form.findViewById(android.R.id.content);
        type(root, R.id.fromInputEditText, "Dana");
        type(root, R.id.toInputEditText, "Sam");
        type(root, R.id.recipientEmailInputEditText, "sam@example.com");
        enterCustomAmount(form, "8.03");
        click(form, R.id.paymentButton);
        Intent payment = shadowOf(form).getNextStartedActivity();
        // The typed 8.03 must arrive as exactly 8030 in the extra, 1000 times the typed amount
        // with nothing lost to rounding.
        assertEquals(8030, payment.getIntExtra(SendGiftCardFormActivity.amountExtra, 0));
    }

    @Test
    public void aClearedCustomAmountIsRefusedAsZero() throws Exception {
        SendGiftCardFormActivity form = Robolectric.buildActivity(SendGiftCardFormActivity.class).setup().get();
        // Clearing the text and pressing Done must count as an amount of zero, not be skipped.
        enterCustomAmount(form, "");
        assertEquals("Please enter an amount greater than zero.", text(form, R.id.amountErrorTextView));
        assertFalse(form.findViewById(R.id.paymentButton).isEnabled());
    }

    /** Opens the custom amount, enters the text and presses Done. */
    private static void enterCustomAmount(SendGiftCardFormActivity form, String amount) {
        // The click helper idles the main looper, so the custom amount field is shown before it is
        // looked up and filled.
        click(form, R.id.text_view_layout_custom_amount_selection_custom);
        EditText custom = form.findViewById(R.id.edit_text_layout_custom_amount_selection_custom);
        custom.setText(amount);
        custom.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}
