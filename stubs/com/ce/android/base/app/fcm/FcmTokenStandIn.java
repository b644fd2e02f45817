// Stands in for the registration token of Firebase Cloud Messaging
// (FirebaseMessaging.getInstance().getToken()), which needs Firebase's registration service and
// cannot run here: one token made for this install and kept, as FCM keeps its token.
package com.ce.android.base.app.fcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.ce.android.base.app.DraviviaAplication;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FcmTokenStandIn {

    private FcmTokenStandIn() {
    }

    /** This install's token, as FirebaseMessaging's getToken() gives it. */
    public static Task<String> getToken() {
        SharedPreferences prefs = DraviviaAplication.getContext().getSharedPreferences("fcm_token_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = "fcm-" + UUID.randomUUID();
            prefs.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
