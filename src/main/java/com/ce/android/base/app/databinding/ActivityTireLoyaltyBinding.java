/*
 * Binds the activity_tire_loyalty layout to typed fields. Both inflate methods build the view tree
 * and pass its root to bind. bind looks up each required child by ID and either returns a full
 * binding or throws, naming the missing ID. The header child is handed to
 * ActionBarTireLoyaltyBinding.bind, and the field holds the binding that call returns rather than
 * the plain view.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Holds the views of activity_tire_loyalty: the header, the background and the placeholder of
 * the tier card.
 */
public final class ActivityTireLoyaltyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ActionBarTireLoyaltyBinding actionBarLayout;

    @NonNull
    public final ImageView backgroundGradientImageView;

    @NonNull
    public final FrameLayout FragmentPlaceholder;

    private ActivityTireLoyaltyBinding(@NonNull LinearLayout rootView,
            @NonNull ActionBarTireLoyaltyBinding actionBarLayout,
            @NonNull ImageView backgroundGradientImageView, @NonNull FrameLayout FragmentPlaceholder) {
        this.rootView = rootView;
        this.actionBarLayout = actionBarLayout;
        this.backgroundGradientImageView = backgroundGradientImageView;
        this.FragmentPlaceholder = FragmentPlaceholder;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTireLoyaltyBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is attached to
        // nothing.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTireLoyaltyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only resolves the root's layout attributes; attaching is left to the next
        // step, so attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_tire_loyalty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTireLoyaltyBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so a break leaves id naming the first
        // missing view in this order.
        missingId: {
            id = R.id.action_bar_layout;
            View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionBarLayout == null) {
                break missingId;
            }
            ActionBarTireLoyaltyBinding binding_actionBarLayout = ActionBarTireLoyaltyBinding.bind(actionBarLayout);
            id = R.id.background_gradient_image_view;
            ImageView backgroundGradientImageView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundGradientImageView == null) {
                break missingId;
            }
            id = R.id.FragmentPlaceholder;
            FrameLayout FragmentPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (FragmentPlaceholder == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the given view is not a LinearLayout.
            return new ActivityTireLoyaltyBinding((LinearLayout) rootView, binding_actionBarLayout,
                    backgroundGradientImageView, FragmentPlaceholder);
        }
        // getResourceName gives the ID's package:id/name form, so the message names the absent
        // view instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
