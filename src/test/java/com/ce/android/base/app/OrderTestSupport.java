package com.ce.android.base.app;

import static com.ce.android.base.app.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stub.server.StubServer;

/**
 * Helpers for the ordering tests: calls to the replacement server for set-up and checks, the seed
 * user signed in as the app keeps a session, screens launched from the intents the app sends, and
 * lookups of the views and dialogs a user would see.
 */
public final class OrderTestSupport {
    static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private OrderTestSupport() {
    }

    /** A call to the server (a path under dravivia-mobile-api/, or from the root when it starts with /); the answer's JSON, an error reply too. */
    static JsonNode call(StubServer server, String method, String path, String body, String bearer) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + (path.startsWith("/") ? path.substring(1) : "dravivia-mobile-api/" + path)).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("CLIENTID", "demo-client");
        if (bearer != null) c.setRequestProperty("Authorization", "Bearer " + bearer);
        if (body != null) {
            c.setDoOutput(true);
            boolean form = body.startsWith("grant_type");
            c.setRequestProperty("Content-Type", form ? "application/x-www-form-urlencoded" : "application/json");
            if (form) c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("demo-client:".getBytes(StandardCharsets.UTF_8)));
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return JSON.readTree(bytes.toByteArray());
    }

    /** Signs the seed user in with the server and keeps the session as the app does; the access token. */
    static String signIn(StubServer server) throws Exception {
        JsonNode token = call(server, "POST", "oauth/token", "grant_type=password&username=demo%40example.com&password=Password1%21&scope=read%20write", null);
        AuthenticationResponse session = new AuthenticationResponse();
        session.setAccessToken(token.path("accessToken").asText(token.path("access_token").asText()));
        session.setRefreshToken(token.path("refreshToken").asText(token.path("refresh_token").asText()));
        session.setUserId(token.path("userId").asText());
        DraviviaAplication.getDraviviaAplicationInstance().processAuthenticationSuccess(session);
        return session.getAccessToken();
    }

    /** A store as the server describes it. */
    static Store store(StubServer server, String storeId) throws Exception {
        return JSON.treeToValue(call(server, "GET", "locationsdetail/" + storeId, null, null), Store.class);
    }

    /** Places a paid ASAP pickup order of the signed-in user at a store with the given item lines (JSON objects). */
    static JsonNode placeOrder(StubServer server, String token, String storeId, String... items) throws Exception {
        String orderId = call(server, "PUT", "orders", "{\"clientId\":\"demo-client\",\"locationId\":\"" + storeId
                + "\",\"orderType\":\"PICKUP\",\"requestedFulfillTime\":\"\"}", token).path("orderId").asText();
        for (String item : items) call(server, "PUT", "orders/" + orderId + "/orderitems", item, token);
        String tx = call(server, "POST", "orders/" + orderId + "/preparepayment", "{\"paymentType\":\"CREDIT_CARD\",\"paymentToken\":\"tok_4242\"}", token)
                .path("incentiviotxid").asText();
        return call(server, "POST", "orders/" + orderId + "/makepayment", "{\"incentiviotxid\":\"" + tx + "\"}", token);
    }

    static JsonNode order(StubServer server, String orderId) throws Exception {
        return call(server, "GET", "orders/" + orderId, null, null);
    }

    static <A extends Activity> A launch(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the activity starts, waiting for it. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The first visible view under root showing exactly this text. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until a visible view with this text is on the screen, and returns it. */
    static View awaitText(Activity activity, String text) throws InterruptedException {
        View[] found = new View[1];
        try {
            waitFor(() -> (found[0] = withText(activity.getWindow().getDecorView(), text)) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" among " + texts(activity.getWindow().getDecorView(), new ArrayList<>()));
        }
        return found[0];
    }

    private static List<String> texts(View root, List<String> into) {
        if (root.getVisibility() != View.VISIBLE) return into;
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) into.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts(((ViewGroup) root).getChildAt(i), into);
        }
        return into;
    }

    /** The row (the view's parent of the given depth) holding this text. */
    static View rowOf(View view, int depth) {
        View row = view;
        for (int i = 0; i < depth; i++) row = (View) row.getParent();
        return row;
    }

    /** The fragments of the activity (and of its fragments) of this type. */
    static <F extends Fragment> List<F> fragments(FragmentActivity activity, Class<F> type) {
        List<F> found = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), type, found);
        return found;
    }

    private static <F extends Fragment> void collect(FragmentManager manager, Class<F> type, List<F> found) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) found.add(type.cast(f));
            collect(f.getChildFragmentManager(), type, found);
        }
    }

    /** The app's alert dialog once it is up. */
    static DialogFragment awaitAlert(FragmentActivity activity) throws InterruptedException {
        DialogFragment[] alert = new DialogFragment[1];
        waitFor(() -> {
            for (DialogFragment d : fragments(activity, DialogFragment.class)) {
                if ("custom_alert_dialog".equals(d.getTag()) && d.getDialog() != null && d.getDialog().isShowing()) alert[0] = d;
            }
            return alert[0] != null;
        });
        return alert[0];
    }

    static String alertMessage(DialogFragment alert) {
        return ((TextView) alert.getDialog().findViewById(R.id.custom_alert_dialog_message)).getText().toString();
    }

    /** Presses the alert's right-hand (positive) or left-hand button. */
    static void pressAlert(DialogFragment alert, boolean positive) {
        alert.getDialog().findViewById(positive ? R.id.custom_alert_dialog_positive_button : R.id.custom_alert_dialog_negative_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
