/*
 * Holds typed references to the views of the activity_address_search layout: a RecyclerView, an
 * EditText, image buttons, a CardView and a no-result container with its text view. The inflate
 * overloads create the view tree and pass it to bind. bind resolves eight required children by id
 * in a fixed order and constructs the binding only when all of them are present. If any lookup
 * returns null, bind stops at that id and throws a NullPointerException carrying its resource
 * name, so a partly filled binding is never returned.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class ActivityAddressSearchBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot; it is not looked up by id, so it may carry
     * any id or none.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView addressRecyclerView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ConstraintLayout cardViewContainer;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final LinearLayout noResultContainer;

    @NonNull
    public final TextView noResultTextView;

    @NonNull
    public final EditText searchEditText;

    private ActivityAddressSearchBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView addressRecyclerView, @NonNull ImageButton backButton,
            @NonNull CardView cardView, @NonNull ConstraintLayout cardViewContainer,
            @NonNull ImageButton closeButton, @NonNull LinearLayout noResultContainer,
            @NonNull TextView noResultTextView, @NonNull EditText searchEditText) {
        this.rootView = rootView;
        this.addressRecyclerView = addressRecyclerView;
        this.backButton = backButton;
        this.cardView = cardView;
        this.cardViewContainer = cardViewContainer;
        this.closeButton = closeButton;
        this.noResultContainer = noResultContainer;
        this.noResultTextView = noResultTextView;
        this.searchEditText = searchEditText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no parent-derived layout params and is left
     * detached.
     */
    @NonNull
    public static ActivityAddressSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddressSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, so inflate returns the layout root rather
        // than the parent, which bind needs. Attaching is done through addView below, so parent
        // must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_address_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAddressSearchBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump to the shared error path below, with id
        // still set to the view that was not found. For example, if closeButton is missing, the
        // four earlier lookups succeed and the exception names closeButton's resource.
        missingId: {
            id = R.id.addressRecyclerView;
            RecyclerView addressRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (addressRecyclerView == null) {
                break missingId;
            }

            id = R.id.backButton;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.cardView;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.cardViewContainer;
            ConstraintLayout cardViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (cardViewContainer == null) {
                break missingId;
            }

            id = R.id.closeButton;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.noResultContainer;
            LinearLayout noResultContainer = ViewBindings.findChildViewById(rootView, id);
            if (noResultContainer == null) {
                break missingId;
            }

            id = R.id.noResultTextView;
            TextView noResultTextView = ViewBindings.findChildViewById(rootView, id);
            if (noResultTextView == null) {
                break missingId;
            }

            id = R.id.searchEditText;
            EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
            if (searchEditText == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ConstraintLayout; any other root type throws
            // ClassCastException here, only after all eight lookups have passed.
            return new ActivityAddressSearchBinding((ConstraintLayout) rootView, addressRecyclerView,
                    backButton, cardView, cardViewContainer, closeButton, noResultContainer,
                    noResultTextView, searchEditText);
        }
        // getResourceName turns the integer id into its package:type/entry name for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
