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
import com.fasterxml.jackson.databind.JsonNode;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;

/** The server with the demo user signed in, the home screen reached through the launcher, and server calls as that user. */
final class SettingsTestSupport {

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
        token = AppTestSupport.signIn(server, AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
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
        return AppTestSupport.call(server, method, path, json, token);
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
