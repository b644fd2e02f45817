/*
 * Every event goes through track, which reads the brand switch on each call rather than once, and
 * writes one info line of the event name, a space, then space-separated key=value pairs. The
 * Context arguments are accepted but never read. Callers share the one eagerly built instance.
 */
package com.ce.android.base.app.util;

import android.content.Context;
import android.util.Log;

import com.ce.android.base.app.DraviviaAplication;
import com.dravivia.sdk.data.jackson.order.OrderOffer;
import com.dravivia.sdk.data.jackson.user.SignUpRequest;

/**
 * Stands in for the Segment analytics client: each event is written to the log, only when the
 * brand tracks Segment events.
 */
public class SegmentEvents {

    private static final String TAG = "SegmentEvents";
    /**
     * Built when the class loads, so getInstance needs no lock and always returns this same
     * object.
     */
    private static final SegmentEvents INSTANCE = new SegmentEvents();

    private SegmentEvents() {
    }

    public static SegmentEvents getInstance() {
        return INSTANCE;
    }

    public void callSignIn(Context context, String email) {
        track("Signed In", "email=" + email);
    }

    public void callSignUp(Context context, SignUpRequest request, String phoneNumber) {
        // The request must be non-null because getEmail is called unconditionally; a null phone
        // number is printed as "phone=null" by string concatenation.
        track("Signed Up", "email=" + request.getEmail() + " phone=" + phoneNumber);
    }

    public void callDeepLinkOpen(Context context) {
        // No properties, so the logged line is the event name followed by one trailing space.
        track("Deep Link Opened", "");
    }

    public void callProductListView(Context context, String listId, String category) {
        // With listId "L1" and category "Drinks" the line reads "Product List Viewed list_id=L1
        // category=Drinks".
        track("Product List Viewed", "list_id=" + listId + " category=" + category);
    }

    public void callCouponDeniedView(Context context, OrderOffer offer, String reason) {
        // The offer must be non-null; a null title or reason is printed as the text "null".
        track("Coupon Denied", "coupon_id=" + offer.getOfferId() + " coupon_name=" + offer.getTitle() + " reason=" + reason);
    }

    private void track(String event, String properties) {
        // Needs the application instance to exist, since it is fetched before the switch is read.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
            Log.i(TAG, event + " " + properties);
        }
    }
}
