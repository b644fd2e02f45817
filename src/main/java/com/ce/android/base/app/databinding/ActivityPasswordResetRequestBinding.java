/*
 * Binds the password-reset request layout to typed fields: an email input, a phone number input,
 * the divider pieces between them, info texts and a submit button. Both inflate overloads inflate
 * the layout and pass its root to bind, and bind can also be called on an already inflated view.
 * bind looks up each required view by id in a fixed order and throws at the first one missing.
 * Otherwise it builds the immutable binding through the private constructor. getRoot returns the
 * root ConstraintLayout that bind was given.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.masked_edit_text.MaskedTextInputEditText;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityPasswordResetRequestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound through the nested layout's own binding class, so the action bar's children are reached
   * through this object.
   */
  @NonNull
  public final ActionBarCustomLayoutMaterialBinding actionBarLayout;

  @NonNull
  public final TextInputEditText emailInputEditText;

  @NonNull
  public final TextInputLayout emailTextInputLayout;

  @NonNull
  public final TextView footerInfoTextView;

  @NonNull
  public final TextView infoTextView;

  @NonNull
  public final FrameLayout leftLine;

  /**
   * A child ConstraintLayout found by id. The root itself has no public field in this class and is
   * reached only through getRoot().
   */
  @NonNull
  public final ConstraintLayout nestedScrollContainer;

  @NonNull
  public final TextView orTextView;

  /**
   * Typed as the project's MaskedTextInputEditText. A view carrying this id but of another class
   * throws ClassCastException during lookup, instead of being reported as missing.
   */
  @NonNull
  public final MaskedTextInputEditText phoneNumberEditText;

  /**
   * Each input layout and its edit text are looked up separately from the root, so both ids must
   * be present in the layout.
   */
  @NonNull
  public final TextInputLayout phoneNumberTextInputLayout;

  @NonNull
  public final FrameLayout rightLine;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so only bind creates instances, and it does so only after all thirteen lookups have
   * returned non-null views.
   */
  private ActivityPasswordResetRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarCustomLayoutMaterialBinding actionBarLayout,
      @NonNull TextInputEditText emailInputEditText, @NonNull TextInputLayout emailTextInputLayout,
      @NonNull TextView footerInfoTextView, @NonNull TextView infoTextView,
      @NonNull FrameLayout leftLine, @NonNull ConstraintLayout nestedScrollContainer,
      @NonNull TextView orTextView, @NonNull MaskedTextInputEditText phoneNumberEditText,
      @NonNull TextInputLayout phoneNumberTextInputLayout, @NonNull FrameLayout rightLine,
      @NonNull Button submitButton, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.actionBarLayout = actionBarLayout;
    this.emailInputEditText = emailInputEditText;
    this.emailTextInputLayout = emailTextInputLayout;
    this.footerInfoTextView = footerInfoTextView;
    this.infoTextView = infoTextView;
    this.leftLine = leftLine;
    this.nestedScrollContainer = nestedScrollContainer;
    this.orTextView = orTextView;
    this.phoneNumberEditText = phoneNumberEditText;
    this.phoneNumberTextInputLayout = phoneNumberTextInputLayout;
    this.rightLine = rightLine;
    this.submitButton = submitButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordResetRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordResetRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the layout root rather than the parent. When
    // attachment is requested, it is done explicitly next. attachToParent set to true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_password_reset_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordResetRequestBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each failed lookup leaves this block with id naming that view, and the throw below is
    // reached only through such a break. Checks run top to bottom, so if emailInputEditText and
    // titleTextView are both absent, the email field is the one reported.
    missingId: {
      id = R.id.actionBarLayout;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when none carries the id.
      View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayout == null) {
        break missingId;
      }
      ActionBarCustomLayoutMaterialBinding binding_actionBarLayout = ActionBarCustomLayoutMaterialBinding.bind(actionBarLayout);

      id = R.id.emailInputEditText;
      TextInputEditText emailInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailInputEditText == null) {
        break missingId;
      }

      id = R.id.emailTextInputLayout;
      TextInputLayout emailTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailTextInputLayout == null) {
        break missingId;
      }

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

      id = R.id.leftLine;
      FrameLayout leftLine = ViewBindings.findChildViewById(rootView, id);
      if (leftLine == null) {
        break missingId;
      }

      id = R.id.nestedScrollContainer;
      ConstraintLayout nestedScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollContainer == null) {
        break missingId;
      }

      id = R.id.orTextView;
      TextView orTextView = ViewBindings.findChildViewById(rootView, id);
      if (orTextView == null) {
        break missingId;
      }

      id = R.id.phoneNumberEditText;
      MaskedTextInputEditText phoneNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberEditText == null) {
        break missingId;
      }

      id = R.id.phoneNumberTextInputLayout;
      TextInputLayout phoneNumberTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberTextInputLayout == null) {
        break missingId;
      }

      id = R.id.rightLine;
      FrameLayout rightLine = ViewBindings.findChildViewById(rootView, id);
      if (rightLine == null) {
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

      // The root is cast to ConstraintLayout only here, after every lookup has passed. A root of
      // another type throws ClassCastException rather than the missing-view error.
      return new ActivityPasswordResetRequestBinding((ConstraintLayout) rootView,
          binding_actionBarLayout, emailInputEditText, emailTextInputLayout, footerInfoTextView,
          infoTextView, leftLine, nestedScrollContainer, orTextView, phoneNumberEditText,
          phoneNumberTextInputLayout, rightLine, submitButton, titleTextView);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception text
    // names the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
