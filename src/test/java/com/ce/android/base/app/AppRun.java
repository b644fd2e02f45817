/*
 * Writes the server address into the preferences the tests also use and runs the app's onCreate
 * again so its set-up reads them, then starts StarterActivity. Up to five times it waits for the
 * current screen to start another activity and builds that activity from the captured intent. The
 * walk stops early when a screen starts nothing within waitFor's ten seconds, and the texts of the
 * last screen reached are printed.
 */
package com.ce.android.base.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ce.android.base.app.activity.StarterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against a running server (-Dserver.url=...): launches the
 * launcher activity, follows the screens it opens and prints the texts each shows. Not a test:
 * the README's run command starts it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        DraviviaAplication app = ApplicationProvider.getApplicationContext();
        // Without a server.url property the app is pointed at port 8080 on the loopback address.
        app.getSharedPreferences(DraviviaAplication.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("app_environment", "Other")
                .putString("dynamic_environment_base_url", System.getProperty("server.url", "http://127.0.0.1:8080/"))
                .commit();
        app.onCreate();
        Activity activity = Robolectric.buildActivity(StarterActivity.class).setup().get();
        for (int screen = 0; screen < 5; screen++) {
            Activity current = activity;
            // A one-element array lets the waiting lambda hand back the intent, since a lambda can
            // only capture effectively final locals.
            Intent[] next = new Intent[1];
            try {
                AppTestSupport.waitFor(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
            } catch (AssertionError timedOut) {
                // A timeout means this screen opened nothing more, so the current activity is the
                // one printed.
                break;
            }
            activity = Robolectric.buildActivity(classOf(next[0]), next[0]).setup().get();
            AppTestSupport.waitFor(() -> true);
            Thread.sleep(1000);
            AppTestSupport.waitFor(() -> true);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void print(View view) {
        // Views that are invisible or gone are skipped, together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth first and in child order, so the texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
