package com.ce.android.base.app.messages;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.DraviviaAplication;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Consumer;

import stub.server.StubServer;

/** Signs the seeded user in with tokens from the server, and reads the server's state over HTTP. */
final class MessagesTestSupport {

    static final ObjectMapper JSON = new ObjectMapper();

    private MessagesTestSupport() {
    }

    /** Starts a server on the seed as changed by {@code edit} and points the app at it. */
    static StubServer startServer(Consumer<ObjectNode> edit) throws Exception {
        return AppTestSupport.startServerAndApp(edit);
    }

    /** Gets tokens for the seeded user and writes them where the app reads its session, then restarts the app's set-up. */
    static String signIn(StubServer server) throws IOException {
        JsonNode tokens = call(server, "POST", "oauth/token", null,
                "{\"grant_type\":\"password\",\"username\":\"demo@example.com\",\"password\":\"Password1!\"}");
        DraviviaAplication app = ApplicationProvider.getApplicationContext();
        app.getSharedPreferences(DraviviaAplication.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("access_token", tokens.get("access_token").asText())
                .putString("refresh_token", tokens.get("refresh_token").asText())
                .putString("userId", tokens.get("userId").asText())
                .commit();
        app.onCreate();
        return tokens.get("access_token").asText();
    }

    /** One call to the mobile API; the token call carries the client's Basic credentials instead of a token. */
    static JsonNode call(StubServer server, String method, String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "dravivia-mobile-api/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", token != null ? "Bearer " + token
                : "Basic " + Base64.getEncoder().encodeToString("demo-client:secret".getBytes(StandardCharsets.UTF_8)));
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JSON.readTree(in);
        }
    }

    /** The server's status of the user's distributed message or offer with this message/offer id ("MSG-1", "OFF-1"). */
    static String status(StubServer server, String token, String contentId) {
        JsonNode content;
        try {
            content = call(server, "GET", "appcontent?page=1&count=100", token, null);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        for (JsonNode item : content.path("messageList").path("messages")) {
            if (contentId.equals(item.path("messageId").asText())) return item.path("status").asText();
        }
        for (JsonNode item : content.path("offerList").path("offers")) {
            if (contentId.equals(item.path("offerId").asText())) return item.path("status").asText();
        }
        return "DELETED";
    }
}
