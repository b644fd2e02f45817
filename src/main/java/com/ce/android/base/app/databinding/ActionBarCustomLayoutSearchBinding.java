/*
 * Binds the views of the action_bar_custom_layout_search layout to typed fields, so callers can
 * reach them without repeated lookups. Either inflate overload produces the root view and hands it
 * to bind. bind looks up each required child by id, wraps the nested search bar in its own binding
 * and then builds the instance. A missing child ends in a NullPointerException naming the id that
 * failed. Once built, all fields are final and point at views inside the same tree that getRoot
 * returns.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class ActionBarCustomLayoutSearchBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout actionBar;

    @NonNull
    public final ImageButton actionBarBackImageButton;

    /**
     * Same object as rootView: bind casts the root itself rather than looking it up, because
     * findChildViewById only searches the views below the root.
     */
    @NonNull
    public final ConstraintLayout actionBarLayoutMaterial;

    @NonNull
    public final TextView actionBarTitle;

    @NonNull
    public final ImageButton config;

    @NonNull
    public final TextView orderCartItemCount;

    /**
     * Binding for the subtree whose root has the id search_bar, built by passing that view to
     * LocationSearchBarBinding.bind.
     */
    @NonNull
    public final LocationSearchBarBinding searchBar;

    @NonNull
    public final ImageButton searchIcon;

    private ActionBarCustomLayoutSearchBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout actionBar, @NonNull ImageButton actionBarBackImageButton,
            @NonNull ConstraintLayout actionBarLayoutMaterial, @NonNull TextView actionBarTitle,
            @NonNull ImageButton config, @NonNull TextView orderCartItemCount,
            @NonNull LocationSearchBarBinding searchBar, @NonNull ImageButton searchIcon) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.actionBarBackImageButton = actionBarBackImageButton;
        this.actionBarLayoutMaterial = actionBarLayoutMaterial;
        this.actionBarTitle = actionBarTitle;
        this.config = config;
        this.orderCartItemCount = orderCartItemCount;
        this.searchBar = searchBar;
        this.searchIcon = searchIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActionBarCustomLayoutSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false, so the parent only supplies layout params, then adds the
     * view explicitly when attachToParent is true; parent must then be non-null or addView throws.
     */
    @NonNull
    public static ActionBarCustomLayoutSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.action_bar_custom_layout_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionBarCustomLayoutSearchBinding bind(@NonNull View rootView) {
        // Always holds the id being looked up, so after any break it names the first missing view
        // in lookup order. For example, if action_bar_title is absent, the first two lookups pass
        // and the message ends with its resource name, of the form package:id/action_bar_title.
        int id;
        missingId: {
            id = R.id.action_bar;
            ConstraintLayout actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }

            id = R.id.action_bar_back_image_button;
            ImageButton actionBarBackImageButton = ViewBindings.findChildViewById(rootView, id);
            if (actionBarBackImageButton == null) {
                break missingId;
            }

            // No null check is needed because this is the root itself; the cast fails with
            // ClassCastException if the root is not a ConstraintLayout.
            ConstraintLayout actionBarLayoutMaterial = (ConstraintLayout) rootView;

            id = R.id.action_bar_title;
            TextView actionBarTitle = ViewBindings.findChildViewById(rootView, id);
            if (actionBarTitle == null) {
                break missingId;
            }

            id = R.id.config;
            ImageButton config = ViewBindings.findChildViewById(rootView, id);
            if (config == null) {
                break missingId;
            }

            id = R.id.order_cart_item_count;
            TextView orderCartItemCount = ViewBindings.findChildViewById(rootView, id);
            if (orderCartItemCount == null) {
                break missingId;
            }

            id = R.id.search_bar;
            View searchBar = ViewBindings.findChildViewById(rootView, id);
            if (searchBar == null) {
                break missingId;
            }
            LocationSearchBarBinding bindingSearchBar = LocationSearchBarBinding.bind(searchBar);

            id = R.id.search_icon;
            ImageButton searchIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }

            return new ActionBarCustomLayoutSearchBinding((ConstraintLayout) rootView, actionBar,
                    actionBarBackImageButton, actionBarLayoutMaterial, actionBarTitle, config,
                    orderCartItemCount, bindingSearchBar, searchIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
