package com.ce.android.base.app.giftcards;

import static com.ce.android.base.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.fasterxml.jackson.databind.JsonNode;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * Helpers for the gift card tests: the demo user signed in (the token prefs the SDK reads), the
 * config loaded by the launcher, the SDK's bound services reachable, screens followed as the app
 * opens them, and the server asked what it now holds.
 */
final class GiftCardTestSupport {
    private static StubServer server;

    private GiftCardTestSupport() {
    }

    static DraviviaAplication app() {
        return DraviviaAplication.getDraviviaAplicationInstance();
    }

    /** Starts the server, signs the demo user in and loads the config as the launcher does. */
    static StubServer startSignedIn(Class<?>... services) throws Exception {
        server = AppTestSupport.startServerAndApp();
        AppTestSupport.signIn(server, AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        ActivityController<StarterActivity> starter = Robolectric.buildActivity(StarterActivity.class).setup();
        waitFor(() -> shadowOf(starter.get()).getNextStartedActivity() != null);
        for (Class<?> type : services) provide(type.asSubclass(Service.class));
        return server;
    }

    /** Lets bindService reach the service, as the system would. */
    private static void provide(Class<? extends Service> type) {
        Intent intent = new Intent(app(), type);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app(), type),
                Robolectric.setupService(type).onBind(intent));
    }

    /** Turns scan to pay off in the loaded config, as a brand without it has. */
    static void withoutScanToPay() {
        app().getAppConfigs().getClientConfig().setScanToPay(null);
    }

    /** Calls the server as the signed-in user (JSON body) and returns its answer. */
    static JsonNode api(String method, String path, String json) throws Exception {
        String token = app().getSharedPreferences(DraviviaAplication.PREFERENCES, Context.MODE_PRIVATE).getString("access_token", "");
        return AppTestSupport.call(server, method, path, json, token);
    }

    /** The user's payment instruments of one type on the server. */
    static List<JsonNode> instruments(String paymentType) throws Exception {
        List<JsonNode> found = new ArrayList<>();
        api("GET", "paymentinstruments", null).path("paymentInstruments").forEach(i -> {
            if (paymentType.equals(i.path("paymentType").asText())) found.add(i);
        });
        return found;
    }

    /** Saves a Visa card for the user on the server. */
    static void saveCreditCard() throws Exception {
        api("POST", "paymentinstruments", "{\"paymentToken\":\"4111111111111111\",\"cardType\":\"visa\",\"expirationMonth\":12,\"expirationYear\":2030}");
    }

    /** Waits for the screen the activity opens next and starts it with the same intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The screen the activity opened for a result, started with the same intent as its caller's result target. */
    static <T extends Activity> T forResult(Activity from, Class<T> type) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, started.intent).setup().get();
        shadowOf(activity).setCallingActivity(from.getComponentName());
        return activity;
    }

    /** Hands the finished screen's result back to the screen that opened it. */
    static void returnResult(Activity from, Activity finished) {
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** The shown fragment of that type, once it is up. */
    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> (found[0] = activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).filter(Fragment::isResumed).findFirst().orElse(null)) != null);
        return type.cast(found[0]);
    }

    /** The message of the alert the screen shows. */
    static String alert(FragmentActivity activity) throws Exception {
        return text(fragment(activity, CustomAlertDialog.class).requireView(), R.id.custom_alert_dialog_message);
    }

    /** The row at that position of a list, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
