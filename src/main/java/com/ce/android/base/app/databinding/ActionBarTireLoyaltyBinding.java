/*
 * Binds the eight required child views of the tier-loyalty action bar. inflate builds the layout
 * unattached, optionally adds it to the parent, and passes the root to bind. bind looks up each
 * view by id in a fixed order. The first missing one stops the lookups and ends in a
 * NullPointerException naming its id, so the binding is either complete or not created at all.
 * There is no single-argument inflate, so callers always pass a parent, which may be null when
 * attachToParent is false.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.TireProgressBarView;

/**
 * Holds the views of action_bar_tire_loyalty: the tier screen's header with the back button,
 * title, history link, points, the bar towards the next tier and its caption.
 */
public final class ActionBarTireLoyaltyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton actionBarBackImageButton;

    @NonNull
    public final TextView actionBarTitle;

    @NonNull
    public final TextView loyaltyHistoryTextView;

    @NonNull
    public final TextView loyaltyPoints;

    @NonNull
    public final TextView nextStatusTextView;

    @NonNull
    public final LinearLayout tireDetailTextLayout;

    /**
     * A custom view type; a plain view under this id fails the typed lookup in bind.
     */
    @NonNull
    public final TireProgressBarView tireProgressBar;

    @NonNull
    public final TextView tireTextView;

    private ActionBarTireLoyaltyBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton actionBarBackImageButton, @NonNull TextView actionBarTitle,
            @NonNull TextView loyaltyHistoryTextView, @NonNull TextView loyaltyPoints,
            @NonNull TextView nextStatusTextView, @NonNull LinearLayout tireDetailTextLayout,
            @NonNull TireProgressBarView tireProgressBar, @NonNull TextView tireTextView) {
        this.rootView = rootView;
        this.actionBarBackImageButton = actionBarBackImageButton;
        this.actionBarTitle = actionBarTitle;
        this.loyaltyHistoryTextView = loyaltyHistoryTextView;
        this.loyaltyPoints = loyaltyPoints;
        this.nextStatusTextView = nextStatusTextView;
        this.tireDetailTextLayout = tireDetailTextLayout;
        this.tireProgressBar = tireProgressBar;
        this.tireTextView = tireTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActionBarTireLoyaltyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and adding by hand keeps root as the layout's own
        // view, since inflating with true returns the parent, which bind could not cast.
        View root = inflater.inflate(R.layout.action_bar_tire_loyalty, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionBarTireLoyaltyBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its null check, so after a break, id still names the view that
        // was missing.
        missingId: {
            id = R.id.action_bar_back_image_button;
            // findChildViewById is generic, so these lookups need no casts; a view of the wrong
            // type under an id fails at its assignment with ClassCastException.
            ImageButton actionBarBackImageButton = ViewBindings.findChildViewById(rootView, id);
            if (actionBarBackImageButton == null) {
                break missingId;
            }
            id = R.id.action_bar_title;
            TextView actionBarTitle = ViewBindings.findChildViewById(rootView, id);
            if (actionBarTitle == null) {
                break missingId;
            }
            id = R.id.loyalty_history_text_view;
            TextView loyaltyHistoryTextView = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyHistoryTextView == null) {
                break missingId;
            }
            id = R.id.loyalty_points;
            TextView loyaltyPoints = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyPoints == null) {
                break missingId;
            }
            id = R.id.next_status_text_view;
            TextView nextStatusTextView = ViewBindings.findChildViewById(rootView, id);
            if (nextStatusTextView == null) {
                break missingId;
            }
            // The lookups run in declaration order, so when several views are missing the message
            // names only the first: with both the history link and the points missing, it names
            // loyalty_history_text_view.
            id = R.id.tire_detail_text_layout;
            LinearLayout tireDetailTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (tireDetailTextLayout == null) {
                break missingId;
            }
            id = R.id.tire_progress_bar;
            TireProgressBarView tireProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (tireProgressBar == null) {
                break missingId;
            }
            id = R.id.tire_text_view;
            TextView tireTextView = ViewBindings.findChildViewById(rootView, id);
            if (tireTextView == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or this cast throws ClassCastException after all
            // eight lookups have passed.
            return new ActionBarTireLoyaltyBinding((LinearLayout) rootView, actionBarBackImageButton,
                    actionBarTitle, loyaltyHistoryTextView, loyaltyPoints, nextStatusTextView,
                    tireDetailTextLayout, tireProgressBar, tireTextView);
        }
        // getResourceName gives the full resource name of the missing id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
