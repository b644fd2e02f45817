// Stands in for com.google.android.recaptcha.RecaptchaAction of reCAPTCHA Enterprise for Android,
// which is not served here: the action a token is asked for.
package com.google.android.recaptcha;

public final class RecaptchaAction {

    public static final RecaptchaAction LOGIN = new RecaptchaAction("login");

    private final String action;

    private RecaptchaAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
