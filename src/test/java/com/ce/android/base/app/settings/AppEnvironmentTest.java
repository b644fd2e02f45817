/*
 * Robolectric tests cover the app-environment screen reached from the main screen. It chooses
 * Production or Other, picks an Other server from a bottom sheet of environments the server lists,
 * and sends a test push. Saving stores the choice in shared preferences, clears the sign-in and
 * schedules a restart. Each test starts signed in through SettingsTestSupport with the
 * dynamic-environment and authentication services, then reads outcomes back from preferences, the
 * stub server's API and the shadow alarm manager. The environment list is fetched through a bound
 * service, and two tests exercise that binding across a re-pick and a recreated screen.
 */
package com.ce.android.base.app.settings;

import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.settings.SettingsTestSupport.api;
import static com.ce.android.base.app.settings.SettingsTestSupport.app;
import static com.ce.android.base.app.settings.SettingsTestSupport.idle;
import static com.ce.android.base.app.settings.SettingsTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.AppEnvActivity;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.fcm.FcmTokenStandIn;
import com.ce.android.base.app.fragment.DynamicEnvironmentsBottomSheet;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.sdk.services.dynamicenvironment.DynamicEnvironmentService;
import com.ce.sdk.services.oauth.AuthenticationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppEnvironmentTest {

    @After
    public void tearDown() {
        // The screen finishes with its progress dialog up; on a device the window goes with it, here
        // the dialog singleton would keep it into the next test.
        CustomProgressDialog.getInstance().hideProgress();
        SettingsTestSupport.server.stop();
    }

    private static AppEnvActivity openEnvironmentScreen() throws Exception {
        // Opens the screen with no saved server written beforehand.
        return environmentScreen(null).get();
    }

    /** The screen opened with {@code savedServer}, when not null, saved as the Other server. */
    private static ActivityController<AppEnvActivity> environmentScreen(String savedServer) throws Exception {
        MainActivity main = SettingsTestSupport.startSignedIn(DynamicEnvironmentService.class, AuthenticationService.class);
        // The holder is a process singleton; each test has a new Application to bind through.
        app().setServiceBindingListener(ServiceConnectionsHolder.getInstance());
        // Written before the screen opens so the screen reads it as the saved Other server.
        if (savedServer != null) prefs().edit().putString("dynamic_environment_base_url", savedServer).apply();
        main.findViewById(R.id.main_environment_button).performClick();
        // The screen is built from the intent the main screen's button started, not launched
        // directly.
        return Robolectric.buildActivity(AppEnvActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static SharedPreferences prefs() {
        // The same preferences file and mode the application uses, so reads here see the app's
        // writes.
        return app().getSharedPreferences(DraviviaAplication.PREFERENCES, Context.MODE_PRIVATE);
    }

    @Test
    public void picksAnotherServerEnvironmentLogsOutAndRestartsAgainstIt() throws Exception {
        AppEnvActivity screen = openEnvironmentScreen();
        // Other is the spinner's initial pick in this setup.
        assertEquals("Other", ((Spinner) screen.findViewById(R.id.app_spinner)).getSelectedItem());
        TextView selected = screen.findViewById(R.id.selected_environment);
        waitFor(() -> selected.getVisibility() == View.VISIBLE);
        // The shown text is the environment's name and description joined by a hyphen.
        assertEquals("Local-Stub backend on this machine", selected.getText().toString());

        screen.findViewById(R.id.other_environment_button).performClick();
        idle();
        DynamicEnvironmentsBottomSheet sheet = (DynamicEnvironmentsBottomSheet) screen.getSupportFragmentManager().findFragmentByTag("dynamic_environment_tag");
        RecyclerView rows = sheet.requireView().findViewById(R.id.dynamic_environments_recycler);
        // The seeded server lists two environments.
        assertEquals(2, rows.getAdapter().getItemCount());
        row(rows, 1).performClick();
        idle();
        assertEquals("Closed-No backend listens here", selected.getText().toString());
        ImageView unchecked = row(rows, 0).findViewById(R.id.img_time_selection);
        // One pixel of the first row's selection image is compared with a fixed colour, showing
        // that row is drawn as not picked once row 1 is.
        assertEquals(0xFFBDBDBD, ((BitmapDrawable) unchecked.getDrawable()).getBitmap().getPixel(24, 2));

        screen.findViewById(R.id.save_button).performClick();
        // Advancing the main looper by 600 ms runs work the save posts with a delay, before the
        // wait for the screen to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(screen::isFinishing);
        assertEquals("Other", prefs().getString("app_environment", null));
        assertEquals("http://127.0.0.1:9/", prefs().getString("dynamic_environment_base_url", null));
        // Saving clears the stored token, and the server then rejects the old token too.
        assertNull(prefs().getString("access_token", null));
        assertEquals("invalid_token", api("GET", "useraccounts", null).path("errorDescription").asText());
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's pending intent opens StarterActivity, which is how the app
        // restarts.
        assertEquals(StarterActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());

        StarterActivity restarted = Robolectric.buildActivity(StarterActivity.class).setup().get();
        TextView status = restarted.findViewById(R.id.starter_status_text);
        // The restarted app now points at the picked server, which nothing answers, so it reports
        // it cannot reach the server.
        waitFor(() -> status.getText().toString().startsWith("We could not reach the server."));
    }

    @Test
    public void sendsATestPushThenSwitchesToProduction() throws Exception {
        AppEnvActivity screen = openEnvironmentScreen();
        waitFor(() -> screen.findViewById(R.id.selected_environment).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.trigger_button).performClick();
        waitFor(() -> {
            try {
                // The test push lands as the first message in app content; checked exceptions from
                // api are rethrown as AssertionError because the lambda cannot throw them.
                return api("GET", "appcontent", null).path("messageList").path("messages").path(0).path("title").asText()
                        .equals("This is a test push notification.");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertFalse(FcmTokenStandIn.getToken().getResult().isEmpty());

        Spinner spinner = screen.findViewById(R.id.app_spinner);
        // Position 0 is Production, as the value saved below shows, and choosing it hides the
        // Other button.
        spinner.setSelection(0);
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.other_environment_button).getVisibility());
        screen.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(screen::isFinishing);
        assertEquals("Production", prefs().getString("app_environment", null));
        // Saving Production removes the saved Other server rather than keeping it.
        assertFalse(prefs().contains("dynamic_environment_base_url"));
    }

    /** Other, then Production, then Other again while the service is still bound: the list comes again. */
    @Test
    public void pickingOtherAgainFetchesTheListAgain() throws Exception {
        AppEnvActivity screen = openEnvironmentScreen();
        View other = screen.findViewById(R.id.other_environment_button);
        waitFor(() -> other.getVisibility() == View.VISIBLE);
        Spinner spinner = screen.findViewById(R.id.app_spinner);
        spinner.setSelection(0);
        idle();
        assertEquals(View.GONE, other.getVisibility());
        // On a device, binding a connection that is still bound brings no new onServiceConnected; the test plays that.
        shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), DynamicEnvironmentService.class));
        // Back to Other; the wait below passes only if the list is fetched again over the
        // still-bound connection.
        spinner.setSelection(3);
        idle();
        waitFor(() -> other.getVisibility() == View.VISIBLE && !CustomProgressDialog.getInstance().isShowingProgress());
    }

    /** A saved server the list no longer holds: nothing is picked, and saving Other keeps that server. */
    @Test
    public void savingOtherKeepsASavedServerTheListNoLongerHolds() throws Exception {
        // The saved server is written before opening, and the list the server returns does not
        // hold it.
        AppEnvActivity screen = environmentScreen("http://127.0.0.1:1/").get();
        waitFor(() -> !CustomProgressDialog.getInstance().isShowingProgress());
        // With nothing picked, the Other button stays hidden, yet the saved server survives the
        // save.
        assertEquals(View.GONE, screen.findViewById(R.id.other_environment_button).getVisibility());
        screen.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(screen::isFinishing);
        assertEquals("Other", prefs().getString("app_environment", null));
        assertEquals("http://127.0.0.1:1/", prefs().getString("dynamic_environment_base_url", null));
    }

    /** The environment sheet recreated by the system still lists the environments, and a pick reaches the screen. */
    @Test
    public void theEnvironmentSheetSurvivesRecreation() throws Exception {
        ActivityController<AppEnvActivity> controller = environmentScreen(null);
        waitFor(() -> controller.get().findViewById(R.id.selected_environment).getVisibility() == View.VISIBLE);
        controller.get().findViewById(R.id.other_environment_button).performClick();
        idle();
        // Recreated while the environment sheet is showing.
        AppEnvActivity screen = controller.recreate().get();
        TextView selected = screen.findViewById(R.id.selected_environment);
        waitFor(() -> selected.getVisibility() == View.VISIBLE && !CustomProgressDialog.getInstance().isShowingProgress());
        DynamicEnvironmentsBottomSheet sheet = (DynamicEnvironmentsBottomSheet) screen.getSupportFragmentManager().findFragmentByTag("dynamic_environment_tag");
        RecyclerView rows = sheet.requireView().findViewById(R.id.dynamic_environments_recycler);
        row(rows, 1).performClick();
        // Read before the looper runs again: a late answer to the screen's own fetch sets the saved one back.
        assertEquals("Closed-No backend listens here", selected.getText().toString());
    }

    /** No saved server and no environment listed: the screen opens with nothing to pick. */
    @Test
    public void anEmptyListWithNoSavedServerLeavesNothingToPick() throws Exception {
        // Seeded with an empty dynamicEnvironments array; stored in SettingsTestSupport.server so
        // tearDown stops it.
        SettingsTestSupport.server = AppTestSupport.startServerAndApp(seed -> seed.putArray("dynamicEnvironments"));
        SettingsTestSupport.provide(DynamicEnvironmentService.class);
        // The saved server is removed so the screen has neither a saved nor a listed environment.
        prefs().edit().remove("dynamic_environment_base_url").apply();
        // Built directly, without the main screen or a sign-in.
        AppEnvActivity screen = Robolectric.buildActivity(AppEnvActivity.class).setup().get();
        assertEquals("Other", ((Spinner) screen.findViewById(R.id.app_spinner)).getSelectedItem());
        waitFor(() -> !CustomProgressDialog.getInstance().isShowingProgress());
        assertEquals(View.GONE, screen.findViewById(R.id.other_environment_button).getVisibility());
    }
}
