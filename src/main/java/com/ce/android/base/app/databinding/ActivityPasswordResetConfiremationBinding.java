/*
 * Binds the password-reset confirmation layout's views to typed fields, so callers do not look
 * each one up by hand. Both inflate overloads inflate the layout and pass its root to bind;
 * callers that already hold an inflated view can call bind directly. bind looks up each required
 * child by id in a fixed order and throws at the first one that is absent. Otherwise it hands
 * every view to the private constructor. The result is immutable, and main and the private root
 * hold the same ConstraintLayout.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public final class ActivityPasswordResetConfiremationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Kept as the nested layout's own binding object rather than a raw view, so the action bar's
   * children are reached through it.
   */
  @NonNull
  public final ActionBarCustomLayoutMaterialBinding actionBarLayout;

  @NonNull
  public final TextView footerInfoTextView;

  @NonNull
  public final TextView infoTextView;

  /**
   * Not a child lookup: bind stores the cast root view here, so main and getRoot() return the same
   * object.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final CircularProgressBar progressTimer;

  @NonNull
  public final TextView redirectTextView;

  @NonNull
  public final TextView resendTimeTextView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so bind is the only way to build an instance, and it does so only after every lookup
   * has returned a non-null view.
   */
  private ActivityPasswordResetConfiremationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarCustomLayoutMaterialBinding actionBarLayout,
      @NonNull TextView footerInfoTextView, @NonNull TextView infoTextView,
      @NonNull ConstraintLayout main, @NonNull CircularProgressBar progressTimer,
      @NonNull TextView redirectTextView, @NonNull TextView resendTimeTextView,
      @NonNull Button submitButton, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.actionBarLayout = actionBarLayout;
    this.footerInfoTextView = footerInfoTextView;
    this.infoTextView = infoTextView;
    this.main = main;
    this.progressTimer = progressTimer;
    this.redirectTextView = redirectTextView;
    this.resendTimeTextView = resendTimeTextView;
    this.submitButton = submitButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordResetConfiremationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the root comes back unattached and gets no layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordResetConfiremationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the layout root rather than the parent. When
    // attachment is requested, it is done explicitly next. attachToParent set to true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_password_reset_confiremation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordResetConfiremationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this block with id still naming that view; the return
    // inside is reached only when all eight lookups succeed. Checks run top to bottom, so if
    // footerInfoTextView and titleTextView are both absent, footerInfoTextView is reported.
    missingId: {
      id = R.id.actionBarLayout;
      View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayout == null) {
        break missingId;
      }
      ActionBarCustomLayoutMaterialBinding binding_actionBarLayout = ActionBarCustomLayoutMaterialBinding.bind(actionBarLayout);

      id = R.id.footerInfoTextView;
      TextView footerInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (footerInfoTextView == null) {
        break missingId;
      }

      id = R.id.infoTextView;
      TextView infoTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoTextView == null) {
        break missingId;
      }

      // No lookup here: the root is reused as main. A root that is not a ConstraintLayout throws
      // ClassCastException here, but only after the first three lookups have passed.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.progressTimer;
      CircularProgressBar progressTimer = ViewBindings.findChildViewById(rootView, id);
      if (progressTimer == null) {
        break missingId;
      }

      id = R.id.redirectTextView;
      TextView redirectTextView = ViewBindings.findChildViewById(rootView, id);
      if (redirectTextView == null) {
        break missingId;
      }

      id = R.id.resendTimeTextView;
      TextView resendTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (resendTimeTextView == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new ActivityPasswordResetConfiremationBinding((ConstraintLayout) rootView,
          binding_actionBarLayout, footerInfoTextView, infoTextView, main, progressTimer,
          redirectTextView, resendTimeTextView, submitButton, titleTextView);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception text
    // names the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
