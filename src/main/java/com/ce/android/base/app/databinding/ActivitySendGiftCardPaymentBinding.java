/*
 * Holds direct references to the views of the send-gift-card payment layout, so callers use fields
 * instead of looking views up by id. Both inflate overloads build the view tree and pass its root
 * to bind. Callers can also call bind on a tree they inflated themselves. bind resolves the
 * required children in a fixed order and passes them all to the private constructor. Instances
 * keep no state beyond these final references, and a missing view stops construction with a
 * NullPointerException that names its id.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Implementing ViewBinding lets code that only knows the interface reach the layout root through
 * getRoot.
 */
public final class ActivitySendGiftCardPaymentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object as the public main field,
   * because bind casts the root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a View: its own fields reach the views inside the included action
   * bar layout, and its root is the view found under R.id.actionBarLayout.
   */
  @NonNull
  public final ActionBarCustomLayoutMaterialBinding actionBarLayout;

  @NonNull
  public final LinearLayout amountLayout;

  @NonNull
  public final TextView amountTextView;

  @NonNull
  public final TextView amountValueTextView;

  @NonNull
  public final LinearLayout detailContainer;

  @NonNull
  public final ImageView imageViewActivityOrderReviewPaymentArrow;

  @NonNull
  public final ImageView imageViewActivitySendGiftCardPayment;

  /**
   * Not looked up as a child: bind takes the root itself for this field, so it refers to the same
   * object as rootView.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final CardView messageCardView;

  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView messageValueTextView;

  @NonNull
  public final Button paymentButton;

  @NonNull
  public final LinearLayout paymentLayout;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View recipientEmailDivider;

  @NonNull
  public final LinearLayout recipientEmailLayout;

  @NonNull
  public final TextView recipientEmailTextView;

  @NonNull
  public final TextView recipientEmailValueTextView;

  @NonNull
  public final LinearLayout recipientNameLayout;

  @NonNull
  public final TextView recipientNameTextView;

  @NonNull
  public final TextView recipientNameValueTextView;

  @NonNull
  public final TextView textViewActivitySendGiftCardPayment;

  @NonNull
  public final TextView textViewActivitySendGiftCardPaymentMethod;

  @NonNull
  public final TextView textViewActivitySendGiftCardPaymentNew;

  /**
   * Private, so bind is the only way to create an instance; after a successful bind every field
   * therefore holds a found, non-null view.
   */
  private ActivitySendGiftCardPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarCustomLayoutMaterialBinding actionBarLayout,
      @NonNull LinearLayout amountLayout, @NonNull TextView amountTextView,
      @NonNull TextView amountValueTextView, @NonNull LinearLayout detailContainer,
      @NonNull ImageView imageViewActivityOrderReviewPaymentArrow,
      @NonNull ImageView imageViewActivitySendGiftCardPayment, @NonNull ConstraintLayout main,
      @NonNull CardView messageCardView, @NonNull LinearLayout messageLayout,
      @NonNull TextView messageTextView, @NonNull TextView messageValueTextView,
      @NonNull Button paymentButton, @NonNull LinearLayout paymentLayout,
      @NonNull View recipientEmailDivider, @NonNull LinearLayout recipientEmailLayout,
      @NonNull TextView recipientEmailTextView, @NonNull TextView recipientEmailValueTextView,
      @NonNull LinearLayout recipientNameLayout, @NonNull TextView recipientNameTextView,
      @NonNull TextView recipientNameValueTextView,
      @NonNull TextView textViewActivitySendGiftCardPayment,
      @NonNull TextView textViewActivitySendGiftCardPaymentMethod,
      @NonNull TextView textViewActivitySendGiftCardPaymentNew) {
    this.rootView = rootView;
    this.actionBarLayout = actionBarLayout;
    this.amountLayout = amountLayout;
    this.amountTextView = amountTextView;
    this.amountValueTextView = amountValueTextView;
    this.detailContainer = detailContainer;
    this.imageViewActivityOrderReviewPaymentArrow = imageViewActivityOrderReviewPaymentArrow;
    this.imageViewActivitySendGiftCardPayment = imageViewActivitySendGiftCardPayment;
    this.main = main;
    this.messageCardView = messageCardView;
    this.messageLayout = messageLayout;
    this.messageTextView = messageTextView;
    this.messageValueTextView = messageValueTextView;
    this.paymentButton = paymentButton;
    this.paymentLayout = paymentLayout;
    this.recipientEmailDivider = recipientEmailDivider;
    this.recipientEmailLayout = recipientEmailLayout;
    this.recipientEmailTextView = recipientEmailTextView;
    this.recipientEmailValueTextView = recipientEmailValueTextView;
    this.recipientNameLayout = recipientNameLayout;
    this.recipientNameTextView = recipientNameTextView;
    this.recipientNameValueTextView = recipientNameValueTextView;
    this.textViewActivitySendGiftCardPayment = textViewActivitySendGiftCardPayment;
    this.textViewActivitySendGiftCardPaymentMethod = textViewActivitySendGiftCardPaymentMethod;
    this.textViewActivitySendGiftCardPaymentNew = textViewActivitySendGiftCardPaymentNew;
  }

  /**
   * Returns the view that bind received; after either inflate overload this is the newly inflated
   * layout root, never the parent passed in.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater has nothing to build LayoutParams from, so the root element's
   * layout_ attributes are not applied until the view is added somewhere.
   */
  @NonNull
  public static ActivitySendGiftCardPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendGiftCardPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so the call returns the new root instead of the
    // parent; the parent is still passed so matching LayoutParams are built for the root.
    View root = inflater.inflate(R.layout.activity_send_gift_card_payment, parent, false);
    // Attaching is done by hand here, which means parent must be non-null whenever attachToParent
    // is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a failed lookup throws with the root already added to
    // the parent.
    return bind(root);
  }

  /**
   * Expects a ConstraintLayout root with every required id beneath it; a root of another type
   * fails one of the casts with ClassCastException, and a missing child fails with
   * NullPointerException.
   */
  @NonNull
  public static ActivitySendGiftCardPaymentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The labeled block gives a single exit for failures: each null check breaks out to the throw
    // below with id still set to the failed lookup, and the block's return is the only way to skip
    // that throw.
    missingId: {
      id = R.id.actionBarLayout;
      View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayout == null) {
        break missingId;
      }
      // The included layout is checked by its own binding, so a view missing inside the action bar
      // fails there with its own exception before any later lookup here runs.
      ActionBarCustomLayoutMaterialBinding binding_actionBarLayout = ActionBarCustomLayoutMaterialBinding.bind(actionBarLayout);

      id = R.id.amountLayout;
      LinearLayout amountLayout = ViewBindings.findChildViewById(rootView, id);
      if (amountLayout == null) {
        break missingId;
      }

      id = R.id.amountTextView;
      TextView amountTextView = ViewBindings.findChildViewById(rootView, id);
      if (amountTextView == null) {
        break missingId;
      }

      id = R.id.amountValueTextView;
      TextView amountValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (amountValueTextView == null) {
        break missingId;
      }

      id = R.id.detailContainer;
      LinearLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.image_view_activity_order_review_payment_arrow;
      ImageView imageViewActivityOrderReviewPaymentArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageViewActivityOrderReviewPaymentArrow == null) {
        break missingId;
      }

      id = R.id.image_view_activity_send_gift_card_payment;
      ImageView imageViewActivitySendGiftCardPayment = ViewBindings.findChildViewById(rootView, id);
      if (imageViewActivitySendGiftCardPayment == null) {
        break missingId;
      }

      // The root has no lookup or null check because it is the view itself; the only way this step
      // can fail is the cast.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.messageCardView;
      CardView messageCardView = ViewBindings.findChildViewById(rootView, id);
      if (messageCardView == null) {
        break missingId;
      }

      id = R.id.messageLayout;
      LinearLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.messageValueTextView;
      TextView messageValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageValueTextView == null) {
        break missingId;
      }

      id = R.id.paymentButton;
      Button paymentButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentButton == null) {
        break missingId;
      }

      id = R.id.paymentLayout;
      LinearLayout paymentLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentLayout == null) {
        break missingId;
      }

      id = R.id.recipientEmailDivider;
      View recipientEmailDivider = ViewBindings.findChildViewById(rootView, id);
      if (recipientEmailDivider == null) {
        break missingId;
      }

      id = R.id.recipientEmailLayout;
      LinearLayout recipientEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (recipientEmailLayout == null) {
        break missingId;
      }

      id = R.id.recipientEmailTextView;
      TextView recipientEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipientEmailTextView == null) {
        break missingId;
      }

      id = R.id.recipientEmailValueTextView;
      TextView recipientEmailValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipientEmailValueTextView == null) {
        break missingId;
      }

      id = R.id.recipientNameLayout;
      LinearLayout recipientNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (recipientNameLayout == null) {
        break missingId;
      }

      id = R.id.recipientNameTextView;
      TextView recipientNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipientNameTextView == null) {
        break missingId;
      }

      id = R.id.recipientNameValueTextView;
      TextView recipientNameValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (recipientNameValueTextView == null) {
        break missingId;
      }

      id = R.id.text_view_activity_send_gift_card_payment;
      TextView textViewActivitySendGiftCardPayment = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivitySendGiftCardPayment == null) {
        break missingId;
      }

      id = R.id.text_view_activity_send_gift_card_payment_method;
      TextView textViewActivitySendGiftCardPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivitySendGiftCardPaymentMethod == null) {
        break missingId;
      }

      id = R.id.text_view_activity_send_gift_card_payment_new;
      TextView textViewActivitySendGiftCardPaymentNew = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivitySendGiftCardPaymentNew == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for rootView, so main and
      // rootView end up pointing at the same ConstraintLayout.
      return new ActivitySendGiftCardPaymentBinding((ConstraintLayout) rootView, binding_actionBarLayout,
          amountLayout, amountTextView, amountValueTextView, detailContainer,
          imageViewActivityOrderReviewPaymentArrow, imageViewActivitySendGiftCardPayment, main,
          messageCardView, messageLayout, messageTextView, messageValueTextView, paymentButton,
          paymentLayout, recipientEmailDivider, recipientEmailLayout, recipientEmailTextView,
          recipientEmailValueTextView, recipientNameLayout, recipientNameTextView,
          recipientNameValueTextView, textViewActivitySendGiftCardPayment,
          textViewActivitySendGiftCardPaymentMethod, textViewActivitySendGiftCardPaymentNew);
    }
    // Example: if paymentButton is absent, all earlier lookups succeed, id still holds
    // R.id.paymentButton, and getResourceName returns a name of the form package:id/paymentButton,
    // which becomes the message text. The lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported, so adding it back may reveal the
    // next missing one on the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
