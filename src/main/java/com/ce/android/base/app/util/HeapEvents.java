/*
 * Gives the app one shared entry point for analytics events: each public call method builds an
 * event name and a string of space-separated key=value pairs, and track checks the brand's switch
 * before logging them under one tag.
 */
package com.ce.android.base.app.util;

import android.util.Log;

import com.ce.android.base.app.DraviviaAplication;
import com.dravivia.sdk.data.jackson.order.OrderOffer;
import com.dravivia.sdk.data.jackson.user.SignUpRequest;

import java.util.Map;

/**
 * Stands in for the Heap analytics client: each event is written to the log, only when the brand
 * has Heap analytics on.
 */
public class HeapEvents {

    private static final String TAG = "HeapEvents";
    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final HeapEvents INSTANCE = new HeapEvents();

    private HeapEvents() {
    }

    public static HeapEvents getInstance() {
        return INSTANCE;
    }

    public void callSignIn(String email) {
        track("Sign In", "email=" + email);
    }

    /** {@code extraProperties} may be null. */
    public void callSignOut(String email, String userId, String reason, Map<String, String> extraProperties) {
        // A null extraProperties adds nothing; otherwise a space and the map's own toString form
        // are appended.
        track("Sign Out", "email=" + email + " user_id=" + userId + " reason=" + reason
                + (extraProperties == null ? "" : " " + extraProperties));
    }

    public void callSignUp(SignUpRequest request, String phoneNumber) {
        // The request is dereferenced directly, so callers must pass a non-null one.
        track("Sign Up", "email=" + request.getEmail() + " phone=" + phoneNumber);
    }

    public void callDeepLinkOpen() {
        track("Deep Link Open", "");
    }

    public void callProductListView(String listId, String category) {
        track("Product List View", "list_id=" + listId + " category=" + category);
    }

    public void callCouponDeniedView(OrderOffer offer, String reason) {
        track("Coupon Denied", "coupon_id=" + offer.getOfferId() + " coupon_name=" + offer.getTitle() + " reason=" + reason);
    }

    private void track(String event, String properties) {
        // The brand is looked up on every call, so the application instance must exist before any
        // event is tracked.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
            Log.i(TAG, event + " " + properties);
        }
    }
}
