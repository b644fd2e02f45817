/*
 * Holds typed references to the views of an expanded order history card: a root LinearLayout plus
 * thirty-one children. Among them are nested LinearLayouts, RelativeLayouts, a FrameLayout, five
 * Buttons, many TextViews and one TightTextView. Both inflate overloads inflate the card layout
 * and pass its root to bind. bind looks up each child by id in a fixed order, stops at the first
 * miss and throws a NullPointerException naming it. Otherwise it passes every view, in order, to
 * the private constructor. The binding only stores references; filling text, showing or hiding
 * blocks and attaching click listeners are left to whoever holds it.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.TightTextView;

public final class OrderHistoryExpChildCardBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deliveryInstructionDetailTextView;

  @NonNull
  public final LinearLayout deliveryInstructionLayout;

  @NonNull
  public final TextView deliveryInstructionTitleTextView;

  @NonNull
  public final LinearLayout imHereButtonLayout;

  @NonNull
  public final FrameLayout imHereButtonRootLayout;

  /**
   * A LinearLayout distinct from rootView; bind finds it among the root's descendants, not as the
   * root.
   */
  @NonNull
  public final LinearLayout mainContainer;

  /**
   * These four buttons and trackOrderButton are only looked up here; the binding attaches no
   * listeners or labels to them.
   */
  @NonNull
  public final Button orderHistoryCallButton;

  @NonNull
  public final Button orderHistoryContactUsButton;

  @NonNull
  public final Button orderHistoryImHere;

  @NonNull
  public final Button orderHistoryPrivateEventButton;

  @NonNull
  public final RelativeLayout orderIdBlock;

  @NonNull
  public final TextView orderIdLabel;

  @NonNull
  public final TextView orderIdText;

  @NonNull
  public final TextView orderInstructionDetailTextView;

  @NonNull
  public final LinearLayout orderInstructionLayout;

  @NonNull
  public final TextView orderInstructionTitleTextView;

  @NonNull
  public final LinearLayout orderItemView;

  /**
   * Typed as the project's TightTextView, so the view at this id must be that class; a plain
   * TextView there makes bind throw ClassCastException.
   */
  @NonNull
  public final TightTextView orderOptionInfo;

  @NonNull
  public final TextView orderOptionNameTextView;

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
  public final TextView specialInstructionDetailTextView;

  @NonNull
  public final LinearLayout specialInstructionLayout;

  @NonNull
  public final TextView specialInstructionTitleTextView;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final RelativeLayout storeNameBlock;

  @NonNull
  public final TextView storeNameLabel;

  @NonNull
  public final Button trackOrderButton;

  /**
   * All thirty-two parameters are positional and many share a type. The argument order in bind
   * must match this list exactly: swapping two TextViews would still compile and would wire each
   * field to the wrong view.
   */
  private OrderHistoryExpChildCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deliveryInstructionDetailTextView,
      @NonNull LinearLayout deliveryInstructionLayout,
      @NonNull TextView deliveryInstructionTitleTextView,
      @NonNull LinearLayout imHereButtonLayout, @NonNull FrameLayout imHereButtonRootLayout,
      @NonNull LinearLayout mainContainer, @NonNull Button orderHistoryCallButton,
      @NonNull Button orderHistoryContactUsButton, @NonNull Button orderHistoryImHere,
      @NonNull Button orderHistoryPrivateEventButton, @NonNull RelativeLayout orderIdBlock,
      @NonNull TextView orderIdLabel, @NonNull TextView orderIdText,
      @NonNull TextView orderInstructionDetailTextView,
      @NonNull LinearLayout orderInstructionLayout,
      @NonNull TextView orderInstructionTitleTextView, @NonNull LinearLayout orderItemView,
      @NonNull TightTextView orderOptionInfo, @NonNull TextView orderOptionNameTextView,
      @NonNull LinearLayout orderPayment, @NonNull LinearLayout orderSummary,
      @NonNull RelativeLayout orderTimeBlock, @NonNull TextView orderTimeLabel,
      @NonNull TextView orderTimeText, @NonNull TextView specialInstructionDetailTextView,
      @NonNull LinearLayout specialInstructionLayout,
      @NonNull TextView specialInstructionTitleTextView, @NonNull TextView storeName,
      @NonNull RelativeLayout storeNameBlock, @NonNull TextView storeNameLabel,
      @NonNull Button trackOrderButton) {
    this.rootView = rootView;
    this.deliveryInstructionDetailTextView = deliveryInstructionDetailTextView;
    this.deliveryInstructionLayout = deliveryInstructionLayout;
    this.deliveryInstructionTitleTextView = deliveryInstructionTitleTextView;
    this.imHereButtonLayout = imHereButtonLayout;
    this.imHereButtonRootLayout = imHereButtonRootLayout;
    this.mainContainer = mainContainer;
    this.orderHistoryCallButton = orderHistoryCallButton;
    this.orderHistoryContactUsButton = orderHistoryContactUsButton;
    this.orderHistoryImHere = orderHistoryImHere;
    this.orderHistoryPrivateEventButton = orderHistoryPrivateEventButton;
    this.orderIdBlock = orderIdBlock;
    this.orderIdLabel = orderIdLabel;
    this.orderIdText = orderIdText;
    this.orderInstructionDetailTextView = orderInstructionDetailTextView;
    this.orderInstructionLayout = orderInstructionLayout;
    this.orderInstructionTitleTextView = orderInstructionTitleTextView;
    this.orderItemView = orderItemView;
    this.orderOptionInfo = orderOptionInfo;
    this.orderOptionNameTextView = orderOptionNameTextView;
    this.orderPayment = orderPayment;
    this.orderSummary = orderSummary;
    this.orderTimeBlock = orderTimeBlock;
    this.orderTimeLabel = orderTimeLabel;
    this.orderTimeText = orderTimeText;
    this.specialInstructionDetailTextView = specialInstructionDetailTextView;
    this.specialInstructionLayout = specialInstructionLayout;
    this.specialInstructionTitleTextView = specialInstructionTitleTextView;
    this.storeName = storeName;
    this.storeNameBlock = storeNameBlock;
    this.storeNameLabel = storeNameLabel;
    this.trackOrderButton = trackOrderButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderHistoryExpChildCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout attributes on the root are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderHistoryExpChildCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the inflater is never told to attach, so attachment
    // happens below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.order_history_exp_child_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends in bind, so a layout missing any required view fails immediately
    // instead of later when a field is used.
    return bind(root);
  }

  @NonNull
  public static OrderHistoryExpChildCardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id kept for the error message.
    int id;
    // The thirty-one lookups run in this order and the first miss leaves the block. With both
    // imHereButtonLayout and trackOrderButton absent, only imHereButtonLayout is reported.
    missingId: {
      id = R.id.deliveryInstructionDetailTextView;
      // findChildViewById returns a generic type, so a view of the wrong class throws
      // ClassCastException at this assignment rather than counting as missing.
      TextView deliveryInstructionDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (deliveryInstructionDetailTextView == null) {
        break missingId;
      }

      id = R.id.deliveryInstructionLayout;
      LinearLayout deliveryInstructionLayout = ViewBindings.findChildViewById(rootView, id);
      if (deliveryInstructionLayout == null) {
        break missingId;
      }

      id = R.id.deliveryInstructionTitleTextView;
      TextView deliveryInstructionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (deliveryInstructionTitleTextView == null) {
        break missingId;
      }

      id = R.id.imHereButtonLayout;
      LinearLayout imHereButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (imHereButtonLayout == null) {
        break missingId;
      }

      id = R.id.imHereButtonRootLayout;
      FrameLayout imHereButtonRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (imHereButtonRootLayout == null) {
        break missingId;
      }

      // Snake-case ids such as main_container map to camel-case fields. Other ids like
      // deliveryInstructionLayout already match their field, so renaming an id means checking
      // which form its lookup uses.
      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.order_history_call_button;
      Button orderHistoryCallButton = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryCallButton == null) {
        break missingId;
      }

      id = R.id.order_history_contact_us_button;
      Button orderHistoryContactUsButton = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryContactUsButton == null) {
        break missingId;
      }

      id = R.id.order_history_im_here;
      Button orderHistoryImHere = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryImHere == null) {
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

      id = R.id.orderInstructionDetailTextView;
      TextView orderInstructionDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderInstructionDetailTextView == null) {
        break missingId;
      }

      id = R.id.orderInstructionLayout;
      LinearLayout orderInstructionLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderInstructionLayout == null) {
        break missingId;
      }

      id = R.id.orderInstructionTitleTextView;
      TextView orderInstructionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderInstructionTitleTextView == null) {
        break missingId;
      }

      id = R.id.order_item_view;
      LinearLayout orderItemView = ViewBindings.findChildViewById(rootView, id);
      if (orderItemView == null) {
        break missingId;
      }

      id = R.id.order_option_info;
      // The cast to TightTextView happens at this assignment, so a layout that declares a
      // different view class here fails with ClassCastException, not the missing-view
      // NullPointerException.
      TightTextView orderOptionInfo = ViewBindings.findChildViewById(rootView, id);
      if (orderOptionInfo == null) {
        break missingId;
      }

      // The id keeps the mixed form order_option_name_textView, while the field drops the
      // underscores as orderOptionNameTextView.
      id = R.id.order_option_name_textView;
      TextView orderOptionNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderOptionNameTextView == null) {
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

      id = R.id.specialInstructionDetailTextView;
      TextView specialInstructionDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (specialInstructionDetailTextView == null) {
        break missingId;
      }

      id = R.id.specialInstructionLayout;
      LinearLayout specialInstructionLayout = ViewBindings.findChildViewById(rootView, id);
      if (specialInstructionLayout == null) {
        break missingId;
      }

      id = R.id.specialInstructionTitleTextView;
      TextView specialInstructionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (specialInstructionTitleTextView == null) {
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

      // Last of the lookups; getting past it means all thirty-one children were found.
      id = R.id.track_order_button;
      Button trackOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (trackOrderButton == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast needs the inflated root to be a
      // LinearLayout, and the argument list must follow the constructor's parameter order.
      return new OrderHistoryExpChildCardBinding((LinearLayout) rootView,
          deliveryInstructionDetailTextView, deliveryInstructionLayout,
          deliveryInstructionTitleTextView, imHereButtonLayout, imHereButtonRootLayout,
          mainContainer, orderHistoryCallButton, orderHistoryContactUsButton, orderHistoryImHere,
          orderHistoryPrivateEventButton, orderIdBlock, orderIdLabel, orderIdText,
          orderInstructionDetailTextView, orderInstructionLayout, orderInstructionTitleTextView,
          orderItemView, orderOptionInfo, orderOptionNameTextView, orderPayment, orderSummary,
          orderTimeBlock, orderTimeLabel, orderTimeText, specialInstructionDetailTextView,
          specialInstructionLayout, specialInstructionTitleTextView, storeName, storeNameBlock,
          storeNameLabel, trackOrderButton);
    }
    // The id left in the variable is the first one that failed. getResourceName turns it into a
    // package:type/entry string, so the message shows a readable name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
