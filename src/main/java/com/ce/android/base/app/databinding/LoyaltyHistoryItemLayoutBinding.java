/*
 * Holds typed references to the views of one loyalty history row: a root ConstraintLayout and four
 * TextViews. Both inflate overloads end in bind, which resolves every child by id and throws a
 * NullPointerException naming the first one it cannot find. So a binding exists only when all four
 * views are present.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class LoyaltyHistoryItemLayoutBinding implements ViewBinding {
  /**
   * Private and returned through getRoot, so callers get back the same ConstraintLayout that bind
   * was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView earnedOnTextView;

  @NonNull
  public final TextView expirationDateTextView;

  @NonNull
  public final TextView locationTextView;

  @NonNull
  public final TextView pointTextView;

  /**
   * Private, so bind is the only way to get an instance, which is why every public field can be
   * declared non-null.
   */
  private LoyaltyHistoryItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView earnedOnTextView, @NonNull TextView expirationDateTextView,
      @NonNull TextView locationTextView, @NonNull TextView pointTextView) {
    this.rootView = rootView;
    this.earnedOnTextView = earnedOnTextView;
    this.expirationDateTextView = expirationDateTextView;
    this.locationTextView = locationTextView;
    this.pointTextView = pointTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoyaltyHistoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout params on the root are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoyaltyHistoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it; the inflater never
    // attaches, and attachment is done by hand below, so a null parent with attachToParent true
    // fails in addView.
    View root = inflater.inflate(R.layout.loyalty_history_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoyaltyHistoryItemLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.earnedOnTextView;
      TextView earnedOnTextView = ViewBindings.findChildViewById(rootView, id);
      if (earnedOnTextView == null) {
        break missingId;
      }

      id = R.id.expirationDateTextView;
      TextView expirationDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (expirationDateTextView == null) {
        break missingId;
      }

      id = R.id.locationTextView;
      TextView locationTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationTextView == null) {
        break missingId;
      }

      id = R.id.pointTextView;
      TextView pointTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointTextView == null) {
        break missingId;
      }

      // Assumes the layout's root is a ConstraintLayout; any other root type fails here with
      // ClassCastException.
      return new LoyaltyHistoryItemLayoutBinding((ConstraintLayout) rootView, earnedOnTextView,
          expirationDateTextView, locationTextView, pointTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
