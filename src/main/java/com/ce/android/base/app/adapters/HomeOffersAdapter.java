package com.ce.android.base.app.adapters;

/**
 * The offers row of the home and loyalty screens: how a row shows its offers, and a home offer.
 */
public final class HomeOffersAdapter {

    private HomeOffersAdapter() {
    }

    /** Where an offers row is shown; the loyalty screens dim their offers while the user has no points. */
    public enum ViewMode {
        VIEW_LOYALTY
    }

    /** An offer of the home screen's row. */
    public static class HomeOffersItem {
    }
}
