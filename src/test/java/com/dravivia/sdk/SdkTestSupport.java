package com.dravivia.sdk;

import static com.ce.android.base.app.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.utility.SingleLiveEvent;

import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.function.Consumer;

/**
 * Helpers for the SDK job tests: the app's own network service, its services bound as the screens
 * bind them, LiveData answers and listener callbacks awaited on the main looper.
 */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /** A step that may throw. */
    public interface Action {
        void run() throws Exception;
    }

    public static DraviviaAplication app() {
        return DraviviaAplication.getDraviviaAplicationInstance();
    }

    public static ApiService api() {
        return DraviviaAplication.getApplicationNetworkService();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences(DraviviaAplication.PREFERENCES, Context.MODE_PRIVATE);
    }

    public static Paging page(int currentPage, int count) {
        Paging p = new Paging();
        p.setCurrentPage(currentPage);
        p.setCount(count);
        return p;
    }

    /** Binds the service as the screens do (BIND_AUTO_CREATE, LocalBinder) and returns it. */
    @SuppressWarnings("unchecked")
    public static <S extends Service> S bind(Class<S> type) throws InterruptedException {
        Intent intent = new Intent(app(), type);
        S service = Robolectric.setupService(type);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app(), type), service.onBind(intent));
        Object[] bound = new Object[1];
        app().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((LocalBinder<?>) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        waitFor(() -> bound[0] != null);
        return (S) bound[0];
    }

    /**
     * Sets a recording listener, runs the action and waits for the first callback; returns the
     * callback's name and its argument (null when it has none).
     */
    public static <L> Object[] callback(Class<L> type, Consumer<L> setListener, Action action) throws Exception {
        Object[] got = new Object[2];
        setListener.accept(type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            got[1] = args == null ? null : args[0];
            got[0] = method.getName();
            return null;
        })));
        action.run();
        waitFor(() -> got[0] != null);
        return got;
    }

    /** The first value the LiveData takes after the action (values it held before are skipped). */
    public static <T> Object await(LiveData<T> live, Action action) throws Exception {
        Object[] box = new Object[1];
        boolean[] armed = new boolean[1];
        Observer<T> observer = v -> {
            if (armed[0] && box[0] == null) box[0] = v;
        };
        live.observeForever(observer);
        armed[0] = true;
        action.run();
        waitFor(() -> box[0] != null);
        live.removeObserver(observer);
        return box[0];
    }

    private static Object unwrap(Object value) {
        return value instanceof SingleLiveEvent ? ((SingleLiveEvent<?>) value).getContentIfNotHandled() : value;
    }

    /** The result of an Either answer (unwrapping a SingleLiveEvent); fails on an error. */
    @SuppressWarnings("unchecked")
    public static <T> T left(Object answer) {
        Object either = unwrap(answer);
        if (either instanceof Either.Right) {
            Object e = ((Either.Right<?, ?>) either).getValue();
            throw new AssertionError("error answer: " + (e instanceof DraviviaException ? ((DraviviaException) e).getStatusCode()
                    + " " + ((DraviviaException) e).getErrorMessage() + ": " + ((DraviviaException) e).getErrorDescription() : e));
        }
        return (T) ((Either.Left<?, ?>) either).getValue();
    }

    /** The error of an Either answer; fails on a result. */
    @SuppressWarnings("unchecked")
    public static <T> T right(Object answer) {
        Object either = unwrap(answer);
        if (either instanceof Either.Left) throw new AssertionError("expected an error, got " + ((Either.Left<?, ?>) either).getValue());
        return (T) ((Either.Right<?, ?>) either).getValue();
    }

    /** Awaits the LiveData's answer to the action and returns its result. */
    public static <T> T result(LiveData<?> live, Action action) throws Exception {
        return left(await(live, action));
    }

    /** Awaits the LiveData's answer to the action and returns its error. */
    public static <T> T error(LiveData<?> live, Action action) throws Exception {
        return right(await(live, action));
    }
}
