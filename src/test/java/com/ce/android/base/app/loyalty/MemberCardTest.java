/*
 * Drives the member card bottom sheet that is opened from the loyalty screen's bottom bar. The
 * tests cover entering and saving a card number on an editable-card brand, showing a number the
 * server already holds, the loading dialog closing when there is none, and closing the sheet while
 * code drawing is still pending. Each test starts the stub server and signs in before any screen
 * opens. Editable-card tests swap in a test brand before the loyalty screen is built, so that the
 * screen reads those settings.
 */
package com.ce.android.base.app.loyalty;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.call;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.loyalty.LoyaltyTestSupport.idle;
import static com.ce.android.base.app.loyalty.LoyaltyTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MemberCardTest {

    private StubServer server;
    /**
     * The bearer token from sign-in, which the save test uses to read the account back from the
     * stub server directly.
     */
    private String token;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void memberEntersSavesEditsAndCancelsTheCardNumber() throws Exception {
        MainActivity main = openEditableCardEntry();
        View card = openCard(main);
        // Blocks until the entry form is shown, which on this brand happens once the card lookup
        // has finished without a number.
        waitFor(() -> card.findViewById(R.id.fragment_loyalty_card_linear_layout_enter_card_number).getVisibility() == View.VISIBLE);

        // An empty field must be rejected with a toast before any request is sent.
        card.findViewById(R.id.saveButton).performClick();
        assertEquals("Please enter your member card number.", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.fragment_loyalty_card_enter_card_edit_text)).setText(" LC-777 ");
        card.findViewById(R.id.saveButton).performClick();
        waitFor(() -> "LC-777".equals(text(card, R.id.fragment_loyalty_card_display_barcode_id)));
        assertEquals(View.VISIBLE, card.findViewById(R.id.fragment_loyalty_card_linear_layout_display_card_number).getVisibility());
        assertNotNull(((ImageView) card.findViewById(R.id.fragment_loyalty_card_display_car_qr_code_image)).getDrawable());
        // Reads the loyalty account from the server, which proves the number was saved there and
        // not only shown locally.
        assertEquals("LC-777", call(server, "GET", "loyaltyaccounts", null, token).path("externalId").asText());

        // Edit returns to the entry form with the saved number prefilled, and cancel dismisses the
        // whole sheet, so no fragment remains under its tag.
        card.findViewById(R.id.fragment_loyalty_card_display_card_edit_button).performClick();
        assertEquals("LC-777", text(card, R.id.fragment_loyalty_card_enter_card_edit_text));
        card.findViewById(R.id.link_to_cancel).performClick();
        idle();
        assertNull(sheet(main));
    }

    @Test
    public void theCardNumberTheServerHoldsIsShownAsACodeThatCannotBeEdited() throws Exception {
        // Seeds the first user's externalId, so the card opens straight to the display state on
        // the default, non-editable brand.
        server = LoyaltyTestSupport.start(seed -> ((ObjectNode) seed.path("users").get(0)).put("externalId", "LC-12345"));
        signIn(server, EMAIL, PASSWORD);
        MainActivity main = LoyaltyTestSupport.openLoyalty();
        View card = openCard(main);
        waitFor(() -> "LC-12345".equals(text(card, R.id.fragment_loyalty_card_display_barcode_id)));
        assertEquals(View.GONE, card.findViewById(R.id.fragment_loyalty_card_display_card_edit_button).getVisibility());
        // The progress dialog is a shared singleton, so the test checks that the card lookup hid
        // it again.
        assertFalse(CustomProgressDialog.getInstance().isShowingProgress());
        card.findViewById(R.id.fragment_loyalty_card_display_card_done_button).performClick();
        idle();
        assertNull(sheet(main));
    }

    @Test
    public void withoutACardNumberOnTheServerTheLoadingDialogStillCloses() throws Exception {
        server = LoyaltyTestSupport.start(seed -> { });
        signIn(server, EMAIL, PASSWORD);
        View card = openCard(LoyaltyTestSupport.openLoyalty());
        // The pause lets the lookup on other threads finish; idle() then runs the main-thread
        // callbacks they posted before the dialog state is checked.
        Thread.sleep(1000);
        idle();
        assertFalse(CustomProgressDialog.getInstance().isShowingProgress());
        assertEquals(View.GONE, card.findViewById(R.id.fragment_loyalty_card_linear_layout_display_card_number).getVisibility());
    }

    @Test
    public void closingTheCardWhileItsCodeIsStillDrawnDoesNotCrash() throws Exception {
        MainActivity main = openEditableCardEntry();
        View card = openCard(main);
        waitFor(() -> card.findViewById(R.id.fragment_loyalty_card_linear_layout_enter_card_number).getVisibility() == View.VISIBLE);
        List<Runnable> drawing = new ArrayList<>();
        // Saved AsyncTask work is held in this list instead of running, so the code image stays
        // undrawn while the sheet is dismissed; running it afterwards must neither crash on the
        // detached view nor leave the dialog showing.
        ShadowPausedAsyncTask.overrideExecutor(drawing::add);
        ((EditText) card.findViewById(R.id.fragment_loyalty_card_enter_card_edit_text)).setText("LC-777");
        card.findViewById(R.id.saveButton).performClick();
        // Waits for the save to queue the drawing task, so the close below happens while that task
        // is still pending.
        waitFor(() -> !drawing.isEmpty());
        card.findViewById(R.id.fragment_loyalty_card_display_card_done_button).performClick();
        idle();
        assertNull(sheet(main));

        drawing.forEach(Runnable::run);
        idle();
        assertFalse(CustomProgressDialog.getInstance().isShowingProgress());
    }

    /** Signs the demo user in on a brand whose member card id is entered and edited, and opens the rewards. */
    private MainActivity openEditableCardEntry() throws Exception {
        server = LoyaltyTestSupport.start(seed -> { });
        token = signIn(server, EMAIL, PASSWORD);
        // The brand must be replaced after the app is started and before openLoyalty, since the
        // loyalty screen reads the card mode and the editable flag as it is built.
        LoyaltyTestSupport.Brand brand = LoyaltyTestSupport.brand();
        brand.memberCardMode = IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID;
        brand.barCodeEditable = true;
        return LoyaltyTestSupport.openLoyalty();
    }

    /** Taps the loyalty screen's bottom bar and returns the member card it opens. */
    private static View openCard(MainActivity main) {
        main.findViewById(R.id.view_bottom_action).performClick();
        idle();
        // requireView throws if the sheet did not open or has no view yet, so the test fails at
        // this point.
        return sheet(main).requireView();
    }

    private static Fragment sheet(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("cardBottomSheetFragment");
    }
}
