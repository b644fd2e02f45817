package com.ce.android.base.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.ce.android.base.app.util.CustomProgressDialog;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stub.server.StubServer;

/**
 * Test helpers: the replacement server on a free loopback port, the app pointed at it through its
 * own environment settings, calls to it, a user signed in, and waiting for answers that arrive on
 * the main looper.
 */
public final class AppTestSupport {

    /** The seeded user. */
    public static final String EMAIL = "demo@example.com", PASSWORD = "Password1!";
    private static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private AppTestSupport() {
    }

    /** Starts a server and restarts the app's set-up against it (app_environment = Other). */
    public static StubServer startServerAndApp() throws Exception {
        return startServerAndApp(new StubServer());
    }

    /** The same, on the seed data as changed by {@code edit}. */
    public static StubServer startServerAndApp(Consumer<ObjectNode> edit) throws Exception {
        ObjectMapper json = new ObjectMapper();
        ObjectNode seed = (ObjectNode) json.readTree(new File("stubs/server/seed.json"));
        edit.accept(seed);
        Path seedFile = Files.createTempFile("seed", ".json");
        json.writeValue(seedFile.toFile(), seed);
        return startServerAndApp(new StubServer(seedFile));
    }

    private static StubServer startServerAndApp(StubServer server) throws Exception {
        forgetProgressDialog();
        server.start(0);
        DraviviaAplication app = ApplicationProvider.getApplicationContext();
        // The Facebook SDK binds Google's advertising id service and waits on a background thread until it
        // connects; a device without that service refuses the bind, as here, so no thread is left waiting.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        app.getSharedPreferences(DraviviaAplication.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("app_environment", "Other")
                .putString("dynamic_environment_base_url", server.baseUrl())
                .commit();
        app.onCreate();
        return server;
    }

    /**
     * Drops the progress dialog an earlier test left up: it is a process-wide singleton, and its
     * activity's window went with that test's looper.
     */
    public static void forgetProgressDialog() throws ReflectiveOperationException {
        Field dialog = CustomProgressDialog.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(CustomProgressDialog.getInstance(), null);
    }

    /**
     * One call to the server (a path under dravivia-mobile-api/, or from the root when it starts
     * with "/") as the user of the access token, or with the client's credentials when there is
     * none; a JSON body, or a form when it is not JSON. The answer's JSON, an error's too.
     */
    public static JsonNode call(StubServer server, String method, String path, String body, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + (path.startsWith("/") ? path.substring(1) : "dravivia-mobile-api/" + path)).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", token != null ? "Bearer " + token
                : "Basic " + Base64.getEncoder().encodeToString("demo-client:".getBytes(StandardCharsets.UTF_8)));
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

    /** The server's answer to a password grant: the tokens, or the error. */
    public static JsonNode token(StubServer server, String email, String password) throws IOException {
        return call(server, "POST", "oauth/token", "grant_type=password&username=" + URLEncoder.encode(email, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8") + "&scope=read%20write", null);
    }

    /** Signs the user in with the server and gives the app that session, as a sign-in does; returns the access token. */
    public static String signIn(StubServer server, String email, String password) throws IOException {
        AuthenticationResponse session = JSON.treeToValue(token(server, email, password), AuthenticationResponse.class);
        DraviviaAplication.getDraviviaAplicationInstance().processAuthenticationSuccess(session);
        return session.getAccessToken();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
