/*
 * Binds the views of one inflated action-bar layout. inflate builds the layout unattached and
 * optionally adds it to the parent. bind looks up the two required children by id, checking them
 * in order, and throws a NullPointerException naming the first id that is missing. The layout's
 * root doubles as one of the bound fields.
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

/**
 * Holds the views of action_bar_custom_layout_material: the back button and the title of the
 * screens' own action bar.
 */
public final class ActionBarCustomLayoutMaterialBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton actionBarBackImageButton;

    /**
     * This is the same object as the one getRoot returns, not a separate child view.
     */
    @NonNull
    public final ConstraintLayout actionBarLayoutMaterial;

    @NonNull
    public final TextView actionBarTitle;

    private ActionBarCustomLayoutMaterialBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton actionBarBackImageButton,
            @NonNull ConstraintLayout actionBarLayoutMaterial, @NonNull TextView actionBarTitle) {
        this.rootView = rootView;
        this.actionBarBackImageButton = actionBarBackImageButton;
        this.actionBarLayoutMaterial = actionBarLayoutMaterial;
        this.actionBarTitle = actionBarTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActionBarCustomLayoutMaterialBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no LayoutParams from a parent; the caller must add it
        // somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActionBarCustomLayoutMaterialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and adding by hand keeps root as the layout's own
        // view, since inflating with true returns the parent, which bind could not use.
        View root = inflater.inflate(R.layout.action_bar_custom_layout_material, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionBarCustomLayoutMaterialBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before its null check, so after a break, id names the view that was
        // missing.
        missingId: {
            id = R.id.action_bar_back_image_button;
            // findChildViewById is generic, so no cast is written; a view of another type under
            // this id fails at this assignment with ClassCastException.
            ImageButton actionBarBackImageButton = ViewBindings.findChildViewById(rootView, id);
            if (actionBarBackImageButton == null) {
                break missingId;
            }

            // The root itself: an <include> may give it another id, so it is not looked up.
            ConstraintLayout actionBarLayoutMaterial = (ConstraintLayout) rootView;

            id = R.id.action_bar_title;
            TextView actionBarTitle = ViewBindings.findChildViewById(rootView, id);
            if (actionBarTitle == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ActionBarCustomLayoutMaterialBinding((ConstraintLayout) rootView,
                    actionBarBackImageButton, actionBarLayoutMaterial, actionBarTitle);
        }
        // getResourceName gives the id's full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
