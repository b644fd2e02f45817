/*
 * Gives typed, non-null access to the views of the order transaction child layout: a LinearLayout
 * root holding buttons, label and value text pairs, and nested containers. inflate builds the
 * hierarchy from R.layout.order_transaction_item_child and hands the root to bind, and bind can
 * also be called on a root that was inflated elsewhere. bind looks the ids up one after another
 * and either builds the holder from all of them or throws for the first one that is absent.
 * Instances hold only final references that are fixed at construction.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class OrderTransactionItemChildBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is typed as LinearLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button orderHistoryCallButton;

  @NonNull
  public final Button orderHistoryPrivateEventButton;

  @NonNull
  public final RelativeLayout orderIdBlock;

  @NonNull
  public final TextView orderIdLabel;

  @NonNull
  public final TextView orderIdText;

  /**
   * Typed as LinearLayout. If the view carrying this id is of some other class, the assignment in
   * bind fails with ClassCastException instead of returning null.
   */
  @NonNull
  public final LinearLayout orderItemView;

  @NonNull
  public final TextView orderOption;

  @NonNull
  public final LinearLayout orderPayment;

  @NonNull
  public final LinearLayout orderSummary;

  @NonNull
  public final RelativeLayout orderTimeBlock;

  @NonNull
  public final TextView orderTimeLabel;

  @NonNull
  public final TextView orderTimeText;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final RelativeLayout storeNameBlock;

  @NonNull
  public final TextView storeNameLabel;

  @NonNull
  public final Button transactionHistoryContactUsButton;

  /**
   * Private, so instances come only from bind, which passes an argument here only after finding it
   * non-null.
   */
  private OrderTransactionItemChildBinding(@NonNull LinearLayout rootView,
      @NonNull Button orderHistoryCallButton, @NonNull Button orderHistoryPrivateEventButton,
      @NonNull RelativeLayout orderIdBlock, @NonNull TextView orderIdLabel,
      @NonNull TextView orderIdText, @NonNull LinearLayout orderItemView,
      @NonNull TextView orderOption, @NonNull LinearLayout orderPayment,
      @NonNull LinearLayout orderSummary, @NonNull RelativeLayout orderTimeBlock,
      @NonNull TextView orderTimeLabel, @NonNull TextView orderTimeText,
      @NonNull TextView storeName, @NonNull RelativeLayout storeNameBlock,
      @NonNull TextView storeNameLabel, @NonNull Button transactionHistoryContactUsButton) {
    this.rootView = rootView;
    this.orderHistoryCallButton = orderHistoryCallButton;
    this.orderHistoryPrivateEventButton = orderHistoryPrivateEventButton;
    this.orderIdBlock = orderIdBlock;
    this.orderIdLabel = orderIdLabel;
    this.orderIdText = orderIdText;
    this.orderItemView = orderItemView;
    this.orderOption = orderOption;
    this.orderPayment = orderPayment;
    this.orderSummary = orderSummary;
    this.orderTimeBlock = orderTimeBlock;
    this.orderTimeLabel = orderTimeLabel;
    this.orderTimeText = orderTimeText;
    this.storeName = storeName;
    this.storeNameBlock = storeNameBlock;
    this.storeNameLabel = storeNameLabel;
    this.transactionHistoryContactUsButton = transactionHistoryContactUsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Overrides ViewBinding.getRoot with the narrower LinearLayout return type, so callers get the
    // root without casting it.
    return rootView;
  }

  @NonNull
  public static OrderTransactionItemChildBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment. The returned root gets no parent-derived
    // layout params, and the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderTransactionItemChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. When attachToParent is true, the root is appended to
    // the parent's children through addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.order_transaction_item_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderTransactionItemChildBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block used as a single exit. Every failed lookup breaks out here, so the error
    // handling after the block is written only once.
    missingId: {
      id = R.id.order_history_call_button;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null when nothing matches. Its generic result is cast to the declared type at
      // this assignment.
      Button orderHistoryCallButton = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryCallButton == null) {
        break missingId;
      }

      id = R.id.order_history_private_event_button;
      Button orderHistoryPrivateEventButton = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryPrivateEventButton == null) {
        break missingId;
      }

      id = R.id.order_id_block;
      RelativeLayout orderIdBlock = ViewBindings.findChildViewById(rootView, id);
      if (orderIdBlock == null) {
        break missingId;
      }

      id = R.id.order_id_label;
      TextView orderIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (orderIdLabel == null) {
        break missingId;
      }

      id = R.id.order_id_text;
      TextView orderIdText = ViewBindings.findChildViewById(rootView, id);
      if (orderIdText == null) {
        break missingId;
      }

      id = R.id.order_item_view;
      LinearLayout orderItemView = ViewBindings.findChildViewById(rootView, id);
      if (orderItemView == null) {
        break missingId;
      }

      id = R.id.order_option;
      TextView orderOption = ViewBindings.findChildViewById(rootView, id);
      if (orderOption == null) {
        break missingId;
      }

      id = R.id.order_payment;
      LinearLayout orderPayment = ViewBindings.findChildViewById(rootView, id);
      if (orderPayment == null) {
        break missingId;
      }

      id = R.id.order_summary;
      LinearLayout orderSummary = ViewBindings.findChildViewById(rootView, id);
      if (orderSummary == null) {
        break missingId;
      }

      id = R.id.order_time_block;
      RelativeLayout orderTimeBlock = ViewBindings.findChildViewById(rootView, id);
      if (orderTimeBlock == null) {
        break missingId;
      }

      id = R.id.order_time_label;
      TextView orderTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (orderTimeLabel == null) {
        break missingId;
      }

      id = R.id.order_time_text;
      TextView orderTimeText = ViewBindings.findChildViewById(rootView, id);
      if (orderTimeText == null) {
        break missingId;
      }

      id = R.id.store_name;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      id = R.id.store_name_block;
      RelativeLayout storeNameBlock = ViewBindings.findChildViewById(rootView, id);
      if (storeNameBlock == null) {
        break missingId;
      }

      id = R.id.store_name_label;
      TextView storeNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (storeNameLabel == null) {
        break missingId;
      }

      // This is the last lookup. The order of the checks decides which id the exception reports
      // when several are missing: if both order_option and store_name are absent, order_option is
      // reported because it is checked first.
      id = R.id.transaction_history_contact_us_button;
      Button transactionHistoryContactUsButton = ViewBindings.findChildViewById(rootView, id);
      if (transactionHistoryContactUsButton == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The root cast throws ClassCastException if
      // the bound view is not a LinearLayout.
      return new OrderTransactionItemChildBinding((LinearLayout) rootView, orderHistoryCallButton,
          orderHistoryPrivateEventButton, orderIdBlock, orderIdLabel, orderIdText, orderItemView,
          orderOption, orderPayment, orderSummary, orderTimeBlock, orderTimeLabel, orderTimeText,
          storeName, storeNameBlock, storeNameLabel, transactionHistoryContactUsButton);
    }
    // id still holds the value set just before the failed lookup, so the resource name identifies
    // exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure comes out as an unchecked NullPointerException. Callers of bind and inflate
    // therefore declare nothing, and they never receive a partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
