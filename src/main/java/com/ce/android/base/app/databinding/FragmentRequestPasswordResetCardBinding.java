/*
 * Binds the views of the password-reset card layout to typed fields, so a fragment can reach the
 * email input, two info texts, the submit button and the constraint container without repeated
 * lookups. Callers either use an inflate overload, which inflates the layout and passes the root
 * to bind, or hand an already inflated view straight to bind. bind looks up each required child by
 * ID in a fixed order. It builds the object only when all six are found; otherwise it throws,
 * naming the first ID that was not found.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentRequestPasswordResetCardBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; every other field is a view found
   * beneath it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextInputLayout emailLbl;

  @NonNull
  public final TextInputEditText fragmentRequestPasswordResetEmailValue;

  @NonNull
  public final TextView fragmentRequestPasswordResetInfoInstructionsText;

  @NonNull
  public final TextView fragmentRequestPasswordResetInfoText;

  @NonNull
  public final Button fragmentRequestPasswordResetSubmitButton;

  @NonNull
  public final ConstraintLayout nestedScrollContainer;

  private FragmentRequestPasswordResetCardBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputLayout emailLbl, @NonNull TextInputEditText fragmentRequestPasswordResetEmailValue,
      @NonNull TextView fragmentRequestPasswordResetInfoInstructionsText,
      @NonNull TextView fragmentRequestPasswordResetInfoText,
      @NonNull Button fragmentRequestPasswordResetSubmitButton,
      @NonNull ConstraintLayout nestedScrollContainer) {
    this.rootView = rootView;
    this.emailLbl = emailLbl;
    this.fragmentRequestPasswordResetEmailValue = fragmentRequestPasswordResetEmailValue;
    this.fragmentRequestPasswordResetInfoInstructionsText = fragmentRequestPasswordResetInfoInstructionsText;
    this.fragmentRequestPasswordResetInfoText = fragmentRequestPasswordResetInfoText;
    this.fragmentRequestPasswordResetSubmitButton = fragmentRequestPasswordResetSubmitButton;
    this.nestedScrollContainer = nestedScrollContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestPasswordResetCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params are applied and the view is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestPasswordResetCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attach so the view is added at most once, explicitly
    // below; when attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_request_password_reset_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestPasswordResetCardBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump past the constructor while id still holds
    // the ID that was not found; for example, if the submit button is absent, id equals
    // R.id.fragment_request_password_reset_submit_button when control leaves the block.
    missingId: {
      id = R.id.emailLbl;
      TextInputLayout emailLbl = ViewBindings.findChildViewById(rootView, id);
      if (emailLbl == null) {
        break missingId;
      }

      id = R.id.fragment_request_password_reset_email_value;
      TextInputEditText fragmentRequestPasswordResetEmailValue = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRequestPasswordResetEmailValue == null) {
        break missingId;
      }

      id = R.id.fragment_request_password_reset_info_instructions_text;
      TextView fragmentRequestPasswordResetInfoInstructionsText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRequestPasswordResetInfoInstructionsText == null) {
        break missingId;
      }

      id = R.id.fragment_request_password_reset_info_text;
      TextView fragmentRequestPasswordResetInfoText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRequestPasswordResetInfoText == null) {
        break missingId;
      }

      id = R.id.fragment_request_password_reset_submit_button;
      Button fragmentRequestPasswordResetSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRequestPasswordResetSubmitButton == null) {
        break missingId;
      }

      id = R.id.nestedScrollContainer;
      ConstraintLayout nestedScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollContainer == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if the
      // layout's root view is not a FrameLayout.
      return new FragmentRequestPasswordResetCardBinding((FrameLayout) rootView, emailLbl,
          fragmentRequestPasswordResetEmailValue, fragmentRequestPasswordResetInfoInstructionsText,
          fragmentRequestPasswordResetInfoText, fragmentRequestPasswordResetSubmitButton,
          nestedScrollContainer);
    }
    // Converts the numeric ID left by the failed lookup into its resource name so the exception
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
