/*
 * Holds static setup and view helpers for the account tests, on a class that cannot be
 * instantiated. registerServices gives Robolectric each listed SDK service's binder, so the
 * screens' bindService calls connect. startApp runs the launcher and returns the intent it starts.
 * The alert helpers find the dialog fragment by the tag custom_alert_dialog, and the view helpers
 * find a view by id under a root, then click it, type into it or read its error. brandWith swaps
 * the app's brand field for a proxy, and createAccount posts an account to the stub server.
 */
package com.ce.android.base.app.auth;

import static com.ce.android.base.app.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.ce.sdk.services.oauth.ResendCodeService;
import com.ce.sdk.services.oauth.SocialLoginService;
import com.ce.sdk.services.oauth.VerifyAccountService;
import com.ce.sdk.services.giftcard.GiftCardService;
import com.ce.sdk.services.user.UpdatePasswordService;
import com.ce.sdk.services.user.UserManagementService;
import com.ce.sdk.services.user.UserSignUpService;

import org.robolectric.Robolectric;

import java.io.IOException;

import stub.server.StubServer;

/** Helpers of the account tests: the bound services, the launcher's start, alerts, accounts on the server. */
final class AuthTestSupport {

    private AuthTestSupport() {
    }

    /** Lets the screens bind the SDK's services as Android would (BIND_AUTO_CREATE, LocalBinder). */
    static void registerServices() {
        // Each service is created with Robolectric.setupService. Its onBind result is registered
        // for an intent naming that class, so a bindService with a matching intent gets this
        // binder back.
        for (Class<? extends Service> type : java.util.Arrays.asList(AuthenticationService.class, SocialLoginService.class,
                ResendCodeService.class, VerifyAccountService.class, UserSignUpService.class, UpdatePasswordService.class,
                UserManagementService.class, GiftCardService.class)) {
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), type);
            Service service = Robolectric.setupService(type);
            shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                    .setComponentNameAndServiceForBindServiceForIntent(intent,
                            new ComponentName(ApplicationProvider.getApplicationContext(), type), service.onBind(intent));
        }
    }

    /** Runs the launcher until it opens its first screen (the web app config is then loaded); returns that intent. */
    static Intent startApp() throws InterruptedException {
        Activity starter = Robolectric.buildActivity(StarterActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The lambda stores the next started intent in the array. getNextStartedActivity returns
        // null until the launcher starts its first screen.
        waitFor(() -> (next[0] = shadowOf(starter).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The message of the alert the activity shows, or null. */
    static String alertMessage(FragmentActivity activity) {
        Fragment alert = activity.getSupportFragmentManager().findFragmentByTag("custom_alert_dialog");
        // Returns null when no fragment has the tag (instanceof is false for null), when the
        // fragment is not a DialogFragment, or before its view exists, so callers can poll on this
        // method.
        if (!(alert instanceof DialogFragment) || alert.getView() == null) {
            return null;
        }
        return ((TextView) alert.getView().findViewById(R.id.custom_alert_dialog_message)).getText().toString();
    }

    static void waitForAlert(FragmentActivity activity) throws InterruptedException {
        waitFor(() -> alertMessage(activity) != null);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static CharSequence error(View root, int id) {
        return ((TextView) root.findViewById(id)).getError();
    }

    /** Gives the app's brand another answer for one of its settings (e.g. getLoginFlow). */
    static void brandWith(String setting, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = DraviviaAplication.class.getDeclaredField("brand");
        field.setAccessible(true);
        DraviviaAplication app = DraviviaAplication.getDraviviaAplicationInstance();
        IBrandProperties brand = (IBrandProperties) field.get(app);
        // On the new brand, any call whose method name equals setting returns value, whatever its
        // arguments. Every other call goes to the brand that was in place before. Calling
        // brandWith again wraps this proxy, so earlier overrides stay in force.
        field.set(app, java.lang.reflect.Proxy.newProxyInstance(IBrandProperties.class.getClassLoader(), new Class<?>[]{IBrandProperties.class},
                (proxy, method, args) -> method.getName().equals(setting) ? value : method.invoke(brand, args)));
    }

    /** Creates an account on the server as a sign-up does (unverified while the config asks for a code). */
    static void createAccount(StubServer server, String email, String password) throws IOException {
        // Posts through AppTestSupport.call with no token; the first name is always Nora.
        AppTestSupport.call(server, "POST", "/dravivia-user-domain/clients/demo-client/useraccounts",
                "{\"email\":\"" + email + "\",\"password\":\"" + password + "\",\"firstName\":\"Nora\"}", null);
    }
}
