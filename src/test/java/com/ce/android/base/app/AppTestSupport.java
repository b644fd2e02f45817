package com.ce.android.base.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.ce.android.base.app.util.CustomProgressDialog;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stub.server.StubServer;

/**
 * Test helpers: the replacement server on a free loopback port, the app pointed at it through its
 * own environment settings, and waiting for answers that arrive on the main looper.
 */
public final class AppTestSupport {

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
