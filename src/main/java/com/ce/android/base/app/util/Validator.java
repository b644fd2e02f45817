package com.ce.android.base.app.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks of what users type into the sign-up, settings, guest and password forms.
 */
public final class Validator {

    /** At least 8 characters with a capital, a small letter, a digit and a symbol. */
    private static final Pattern STRONG_PASSWORD =
            Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[^A-Za-z\\d\\s]).{8,}$");
    /** A US ZIP code (12345 or 12345-6789) or a Canadian postal code (A1A 1A1). */
    private static final Pattern POSTAL_CODE =
            Pattern.compile("^(\\d{5}(-\\d{4})?|[A-Za-z]\\d[A-Za-z] ?\\d[A-Za-z]\\d)$");
    private static final int MIN_PASSWORD_LENGTH = 6;

    private Validator() {
    }

    /** Null, empty or only spaces. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** A valid e-mail address without a '+' (sub-addresses are not accepted at sign-up). */
    public static boolean isValidEmailWithPlusSignNotAllowed(String email) {
        return isValidEmail(email) && !email.contains("+");
    }

    /** Long enough and without spaces; {@link #isValidPasswordPattern} is the stronger rule. */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH && !password.matches(".*\\s.*");
    }

    public static boolean isValidPasswordPattern(String password) {
        return password != null && STRONG_PASSWORD.matcher(password).matches();
    }

    public static boolean isValidPostalCode(String postalCode) {
        return postalCode != null && POSTAL_CODE.matcher(postalCode.trim()).matches();
    }

    /** Not longer than {@code maxLength} characters. */
    public static boolean isValidZipCode(String zipCode, int maxLength) {
        return zipCode != null && zipCode.trim().length() <= maxLength;
    }
}
