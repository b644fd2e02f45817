/*
 * Holds one process-wide reCAPTCHA tasks client. initCaptcha fetches the client asynchronously and
 * stores it, then getCaptchaToken runs a LOGIN action on it and hands the token to a callback.
 * initCaptcha must succeed before any token can be requested.
 */
package com.ce.android.base.app.util.captcha;

import android.app.Application;

import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

public class CaptchaManager {

    private static CaptchaManager instance;

    private RecaptchaTasksClient recaptchaTasksClient = null;

    private CaptchaManager() {}

    public static synchronized CaptchaManager getInstance()  {

        if (instance == null) {
            instance = new CaptchaManager();
        }
        return instance;
    }

    public void initCaptcha(Application application, String siteKey, CaptchaListener.onCaptchaInitListener listener) {
        Recaptcha.getTasksClient(application, siteKey)
                .addOnSuccessListener(recaptchaTasksClient -> {
                    // The client is stored only on success, so a failed init leaves any earlier
                    // client in place.
                    this.recaptchaTasksClient = recaptchaTasksClient;
                    listener.onCaptchaInit(true);
                })
                .addOnFailureListener(e -> {
                    listener.onCaptchaInit(false);
                    e.printStackTrace();
                });
    }

    public void getCaptchaToken(CaptchaListener.onCaptchaTokenListener listener) {
        // A local copy makes the null check and the call use the same reference. If init never
        // succeeded, no callback fires at all.
        RecaptchaTasksClient recaptchaTasksClient = this.recaptchaTasksClient;
        if (recaptchaTasksClient != null) {
            recaptchaTasksClient.executeTask(RecaptchaAction.LOGIN)
                    .addOnSuccessListener(listener::onCaptchaToken)
                    .addOnFailureListener(e -> {
                        // Failure is signalled by an empty token, not by a separate error
                        // callback.
                        listener.onCaptchaToken("");
                        e.printStackTrace();
                    });
        }
    }

    public RecaptchaTasksClient getRecaptchaTasksClient() {
        return recaptchaTasksClient;
    }
}
