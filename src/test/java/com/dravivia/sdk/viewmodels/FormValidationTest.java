/*
 * Checks the field rules of the send-gift-card form and the password-reset form without a server.
 * Each validation method returns whether its field passed and stores an error resource id in the
 * map from getFieldErrors; a field that passes reads null there. validateForm runs the checks
 * together and posts the outcome to getFullFormValidationStatusLiveData, and for the reset form it
 * sets which of e-mail or phone was accepted.
 */
package com.dravivia.sdk.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ce.android.base.app.DraviviaAplication;
import com.dravivia.sdk.R;
import com.dravivia.sdk.utility.OperationError;
import com.dravivia.sdk.utility.SingleLiveEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import kotlin.Pair;

/** The send-gift-card and password-reset forms' field rules (no server). */
@RunWith(RobolectricTestRunner.class)
public class FormValidationTest {

    @Test
    public void giftCardFormChecksAmountRangeNamesAndEmail() {
        // The view model is built with the app's network service, but only its validation methods
        // are called.
        SendGiftCardFormViewModel vm = new SendGiftCardFormViewModel(DraviviaAplication.getApplicationNetworkService());
        SingleLiveEvent<?>[] shown = new SingleLiveEvent<?>[1];
        // Keeps the latest error event so the e-mail check below can confirm errors are also
        // published as an OperationError.
        vm.getOperationErrorLiveData().observeForever(e -> shown[0] = e);
        // The asserts read this map after each call, so they rely on the view model updating this
        // same map in place.
        Map<String, Object> errors = vm.getFieldErrors();

        // Arguments are value, minimum and maximum. "0" gives the zero error, "4.99" falls below
        // 5, "500.01" goes above 500, and "500" passes, so the maximum is inclusive.
        assertFalse(vm.amountValidation("0", "5", "500", false));
        // The amount error is stored as a Pair whose first element is the resource id.
        assertEquals(R.string.zero_custom_amount_error_message, ((Pair<?, ?>) errors.get("amount")).getFirst());
        assertFalse(vm.amountValidation("4.99", "5", "500", false));
        assertEquals(R.string.minimum_amount_error_message, ((Pair<?, ?>) errors.get("amount")).getFirst());
        assertFalse(vm.amountValidation("500.01", "5", "500", false));
        assertEquals(R.string.maximum_amount_error_message, ((Pair<?, ?>) errors.get("amount")).getFirst());
        assertTrue(vm.amountValidation("500", "5", "500", false));
        assertNull(errors.get("amount"));

        // A name of only spaces counts as empty.
        assertFalse(vm.senderValidation("  ", false));
        assertEquals(R.string.sender_empty_error, errors.get("sender"));
        assertFalse(vm.recipientValidation("", false));
        assertEquals(R.string.receiver_empty_error, errors.get("receiver"));
        assertFalse(vm.emailValidation("", false));
        // The key is spelled "emailFiled", matching what the view model writes.
        assertEquals(R.string.empty_email_error_message, errors.get("emailFiled"));
        assertFalse(vm.emailValidation("ann @example.com", false));
        assertEquals(R.string.email_with_space_error, errors.get("emailFiled"));
        assertFalse(vm.emailValidation("ann@", false));
        assertEquals(R.string.invalid_email_error, errors.get("emailFiled"));
        // getContentIfNotHandled consumes the event, so a second read of the same event would
        // return nothing.
        assertEquals(R.string.invalid_email_error, ((OperationError) shown[0].getContentIfNotHandled()).getFieldErrors().get("emailFiled"));

        // A blank recipient alone makes the whole form invalid, though amount, sender and e-mail
        // are acceptable.
        vm.validateForm("25", "5", "500", "Ann", "", "bo@example.com");
        assertFalse(vm.getFullFormValidationStatusLiveData().getValue());
        assertEquals(R.string.invalid_email_error, errors.get("emailFiled"));
        vm.validateForm("25", "5", "500", "Ann", "Bo", "bo@example.com");
        assertTrue(vm.getFullFormValidationStatusLiveData().getValue());
    }

    @Test
    public void passwordResetFormTakesExactlyOneOfEmailOrPhone() {
        PasswordResetRequestViewModel vm = new PasswordResetRequestViewModel(DraviviaAplication.getApplicationNetworkService());
        Map<String, Object> errors = vm.getFieldErrors();

        // The reset form uses its own error resources, different from the gift-card form's.
        assertFalse(vm.emailValidation("dana @example.com", false));
        assertEquals(R.string.reset_password_email_with_space_error, errors.get("emailFiled"));
        assertFalse(vm.emailValidation("dana", false));
        assertEquals(R.string.reset_password_invalid_email_error, errors.get("emailFiled"));
        assertTrue(vm.emailValidation("dana@example.com", false));
        assertNull(errors.get("emailFiled"));
        // The seven-digit "555-0123" is refused, while the ten-digit "(217) 555-0123" with area
        // code is accepted.
        assertFalse(vm.phoneNumberValidation("555-0123", false));
        assertEquals(R.string.invalid_phone_number_error_message, errors.get("phoneNumberField"));
        assertTrue(vm.phoneNumberValidation("(217) 555-0123", false));

        // Exactly one contact must be given: e-mail alone or phone alone makes the form valid and
        // sets only that field's flag.
        vm.validateForm("dana@example.com", "");
        assertTrue(vm.isValidEmailEntered() && !vm.isValidPhoneNumberEntered() && vm.getFullFormValidationStatusLiveData().getValue());
        vm.validateForm("", "(217) 555-0123");
        assertTrue(!vm.isValidEmailEntered() && vm.isValidPhoneNumberEntered() && vm.getFullFormValidationStatusLiveData().getValue());
        // Filling both fields leaves both flags false and the form invalid, even though each value
        // passes on its own.
        vm.validateForm("dana@example.com", "2175550123");
        assertFalse(vm.isValidEmailEntered() || vm.isValidPhoneNumberEntered() || vm.getFullFormValidationStatusLiveData().getValue());
    }
}
