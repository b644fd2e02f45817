package com.ce.android.base.app.settings;

import static com.ce.android.base.app.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.StarterActivity;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import stub.server.StubServer;

/** The server with the demo user signed in, the home screen reached through the launcher, and server calls as that user. */
final class SettingsTestSupport {

    static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    static StubServer server;
    private static String token;

    private SettingsTestSupport() {
    }

    static DraviviaAplication app() {
        return DraviviaAplication.getDraviviaAplicationInstance();
    }

    /** Starts the server, signs the demo user in with tokens from it and opens the home screen as the launcher does. */
    static MainActivity startSignedIn(Class<?>... boundServices) throws Exception {
        server = AppTestSupport.startServerAndApp();
        JsonNode tokens = call("POST", "oauth/token", "grant_type=password&username=demo%40example.com&password="
                + URLEncoder.encode("Password1!", "UTF-8"), "Basic " + Base64.getEncoder().encodeToString("demo-client:".getBytes()));
        token = tokens.path("accessToken").asText();
        app().processAuthenticationSuccess(JSON.treeToValue(tokens, AuthenticationResponse.class));
        for (Class<?> type : boundServices) provide(type.asSubclass(Service.class));
        ActivityController<StarterActivity> starter = Robolectric.buildActivity(StarterActivity.class).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(starter.get()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** Lets bindService reach the service, as the system would. */
    static void provide(Class<? extends Service> type) {
        Intent intent = new Intent(app(), type);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app(), type),
                Robolectric.setupService(type).onBind(intent));
    }

    /**
     * Calls the server as the signed-in user (JSON body or none) and returns its answer, or its error
     * body; a path starting with "/" is taken from the server's root, others from the mobile API.
     */
    static JsonNode api(String method, String path, String json) throws Exception {
        return call(method, path, json, "Bearer " + token);
    }

    private static JsonNode call(String method, String path, String body, String authorization) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + (path.startsWith("/") ? path.substring(1) : "dravivia-mobile-api/" + path)).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", authorization);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("{") || body.startsWith("[") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JSON.readTree(in);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out, so lists have their rows. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The message of the alert dialog the screen shows, or null. */
    static String alertMessage(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("custom_alert_dialog");
        return dialog == null || dialog.getView() == null ? null
                : ((TextView) dialog.getView().findViewById(R.id.custom_alert_dialog_message)).getText().toString();
    }
}
