/*
 * Binds the send-gift-card form layout to typed fields. The form holds an amount selector with its
 * error text, paired from, to, recipient email and message inputs, and a payment button. Both
 * inflate overloads inflate the layout and pass its root to bind, which can also be called on an
 * already inflated view. bind looks up fifteen views by id in a fixed order and throws at the
 * first one missing. Otherwise it builds the immutable binding through the private constructor.
 * main and getRoot() both refer to the root ConstraintLayout.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAmountSelectionLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivitySendGiftCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound through the nested layout's own binding class, so the action bar's children are reached
   * through this object.
   */
  @NonNull
  public final ActionBarCustomLayoutMaterialBinding actionBarLayout;

  @NonNull
  public final TextView amountErrorTextView;

  /**
   * Typed as the project's CustomAmountSelectionLayout. Only the reference is held here; its
   * behaviour lives in that class.
   */
  @NonNull
  public final CustomAmountSelectionLayout customAmountSelection;

  @NonNull
  public final LinearLayout detailContainer;

  @NonNull
  public final TextInputEditText fromInputEditText;

  @NonNull
  public final TextInputLayout fromInputLayout;

  @NonNull
  public final TextView infoTextView;

  /**
   * Not looked up: bind stores the cast root view here, so main and getRoot() return the same
   * object.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextInputEditText messageInputEditText;

  @NonNull
  public final TextInputLayout messageInputLayout;

  @NonNull
  public final Button paymentButton;

  @NonNull
  public final TextInputEditText recipientEmailInputEditText;

  @NonNull
  public final TextInputLayout recipientEmailInputLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextInputEditText toInputEditText;

  @NonNull
  public final TextInputLayout toInputLayout;

  /**
   * Four TextInputEditText and four TextInputLayout parameters share their types. If bind passes
   * two of them in swapped order, the code still compiles but binds the wrong views, so the
   * argument order in bind must stay in step with this list.
   */
  private ActivitySendGiftCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarCustomLayoutMaterialBinding actionBarLayout,
      @NonNull TextView amountErrorTextView,
      @NonNull CustomAmountSelectionLayout customAmountSelection,
      @NonNull LinearLayout detailContainer, @NonNull TextInputEditText fromInputEditText,
      @NonNull TextInputLayout fromInputLayout, @NonNull TextView infoTextView,
      @NonNull ConstraintLayout main, @NonNull TextInputEditText messageInputEditText,
      @NonNull TextInputLayout messageInputLayout, @NonNull Button paymentButton,
      @NonNull TextInputEditText recipientEmailInputEditText,
      @NonNull TextInputLayout recipientEmailInputLayout, @NonNull TextView titleTextView,
      @NonNull TextInputEditText toInputEditText, @NonNull TextInputLayout toInputLayout) {
    this.rootView = rootView;
    this.actionBarLayout = actionBarLayout;
    this.amountErrorTextView = amountErrorTextView;
    this.customAmountSelection = customAmountSelection;
    this.detailContainer = detailContainer;
    this.fromInputEditText = fromInputEditText;
    this.fromInputLayout = fromInputLayout;
    this.infoTextView = infoTextView;
    this.main = main;
    this.messageInputEditText = messageInputEditText;
    this.messageInputLayout = messageInputLayout;
    this.paymentButton = paymentButton;
    this.recipientEmailInputEditText = recipientEmailInputEditText;
    this.recipientEmailInputLayout = recipientEmailInputLayout;
    this.titleTextView = titleTextView;
    this.toInputEditText = toInputEditText;
    this.toInputLayout = toInputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySendGiftCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendGiftCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the layout root rather than the parent. When
    // attachment is requested, it is done explicitly next. attachToParent set to true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_send_gift_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySendGiftCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this block with id naming that view, and the return inside
    // runs only when all fifteen lookups succeed. Checks run in the order written, so with
    // amountErrorTextView and toInputLayout both absent, amountErrorTextView is reported.
    missingId: {
      id = R.id.actionBarLayout;
      View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayout == null) {
        break missingId;
      }
      // The found view is handed to the nested binding class's bind, and the result is what the
      // actionBarLayout field holds.
      ActionBarCustomLayoutMaterialBinding binding_actionBarLayout = ActionBarCustomLayoutMaterialBinding.bind(actionBarLayout);

      id = R.id.amountErrorTextView;
      TextView amountErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (amountErrorTextView == null) {
        break missingId;
      }

      id = R.id.customAmountSelection;
      // The result is cast to the declared type. A view with this id but another class throws
      // ClassCastException here, rather than taking the missing-view path.
      CustomAmountSelectionLayout customAmountSelection = ViewBindings.findChildViewById(rootView, id);
      if (customAmountSelection == null) {
        break missingId;
      }

      id = R.id.detailContainer;
      LinearLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.fromInputEditText;
      TextInputEditText fromInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (fromInputEditText == null) {
        break missingId;
      }

      id = R.id.fromInputLayout;
      TextInputLayout fromInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (fromInputLayout == null) {
        break missingId;
      }

      id = R.id.infoTextView;
      TextView infoTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoTextView == null) {
        break missingId;
      }

      // The root is reused as main without a lookup. A root that is not a ConstraintLayout throws
      // ClassCastException here, after the first seven lookups have passed.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.messageInputEditText;
      TextInputEditText messageInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (messageInputEditText == null) {
        break missingId;
      }

      id = R.id.messageInputLayout;
      TextInputLayout messageInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageInputLayout == null) {
        break missingId;
      }

      id = R.id.paymentButton;
      Button paymentButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentButton == null) {
        break missingId;
      }

      id = R.id.recipientEmailInputEditText;
      TextInputEditText recipientEmailInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (recipientEmailInputEditText == null) {
        break missingId;
      }

      id = R.id.recipientEmailInputLayout;
      TextInputLayout recipientEmailInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (recipientEmailInputLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toInputEditText;
      TextInputEditText toInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (toInputEditText == null) {
        break missingId;
      }

      id = R.id.toInputLayout;
      TextInputLayout toInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (toInputLayout == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly; same-typed neighbours
      // such as toInputEditText and toInputLayout would not be caught by the compiler if swapped
      // with another pair.
      return new ActivitySendGiftCardBinding((ConstraintLayout) rootView, binding_actionBarLayout,
          amountErrorTextView, customAmountSelection, detailContainer, fromInputEditText,
          fromInputLayout, infoTextView, main, messageInputEditText, messageInputLayout,
          paymentButton, recipientEmailInputEditText, recipientEmailInputLayout, titleTextView,
          toInputEditText, toInputLayout);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception text
    // names the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
