/*
 * Binds the gift-card confirmation layout to typed fields: a nested action bar binding, a close
 * button, a detail container and three text views. Both inflate overloads inflate the layout and
 * pass its root to bind. bind looks up six views by id in a fixed order, throws at the first one
 * missing, and otherwise builds the immutable binding through the private constructor. main and
 * getRoot() both refer to the root ConstraintLayout.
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

public final class ActivitySendGiftCardConfiramationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound through the nested layout's own binding class, so the action bar's children are reached
   * through this object.
   */
  @NonNull
  public final ActionBarCustomLayoutMaterialBinding actionBarLayout;

  @NonNull
  public final Button closeButtonButton;

  @NonNull
  public final LinearLayout detailContainer;

  /**
   * bind stores the cast root view here, so main and getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView paragraphTextView;

  @NonNull
  public final TextView thankYouTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so bind is the only way to build an instance, and it does so only after every lookup
   * has succeeded.
   */
  private ActivitySendGiftCardConfiramationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarCustomLayoutMaterialBinding actionBarLayout,
      @NonNull Button closeButtonButton, @NonNull LinearLayout detailContainer,
      @NonNull ConstraintLayout main, @NonNull TextView paragraphTextView,
      @NonNull TextView thankYouTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.actionBarLayout = actionBarLayout;
    this.closeButtonButton = closeButtonButton;
    this.detailContainer = detailContainer;
    this.main = main;
    this.paragraphTextView = paragraphTextView;
    this.thankYouTextView = thankYouTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySendGiftCardConfiramationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendGiftCardConfiramationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the layout root rather than the parent;
    // attachment is done explicitly next. attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_send_gift_card_confiramation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySendGiftCardConfiramationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this block with id naming that view. With closeButtonButton
    // and titleTextView both absent, closeButtonButton is reported, because it is checked first.
    missingId: {
      id = R.id.actionBarLayout;
      View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayout == null) {
        break missingId;
      }
      ActionBarCustomLayoutMaterialBinding binding_actionBarLayout = ActionBarCustomLayoutMaterialBinding.bind(actionBarLayout);

      id = R.id.closeButtonButton;
      Button closeButtonButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonButton == null) {
        break missingId;
      }

      id = R.id.detailContainer;
      LinearLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      // The root is reused without a lookup. A root that is not a ConstraintLayout throws
      // ClassCastException here, after three lookups have passed.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.paragraphTextView;
      TextView paragraphTextView = ViewBindings.findChildViewById(rootView, id);
      if (paragraphTextView == null) {
        break missingId;
      }

      id = R.id.thankYouTextView;
      TextView thankYouTextView = ViewBindings.findChildViewById(rootView, id);
      if (thankYouTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new ActivitySendGiftCardConfiramationBinding((ConstraintLayout) rootView,
          binding_actionBarLayout, closeButtonButton, detailContainer, main, paragraphTextView,
          thankYouTextView, titleTextView);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception text
    // names the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
