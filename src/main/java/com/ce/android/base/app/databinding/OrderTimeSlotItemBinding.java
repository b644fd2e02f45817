/*
 * Holds typed references to the views of the time-slot row layout. A caller either inflates the
 * layout through one of the inflate methods, which end in bind, or passes an already inflated root
 * straight to bind. bind resolves every child id and builds the holder only when all of them are
 * present; otherwise it throws and names the first id it could not find.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class OrderTimeSlotItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgTimeSelection;

  @NonNull
  public final FrameLayout noneAvailableTimeLayout;

  /**
   * Refers to the same object as rootView, because bind fills it by casting the root itself rather
   * than by looking up a child id.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView txtTimeSlot;

  @NonNull
  public final View viewAccessibility;

  private OrderTimeSlotItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgTimeSelection, @NonNull FrameLayout noneAvailableTimeLayout,
      @NonNull RelativeLayout rootLayout, @NonNull TextView txtTimeSlot,
      @NonNull View viewAccessibility) {
    this.rootView = rootView;
    this.imgTimeSelection = imgTimeSelection;
    this.noneAvailableTimeLayout = noneAvailableTimeLayout;
    this.rootLayout = rootLayout;
    this.txtTimeSlot = txtTimeSlot;
    this.viewAccessibility = viewAccessibility;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderTimeSlotItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to build LayoutParams from, so layout_
    // attributes on the layout's root element are not applied to the returned view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderTimeSlotItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false whatever attachToParent is, so the inflater returns the inflated root rather
    // than the parent, while the parent still supplies layout parameters. Attaching is done by
    // hand below, and a null parent with attachToParent true fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.order_time_slot_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderTimeSlotItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set to each id just before it is looked up, so when a lookup returns null and breaks
    // out of this labelled block, the code after the block knows which view was missing.
    missingId: {
      id = R.id.img_time_selection;
      ImageView imgTimeSelection = ViewBindings.findChildViewById(rootView, id);
      if (imgTimeSelection == null) {
        break missingId;
      }

      id = R.id.none_available_time_layout;
      FrameLayout noneAvailableTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (noneAvailableTimeLayout == null) {
        break missingId;
      }

      // This cast runs before the txt_time_slot and view_accessibility lookups, so a root that is
      // not a RelativeLayout throws ClassCastException before those ids are checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.txt_time_slot;
      TextView txtTimeSlot = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeSlot == null) {
        break missingId;
      }

      id = R.id.view_accessibility;
      View viewAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (viewAccessibility == null) {
        break missingId;
      }

      return new OrderTimeSlotItemBinding((RelativeLayout) rootView, imgTimeSelection,
          noneAvailableTimeLayout, rootLayout, txtTimeSlot, viewAccessibility);
    }
    // getResourceName returns a package:type/entry string, so a missing txt_time_slot gives a
    // message ending in :id/txt_time_slot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
