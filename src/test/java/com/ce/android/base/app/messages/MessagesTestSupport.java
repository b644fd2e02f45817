package com.ce.android.base.app.messages;

import com.ce.android.base.app.AppTestSupport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.function.Consumer;

import stub.server.StubServer;

/** Starts the server on an edited seed, and reads the server's state over HTTP. */
final class MessagesTestSupport {

    static final ObjectMapper JSON = new ObjectMapper();

    private MessagesTestSupport() {
    }

    /** Starts a server on the seed as changed by {@code edit} and points the app at it. */
    static StubServer startServer(Consumer<ObjectNode> edit) throws Exception {
        return AppTestSupport.startServerAndApp(edit);
    }

    /** The server's status of the user's distributed message or offer with this message/offer id ("MSG-1", "OFF-1"). */
    static String status(StubServer server, String token, String contentId) {
        JsonNode content;
        try {
            content = AppTestSupport.call(server, "GET", "appcontent?page=1&count=100", null, token);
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
