/*
 * Exercises the profile settings screen of a signed-in MainActivity against the stub server. The
 * tests load the user's fields and edit them through text fields, a gender list dialog, a date
 * sheet, an allergies sheet and switches. They then save and read the server's useraccounts or
 * devices answers to confirm what changed. They also check the field errors and the alert dialog
 * shown when input is refused. The helpers read views through the main field, so startSignedIn
 * must assign it before openProfile or any helper is called.
 */
package com.ce.android.base.app.settings;

import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.settings.SettingsTestSupport.alertMessage;
import static com.ce.android.base.app.settings.SettingsTestSupport.api;
import static com.ce.android.base.app.settings.SettingsTestSupport.app;
import static com.ce.android.base.app.settings.SettingsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.fcm.FcmTokenStandIn;
import com.ce.android.base.app.fragment.HomeFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsGeneralTest {

    private MainActivity main;

    @After
    public void tearDown() {
        SettingsTestSupport.server.stop();
    }

    /**
     * The test waits until settingsRootView both exists and is visible, because idling after the
     * click alone may not leave the fields shown.
     */
    private void openProfile() throws InterruptedException {
        main.findViewById(R.id.main_profile_button).performClick();
        idle();
        waitFor(() -> main.findViewById(R.id.settingsRootView) != null && main.findViewById(R.id.settingsRootView).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((TextView) main.findViewById(id)).setText(value);
    }

    private String error(int id) {
        CharSequence e = ((TextView) main.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Idles first so the sheet opened by the preceding click is registered in the fragment
     * manager; the lookup by tag gives null if none was shown.
     */
    private DialogFragment sheet(String tag) {
        idle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void editsTheProfileSavesItAndShowsItAgain() throws Exception {
        main = SettingsTestSupport.startSignedIn();
        openProfile();
        assertEquals("Dana", text(R.id.firstName));
        assertEquals("demo@example.com", text(R.id.email));
        assertEquals("(217) 555-0123", text(R.id.phone_number));
        assertEquals("Female", text(R.id.settings_fragment_edit_text_gender));
        // The date of birth is shown as month and day only.
        assertEquals("April 12", text(R.id.dob));
        assertEquals("62701", text(R.id.settings_postal_code_value));
        assertTrue(((Switch) main.findViewById(R.id.switch_eml_mkt)).isChecked());

        type(R.id.firstName, "Danielle");
        type(R.id.phone_number, "2175550199");
        main.findViewById(R.id.settings_fragment_edit_text_gender).performClick();
        ListView genders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 picks the second entry, which the later checks show is stored as MALE and
        // displayed as Male.
        genders.performItemClick(null, 1, 1);
        main.findViewById(R.id.dob).performClick();
        View dob = sheet("select_dob_fragment").requireView();
        ((DatePicker) dob.findViewById(R.id.select_dob_date_picker)).updateDate(1991, 5, 20);
        dob.findViewById(R.id.select_dob_done_button).performClick();
        main.findViewById(R.id.edit_allergies_sett).performClick();
        View allergies = sheet("allergies_dietary_bottom_sheet").requireView();
        ((CheckBox) ((LinearLayout) allergies.findViewById(R.id.allergies_dietary_options)).getChildAt(2)).setChecked(true);
        allergies.findViewById(R.id.allergies_dietary_done_button).performClick();
        idle();
        ((Switch) main.findViewById(R.id.switch_eml_mkt)).setChecked(false);
        main.findViewById(R.id.saveButton).performClick();

        // HomeFragment in main_container shows the save finished and the screen closed before the
        // server is read.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);
        assertEquals(main.getString(R.string.message_user_account_update_success), ShadowToast.getTextOfLatestToast());
        JsonNode profile = api("GET", "useraccounts", null);
        assertEquals("Danielle", profile.path("firstName").asText());
        assertEquals("2175550199", profile.path("phoneNumber").asText());
        assertEquals("MALE", profile.path("gender").asText());
        assertEquals("1991-06-20", profile.path("dateOfBirth").asText());
        assertEquals("GLUTEN", profile.path("extendedAttributes").path("ALLERGIES").asText());
        // The switch is stored as the text FALSE under extendedAttributes.
        assertEquals("FALSE", profile.path("extendedAttributes").path("EMAIL_OPT_IN").asText());

        // Reopening checks that the screen shows each saved value again, including the switch left
        // off.
        openProfile();
        assertEquals("Danielle", text(R.id.firstName));
        assertEquals("Male", text(R.id.settings_fragment_edit_text_gender));
        assertEquals("June 20", text(R.id.dob));
        assertEquals("Gluten", text(R.id.edit_allergies_sett));
        assertFalse(((Switch) main.findViewById(R.id.switch_eml_mkt)).isChecked());
    }

    @Test
    public void fieldRulesAndTheServersReasonForARefusal() throws Exception {
        main = SettingsTestSupport.startSignedIn();
        openProfile();
        // A blank name, an email without a domain, a five-digit phone number and an eleven-digit
        // postal code each get their own field error from one save.
        type(R.id.firstName, " ");
        type(R.id.email, "dana@");
        type(R.id.phone_number, "21755");
        type(R.id.settings_postal_code_value, "12345678901");
        main.findViewById(R.id.saveButton).performClick();
        assertEquals(main.getString(R.string.first_name_empty_error), error(R.id.firstName));
        assertEquals(main.getString(R.string.email_invalid_error), error(R.id.email));
        assertEquals(main.getString(R.string.phone_number_invalid_error), error(R.id.phone_number));
        assertEquals(main.getString(R.string.postal_code_validation_error), error(R.id.settings_postal_code_value));

        type(R.id.firstName, "Dana");
        // An empty phone number passes where a short one failed.
        type(R.id.phone_number, "");
        type(R.id.settings_postal_code_value, "62701");
        type(R.id.email, "taken@example.com");
        // A second account with this email is created on the server, so the save passes the field
        // checks and is refused by the server. The server's reason appears in the alert.
        api("POST", "/dravivia-user-domain/clients/demo-client/useraccounts", "{\"email\":\"taken@example.com\",\"password\":\"Password1!\"}");
        main.findViewById(R.id.saveButton).performClick();
        waitFor(() -> "Another account already uses taken@example.com.".equals(alertMessage(main)));
        // After the refusal, the stored email is unchanged.
        assertEquals("demo@example.com", api("GET", "useraccounts", null).path("email").asText());
    }

    @Test
    public void pushSwitchRegistersAndUnregistersThisDevice() throws Exception {
        main = SettingsTestSupport.startSignedIn();
        openProfile();
        Switch push = main.findViewById(R.id.pushNotification);
        // Push starts switched off for this sign-in.
        assertFalse(push.isChecked());

        push.performClick();
        // Turning it on registers the device, which the test waits for through the registered flag
        // before checking the enabled preference.
        waitFor(() -> CommonUtils.getBooleanPreference(app(), "gcmRegisteredWithServer"));
        assertTrue(app().getSharedPreferences("myPreference", 0).getBoolean("isGCMEnabled", false));

        push.performClick();
        waitFor(() -> !CommonUtils.getBooleanPreference(app(), "gcmRegisteredWithServer"));
        // Deleting this token on the server now answers NOT_FOUND, which shows that switching off
        // already removed the registration.
        assertEquals("NOT_FOUND", api("DELETE", "devices/" + FcmTokenStandIn.getToken().getResult(), null).path("errorMessage").asText());
        // No alert is shown, so unregistering raised no error.
        assertNull(alertMessage(main));
    }
}
