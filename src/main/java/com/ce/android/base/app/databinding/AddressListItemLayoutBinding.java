/*
 * Binds the address list item layout, a LinearLayout root holding two TextViews, one for the
 * primary and one for the secondary address line. inflate builds the tree and hands the root to
 * bind. bind looks up both views, returning a binding or throwing a NullPointerException that
 * names the first missing id.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class AddressListItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView primaryAddressTextView;

  @NonNull
  public final TextView secondaryAddressTextView;

  /**
   * Private, so only bind creates instances, and it does so only after both text views have been
   * found.
   */
  private AddressListItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView primaryAddressTextView, @NonNull TextView secondaryAddressTextView) {
    this.rootView = rootView;
    this.primaryAddressTextView = primaryAddressTextView;
    this.secondaryAddressTextView = secondaryAddressTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the item root; parent, if given, only supplies
    // LayoutParams unless attachToParent adds the view below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.address_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressListItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.primaryAddressTextView;
      TextView primaryAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (primaryAddressTextView == null) {
        break missingId;
      }

      id = R.id.secondaryAddressTextView;
      TextView secondaryAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryAddressTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or a ClassCastException is thrown
      // instead of the missing-view exception.
      return new AddressListItemLayoutBinding((LinearLayout) rootView, primaryAddressTextView,
          secondaryAddressTextView);
    }
    // Example: if secondaryAddressTextView is absent, the first lookup succeeds, id is left at
    // R.id.secondaryAddressTextView, and the message ends with id/secondaryAddressTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
