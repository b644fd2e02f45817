package com.ce.android.base.app.loyalty;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.util.brand.BrandProperties;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.Consumer;

import stub.server.StubServer;

/**
 * The loyalty tests' start: the server on an edited seed, the brand's loyalty variant, the app
 * opened from its launcher.
 */
final class LoyaltyTestSupport {

    private LoyaltyTestSupport() {
    }

    /** Starts a server on the seed as edited by {@code edit} and points the app at it. */
    static StubServer start(Consumer<ObjectNode> edit) throws Exception {
        return AppTestSupport.startServerAndApp(edit);
    }

    /** brand.xml's settings with the loyalty variants a test chooses. */
    static final class Brand extends BrandProperties {
        IBrandProperties.LoyaltyType loyaltyType;
        IBrandProperties.MemberCardMode memberCardMode;
        String mileStoneUrl;
        boolean barCodeEditable;
        IBrandProperties.OrderHistoryType orderHistoryType;

        Brand(Context context) {
            super(context);
            loyaltyType = super.getLoyaltyType();
            memberCardMode = super.getMemberCardMode();
            mileStoneUrl = super.loyaltyMileStoneDescriptionURL();
            barCodeEditable = super.isBarCodeEditable();
            orderHistoryType = super.getOrderHistoryType();
        }

        @Override public LoyaltyType getLoyaltyType() { return loyaltyType; }
        @Override public MemberCardMode getMemberCardMode() { return memberCardMode; }
        @Override public String loyaltyMileStoneDescriptionURL() { return mileStoneUrl; }
        @Override public boolean isBarCodeEditable() { return barCodeEditable; }
        @Override public OrderHistoryType getOrderHistoryType() { return orderHistoryType; }
    }

    /** Puts a {@link Brand} in the app's place of brand.xml's settings, for the test to change. */
    static Brand brand() throws Exception {
        DraviviaAplication app = DraviviaAplication.getDraviviaAplicationInstance();
        Brand brand = new Brand(app);
        Field field = DraviviaAplication.class.getDeclaredField("brand");
        field.setAccessible(true);
        field.set(app, brand);
        return brand;
    }

    /** Launches the app as a user does and returns the main screen it opens. */
    static MainActivity openMain() throws InterruptedException {
        StarterActivity starter = Robolectric.buildActivity(StarterActivity.class).setup().get();
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(starter).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** The main screen with the brand's loyalty screen opened from its rewards button. */
    static MainActivity openLoyalty() throws InterruptedException {
        MainActivity main = openMain();
        main.findViewById(R.id.main_loyalty_button).performClick();
        idle();
        return main;
    }

    static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown view under {@code root} with exactly {@code text}, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the activity shows {@code text} and returns that view. */
    static View awaitText(android.app.Activity activity, String text) throws InterruptedException {
        View[] found = new View[1];
        AppTestSupport.waitFor(() -> (found[0] = withText(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
