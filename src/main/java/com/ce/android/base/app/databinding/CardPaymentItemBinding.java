/*
 * Binds the saved payment card list row, a LinearLayout root with a divider, a card image, a tick
 * image, a progress bar and five text views. inflate produces the row and hands its root to bind.
 * bind resolves each child by id in a fixed order and passes them all to the private constructor.
 * The first id that cannot be found stops the process with a NullPointerException naming that id.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class CardPaymentItemBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns the row root as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so it offers only View methods such as visibility without a cast.
   */
  @NonNull
  public final View dividerCardPaymentItem;

  @NonNull
  public final ImageView imageViewCardPaymentItem;

  @NonNull
  public final ImageView imageViewCardPaymentItemTick;

  /**
   * A child found by id, distinct from the root: unlike the root-aliasing fields in other
   * bindings, bind searches for it beneath rootView.
   */
  @NonNull
  public final LinearLayout layoutCardPaymentItem;

  @NonNull
  public final ProgressBar progressBarCardPaymentItem;

  @NonNull
  public final TextView textViewCardPaymentItemDate;

  @NonNull
  public final TextView textViewCardPaymentItemEdit;

  @NonNull
  public final TextView textViewCardPaymentItemName;

  @NonNull
  public final TextView textViewCardPaymentItemRemove;

  @NonNull
  public final TextView textViewCardPaymentItemView;

  /**
   * Private, so every instance comes from bind and has all ten child references non-null.
   */
  private CardPaymentItemBinding(@NonNull LinearLayout rootView,
      @NonNull View dividerCardPaymentItem, @NonNull ImageView imageViewCardPaymentItem,
      @NonNull ImageView imageViewCardPaymentItemTick,
      @NonNull LinearLayout layoutCardPaymentItem,
      @NonNull ProgressBar progressBarCardPaymentItem,
      @NonNull TextView textViewCardPaymentItemDate,
      @NonNull TextView textViewCardPaymentItemEdit,
      @NonNull TextView textViewCardPaymentItemName,
      @NonNull TextView textViewCardPaymentItemRemove,
      @NonNull TextView textViewCardPaymentItemView) {
    this.rootView = rootView;
    this.dividerCardPaymentItem = dividerCardPaymentItem;
    this.imageViewCardPaymentItem = imageViewCardPaymentItem;
    this.imageViewCardPaymentItemTick = imageViewCardPaymentItemTick;
    this.layoutCardPaymentItem = layoutCardPaymentItem;
    this.progressBarCardPaymentItem = progressBarCardPaymentItem;
    this.textViewCardPaymentItemDate = textViewCardPaymentItemDate;
    this.textViewCardPaymentItemEdit = textViewCardPaymentItemEdit;
    this.textViewCardPaymentItemName = textViewCardPaymentItemName;
    this.textViewCardPaymentItemRemove = textViewCardPaymentItemRemove;
    this.textViewCardPaymentItemView = textViewCardPaymentItemView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardPaymentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardPaymentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the call returns the row itself rather than the parent; parent
    // only contributes LayoutParams unless attachToParent adds the row, in which case parent must
    // be non-null.
    View root = inflater.inflate(R.layout.card_payment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPaymentItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Lookups run in the listed order, and each one stops everything after it on failure, so at
    // most one missing id is reported per call.
    missingId: {
      id = R.id.divider_card_payment_item;
      View dividerCardPaymentItem = ViewBindings.findChildViewById(rootView, id);
      if (dividerCardPaymentItem == null) {
        break missingId;
      }

      id = R.id.image_view_card_payment_item;
      ImageView imageViewCardPaymentItem = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCardPaymentItem == null) {
        break missingId;
      }

      id = R.id.image_view_card_payment_item_tick;
      ImageView imageViewCardPaymentItemTick = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCardPaymentItemTick == null) {
        break missingId;
      }

      // The ids here all live in the same layout, so a view renamed in the XML but not here
      // surfaces as a missing-view exception at this step or a later one.
      id = R.id.layout_card_payment_item;
      LinearLayout layoutCardPaymentItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutCardPaymentItem == null) {
        break missingId;
      }

      id = R.id.progress_bar_card_payment_item;
      ProgressBar progressBarCardPaymentItem = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCardPaymentItem == null) {
        break missingId;
      }

      id = R.id.text_view_card_payment_item_date;
      TextView textViewCardPaymentItemDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewCardPaymentItemDate == null) {
        break missingId;
      }

      id = R.id.text_view_card_payment_item_edit;
      TextView textViewCardPaymentItemEdit = ViewBindings.findChildViewById(rootView, id);
      if (textViewCardPaymentItemEdit == null) {
        break missingId;
      }

      id = R.id.text_view_card_payment_item_name;
      TextView textViewCardPaymentItemName = ViewBindings.findChildViewById(rootView, id);
      if (textViewCardPaymentItemName == null) {
        break missingId;
      }

      id = R.id.text_view_card_payment_item_remove;
      TextView textViewCardPaymentItemRemove = ViewBindings.findChildViewById(rootView, id);
      if (textViewCardPaymentItemRemove == null) {
        break missingId;
      }

      id = R.id.text_view_card_payment_item_view;
      TextView textViewCardPaymentItemView = ViewBindings.findChildViewById(rootView, id);
      if (textViewCardPaymentItemView == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a LinearLayout fails with
      // ClassCastException after all ten lookups succeed.
      return new CardPaymentItemBinding((LinearLayout) rootView, dividerCardPaymentItem,
          imageViewCardPaymentItem, imageViewCardPaymentItemTick, layoutCardPaymentItem,
          progressBarCardPaymentItem, textViewCardPaymentItemDate, textViewCardPaymentItemEdit,
          textViewCardPaymentItemName, textViewCardPaymentItemRemove, textViewCardPaymentItemView);
    }
    // Example: if text_view_card_payment_item_edit is missing, the first six lookups succeed, id
    // holds R.id.text_view_card_payment_item_edit, and the message ends with
    // id/text_view_card_payment_item_edit; the name, remove and view text views are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
