/*
 * Tests two app utilities under Robolectric using the real application object. The first test
 * follows a sign-in result from processAuthenticationSuccess into the private preferences file,
 * through a repeated onCreate that rebuilds the session and the SDK context from those
 * preferences, and out again through clearLoginCredentials. The second test drives
 * NumberTextWatcher on a live EditText and checks AllergiesDietaryUtil's formatting of stored and
 * selected allergy lists.
 */
package com.ce.android.base.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.ce.android.base.app.DraviviaAplication;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BrandAndSessionTest {

    @Test
    public void sessionIsStoredWhereTheSdkReadsItSurvivesARestartAndIsCleared() {
        DraviviaAplication app = ApplicationProvider.getApplicationContext();
        AuthenticationResponse response = new AuthenticationResponse();
        response.setAccessToken("access-1");
        response.setRefreshToken("refresh-1");
        response.setUserId("user-1");
        app.processAuthenticationSuccess(response);
        // The file name and the three keys must match what onCreate reads back below, or the
        // restored session would be empty.
        SharedPreferences prefs = app.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
        assertEquals("access-1", prefs.getString("access_token", null));
        assertEquals("refresh-1", prefs.getString("refresh_token", null));
        assertEquals("user-1", prefs.getString("userId", null));

        // Calling onCreate again simulates a restart, so the session and the SDK access token can
        // only come from the preferences written above.
        app.onCreate();
        assertEquals("access-1", app.getAuthenticationSession().getAccessToken());
        assertEquals("access-1", SDKContext.getContextInstance().getAccessToken());

        CommonUtils.clearLoginCredentials(app, false);
        assertNull(app.getAuthenticationSession());
        assertNull(prefs.getString("access_token", null));
        assertTrue(app.isServerAuthSessionCleared());
    }

    @Test
    public void amountFieldReadsDigitsAsCentsAndStoredPreferencesKeepTheirSpelling() {
        Context context = ApplicationProvider.getApplicationContext();
        EditText amount = new EditText(context);
        // A one-element array lets the lambda record the last value it was given, because a
        // captured local must be effectively final.
        String[] told = new String[1];
        amount.addTextChangedListener(new NumberTextWatcher(amount, "$,##0.00", value -> told[0] = value));
        // Digits are read as cents: 1234567 / 100 = 12345.67, and the pattern then adds the dollar
        // sign and the thousands comma.
        amount.setText("1234567");
        assertEquals("$12,345.67", amount.getText().toString());
        assertEquals("$12,345.67", told[0]);

        AllergiesDietaryUtil util = new AllergiesDietaryUtil(context);
        util.generatePreferenceData(AllergiesDietaryUtil.OPTION_VIEW_ALL);
        util.setExtendAttrUserAllergies("DAIRY, TREE NUTS");
        EditText allergies = new EditText(context);
        util.updateEditTextViews(allergies, null);
        // Stored values arrive in upper case and are shown with each word capitalised, so DAIRY,
        // TREE NUTS becomes Dairy, Tree Nuts.
        assertEquals("Dairy, Tree Nuts", allergies.getText().toString());
        util.setSelectedAllegeList(Arrays.asList("Soy"));
        util.updateEditTextViews(AllergiesDietaryUtil.OPTION_ALLERGIES, allergies, null);
        assertEquals("Soy", util.getEditString(AllergiesDietaryUtil.OPTION_ALLERGIES, allergies, null));
    }
}
