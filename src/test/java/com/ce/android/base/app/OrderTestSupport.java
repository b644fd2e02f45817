package com.ce.android.base.app;

import static com.ce.android.base.app.AppTestSupport.call;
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

import com.dravivia.sdk.data.jackson.stores.Store;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * Helpers for the ordering tests: stores and orders as the replacement server holds them, screens
 * launched from the intents the app sends, and lookups of the views and dialogs a user would see.
 */
public final class OrderTestSupport {
    static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private OrderTestSupport() {
    }

    /** A store as the server describes it. */
    static Store store(StubServer server, String storeId) throws Exception {
        return JSON.treeToValue(call(server, "GET", "locationsdetail/" + storeId, null, null), Store.class);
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
