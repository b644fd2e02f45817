/*
 * Drives the saved-addresses screen of a signed-in MainActivity against the stub server, checking
 * each change both in the list and in the server's deliveryaddresses answer. Addresses are added
 * and edited through a dialog form. The form's address field starts AddressSearchActivity for a
 * result, and searchAddress plays both sides of that exchange: it builds the search screen from
 * the started intent, then passes that screen's result back to main. Tests also change server
 * state directly through api to set up an empty list, an address saved beforehand, and a deletion
 * made behind the screen's back.
 */
package com.ce.android.base.app.settings;

import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.settings.SettingsTestSupport.alertMessage;
import static com.ce.android.base.app.settings.SettingsTestSupport.api;
import static com.ce.android.base.app.settings.SettingsTestSupport.idle;
import static com.ce.android.base.app.settings.SettingsTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.AddressSearchActivity;
import com.ce.android.base.app.activity.MainActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAddressTest {

    /**
     * These fields are set by openAddresses or by the test itself. The helpers below read them, so
     * a test that skips this fails on null.
     */
    private MainActivity main;
    private RecyclerView list;

    @After
    public void tearDown() {
        SettingsTestSupport.server.stop();
    }

    /**
     * idle runs the main-thread work posted by the click, so the addresses view exists before
     * recycler_address is looked up. The list may still be unfilled, so callers wait on its
     * adapter.
     */
    private void openAddresses() throws Exception {
        main = SettingsTestSupport.startSignedIn();
        main.findViewById(R.id.main_addresses_button).performClick();
        idle();
        list = main.findViewById(R.id.recycler_address);
    }

    /**
     * Returns the latest dialog Robolectric saw shown, which is the form only when this click
     * opened one.
     */
    private Dialog openForm(View button) {
        button.performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Searches the address as the user does: the search screen opens from the form, the picked place comes back to it. */
    private void searchAddress(Dialog form, String query, String place) {
        form.findViewById(R.id.layout_address).performClick();
        // Peeking, rather than taking, keeps the request recorded. receiveResult later needs this
        // same intent to deliver the result to it.
        Intent search = shadowOf(main).peekNextStartedActivityForResult().intent;
        AddressSearchActivity screen = Robolectric.buildActivity(AddressSearchActivity.class, search).setup().get();
        ((EditText) screen.findViewById(R.id.searchEditText)).setText(query);
        idle();
        RecyclerView results = screen.findViewById(R.id.addressRecyclerView);
        View hit = row(results, 0);
        // The first result must be the expected place, so a wrong match fails here and not later
        // in the form.
        assertEquals(place, ((TextView) hit.findViewById(R.id.primaryAddressTextView)).getText().toString());
        hit.performClick();
        idle();
        // Picking a row must finish the search screen with a result; without one there is no
        // result intent to hand back.
        assertTrue(screen.isFinishing());
        // Delivers the screen's result to main as the system would for startActivityForResult,
        // then idles so the form is filled from it.
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        idle();
    }

    private static String text(Dialog form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * Returns the field's error text, or null when none is set, for comparison with string
     * resources.
     */
    private static String error(Dialog form, int id) {
        CharSequence e = ((TextView) form.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * The server's own list, used to check what was stored apart from what the screen shows.
     */
    private static JsonNode serverAddresses() throws Exception {
        return api("GET", "deliveryaddresses", null).path("deliveryAddressList");
    }

    /**
     * row measures and lays out the list first, so the view holder for that position exists.
     */
    private String rowName(int position) {
        return ((TextView) row(list, position).findViewById(R.id.settings_address_item_name)).getText().toString();
    }

    @Test
    public void addsEditsAndDeletesSavedAddresses() throws Exception {
        openAddresses();
        // The demo user starts with one address. The adapter may be null before the first load, so
        // it is checked before the count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Home", rowName(0));

        Dialog form = openForm(main.findViewById(R.id.btn_add_address));
        ((EditText) form.findViewById(R.id.edit_name_of_address)).setText("Work");
        searchAddress(form, "main spring", "100 Main Street");
        // The picked place fills the form as one comma-joined line: number, street, city, state
        // with postal code, and country.
        assertEquals("100, Main Street, Springfield, IL 62701, US", text(form, R.id.order_delivery_address_auto_complete_text_view));
        form.findViewById(R.id.btn_address_apply).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The new address comes second, after the existing one. street1 holds the house number and
        // street2 the street name, split from the picked place.
        JsonNode saved = serverAddresses().get(1);
        assertEquals("Work", saved.path("addressAlias").asText());
        assertEquals("100", saved.path("street1").asText());
        assertEquals("Main Street", saved.path("street2").asText());
        assertEquals(39.8017, saved.path("lat").asDouble(), 1e-6);

        // The edit form opens from the row's own edit button and starts filled with the saved
        // alias.
        form = openForm(row(list, 1).findViewById(R.id.settings_address_item_edit));
        assertEquals("Work", text(form, R.id.edit_name_of_address));
        ((EditText) form.findViewById(R.id.edit_name_of_address)).setText("Office");
        ((EditText) form.findViewById(R.id.edit_apartment_suite)).setText("Suite 4");
        form.findViewById(R.id.btn_address_apply).performClick();
        // The test waits on the name as well, because the count is already 2 before the edit
        // lands.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && rowName(1).equals("Office"));
        assertEquals("Suite 4", serverAddresses().get(1).path("aptSuite").asText());
        // The first address keeps its alias, so only the edited entry changed.
        assertEquals("Home", serverAddresses().get(0).path("addressAlias").asText());

        // Deleting the first row leaves the edited address, which moves to position 0.
        row(list, 0).findViewById(R.id.settings_address_item_delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Office", rowName(0));
        assertEquals(1, serverAddresses().size());
        assertEquals("Office", serverAddresses().get(0).path("addressAlias").asText());
    }

    @Test
    public void formRulesEmptyListAndServerErrors() throws Exception {
        main = SettingsTestSupport.startSignedIn();
        // The only address is removed on the server before the screen opens, so the list loads
        // empty and the empty-list text shows.
        api("DELETE", "deliveryaddresses/" + serverAddresses().get(0).path("addressId").asText(), null);
        main.findViewById(R.id.main_addresses_button).performClick();
        idle();
        list = main.findViewById(R.id.recycler_address);
        waitFor(() -> main.findViewById(R.id.txt_empty_address_list).getVisibility() == View.VISIBLE);

        Dialog form = openForm(main.findViewById(R.id.btn_add_address));
        // Applying a blank form sets errors on both the address and the name fields and leaves the
        // dialog open.
        form.findViewById(R.id.btn_address_apply).performClick();
        assertEquals(main.getString(R.string.address_is_required), error(form, R.id.order_delivery_address_auto_complete_text_view));
        assertEquals(main.getString(R.string.address_name_is_required), error(form, R.id.edit_name_of_address));
        assertTrue(form.isShowing());

        ((EditText) form.findViewById(R.id.edit_name_of_address)).setText("Capitol");
        searchAddress(form, "capitol", "Capitol Avenue");
        // This place comes without a house number, so the form shows the street number field and
        // refuses to save until it is filled.
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_street_no).getVisibility());
        form.findViewById(R.id.btn_address_apply).performClick();
        assertEquals(main.getString(R.string.street_no_is_required), error(form, R.id.edit_street_no));
        ((EditText) form.findViewById(R.id.edit_street_no)).setText("300");
        form.findViewById(R.id.btn_address_apply).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        JsonNode saved = serverAddresses().get(0);
        assertEquals("300", saved.path("street1").asText());
        assertEquals("Capitol Avenue", saved.path("street2").asText());

        // The address is deleted on the server first. The screen's own delete then gets the
        // server's refusal, which appears in the alert, and the row stays.
        api("DELETE", "deliveryaddresses/" + saved.path("addressId").asText(), null);
        row(list, 0).findViewById(R.id.settings_address_item_delete).performClick();
        waitFor(() -> "Address not found.".equals(alertMessage(main)));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** An address whose street1 is its whole street line is renamed without a street number asked for. */
    @Test
    public void editsAnAddressWhoseStreetLineHoldsItsNumber() throws Exception {
        main = SettingsTestSupport.startSignedIn();
        // The address is saved through the server before the screen opens, with the number inside
        // street1 and no street2, so the list loads it as the only entry.
        api("PUT", "save/multipledeliveryaddresses", "[{\"addressAlias\": \"Cabin\", \"street1\": \"1234 Elm Street\", \"city\": \"Springfield\","
                + " \"state\": \"IL\", \"country\": \"US\", \"postalCode\": \"62702\", \"lat\": 39.8010, \"lon\": -89.6500}]");
        main.findViewById(R.id.main_addresses_button).performClick();
        idle();
        list = main.findViewById(R.id.recycler_address);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        Dialog form = openForm(row(list, 0).findViewById(R.id.settings_address_item_edit));
        ((EditText) form.findViewById(R.id.edit_name_of_address)).setText("Lodge");
        form.findViewById(R.id.btn_address_apply).performClick();
        waitFor(() -> rowName(0).equals("Lodge"));
        // Only the alias changed; street1 still holds the whole line, and the save went through
        // without a street number being entered.
        assertEquals("1234 Elm Street", serverAddresses().get(0).path("street1").asText());
    }

    /** Clearing the query empties the results; a tap on a row before the list is laid out again is ignored. */
    @Test
    public void tapOnAResultJustAfterTheQueryIsClearedIsIgnored() throws Exception {
        openAddresses();
        Dialog form = openForm(main.findViewById(R.id.btn_add_address));
        form.findViewById(R.id.layout_address).performClick();
        Intent search = shadowOf(main).peekNextStartedActivityForResult().intent;
        AddressSearchActivity screen = Robolectric.buildActivity(AddressSearchActivity.class, search).setup().get();
        ((EditText) screen.findViewById(R.id.searchEditText)).setText("main spring");
        idle();
        RecyclerView results = screen.findViewById(R.id.addressRecyclerView);
        View hit = row(results, 0);
        assertEquals("100 Main Street", ((TextView) hit.findViewById(R.id.primaryAddressTextView)).getText().toString());
        // closeButton clears the query. The tap on the old row view follows at once, before any
        // idle.
        screen.findViewById(R.id.closeButton).performClick();
        hit.performClick();
        idle();
        // After idling, the results are empty and the screen is still open, so the stale tap
        // picked nothing.
        assertEquals(0, results.getAdapter().getItemCount());
        assertFalse(screen.isFinishing());
    }
}
