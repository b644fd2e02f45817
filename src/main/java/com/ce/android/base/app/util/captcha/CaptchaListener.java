/*
 * Callbacks that report whether captcha setup succeeded and deliver a token string, which is empty
 * on failure.
 */
package com.ce.android.base.app.util.captcha;

public interface CaptchaListener {

    interface onCaptchaInitListener {
        void onCaptchaInit(boolean status);
    }

    interface onCaptchaTokenListener {
        void onCaptchaToken(String token);
    }

}
