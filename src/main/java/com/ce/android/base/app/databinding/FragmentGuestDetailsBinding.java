/*
 * Binds the fragment_guest_details layout: name, email and phone inputs with their TextInputLayout
 * wrappers, the continue button, descriptive and terms texts, and two container rows. The two
 * inflate overloads create the view tree and delegate to bind. bind performs fourteen lookups by
 * id in field order and passes every result to the private constructor only when none is null.
 * Holders of the binding read the public final fields directly, and getRoot returns the
 * FrameLayout that wraps them all.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.masked_edit_text.MaskedTextInputEditText;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentGuestDetailsBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, whose return type is narrowed to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomRow;

  @NonNull
  public final Button continueGuestButton;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView disclaimerTextView;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailLbl;

  @NonNull
  public final TextInputEditText firstName;

  @NonNull
  public final TextInputLayout firstNameLbl;

  @NonNull
  public final TextInputEditText lastName;

  @NonNull
  public final TextInputLayout lastNameLbl;

  @NonNull
  public final LinearLayout parentCardView;

  /**
   * The phone input uses the project's masked edit-text type, while the other three inputs are
   * plain TextInputEditText.
   */
  @NonNull
  public final MaskedTextInputEditText phone;

  @NonNull
  public final TextInputLayout phoneNumberLabel;

  @NonNull
  public final TextView termOfUse;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private FragmentGuestDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomRow, @NonNull Button continueGuestButton,
      @NonNull TextView descriptionText, @NonNull TextView disclaimerTextView,
      @NonNull TextInputEditText email, @NonNull TextInputLayout emailLbl,
      @NonNull TextInputEditText firstName, @NonNull TextInputLayout firstNameLbl,
      @NonNull TextInputEditText lastName, @NonNull TextInputLayout lastNameLbl,
      @NonNull LinearLayout parentCardView, @NonNull MaskedTextInputEditText phone,
      @NonNull TextInputLayout phoneNumberLabel, @NonNull TextView termOfUse) {
    this.rootView = rootView;
    this.bottomRow = bottomRow;
    this.continueGuestButton = continueGuestButton;
    this.descriptionText = descriptionText;
    this.disclaimerTextView = disclaimerTextView;
    this.email = email;
    this.emailLbl = emailLbl;
    this.firstName = firstName;
    this.firstNameLbl = firstNameLbl;
    this.lastName = lastName;
    this.lastNameLbl = lastNameLbl;
    this.parentCardView = parentCardView;
    this.phone = phone;
    this.phoneNumberLabel = phoneNumberLabel;
    this.termOfUse = termOfUse;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuestDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root's layout_ attributes are not
    // applied until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuestDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed through to the inflater. The root is added by hand below,
    // which keeps the returned root the layout's own FrameLayout rather than the parent.
    View root = inflater.inflate(R.layout.fragment_guest_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuestDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bottom_row;
      LinearLayout bottomRow = ViewBindings.findChildViewById(rootView, id);
      if (bottomRow == null) {
        break missingId;
      }

      id = R.id.continue_guest_button;
      Button continueGuestButton = ViewBindings.findChildViewById(rootView, id);
      if (continueGuestButton == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.disclaimer_text_view;
      TextView disclaimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerTextView == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailLbl;
      TextInputLayout emailLbl = ViewBindings.findChildViewById(rootView, id);
      if (emailLbl == null) {
        break missingId;
      }

      id = R.id.firstName;
      TextInputEditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.firstNameLbl;
      TextInputLayout firstNameLbl = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLbl == null) {
        break missingId;
      }

      id = R.id.lastName;
      TextInputEditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.lastNameLbl;
      TextInputLayout lastNameLbl = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLbl == null) {
        break missingId;
      }

      id = R.id.parent_card_view;
      LinearLayout parentCardView = ViewBindings.findChildViewById(rootView, id);
      if (parentCardView == null) {
        break missingId;
      }

      id = R.id.phone;
      // The lookup's result is cast to MaskedTextInputEditText on assignment, so a view of another
      // class under this id throws ClassCastException before the null check is reached.
      MaskedTextInputEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phone_number_label;
      TextInputLayout phoneNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberLabel == null) {
        break missingId;
      }

      id = R.id.termOfUse;
      TextView termOfUse = ViewBindings.findChildViewById(rootView, id);
      if (termOfUse == null) {
        break missingId;
      }

      // Only reached after all fourteen lookups return non-null; the FrameLayout cast fails if the
      // layout's root is another type.
      return new FragmentGuestDetailsBinding((FrameLayout) rootView, bottomRow, continueGuestButton,
          descriptionText, disclaimerTextView, email, emailLbl, firstName, firstNameLbl, lastName,
          lastNameLbl, parentCardView, phone, phoneNumberLabel, termOfUse);
    }
    // id still holds the lookup that broke out. For example, if email is found but emailLbl is
    // not, this resolves emailLbl's full resource name and the thrown NullPointerException carries
    // it; ids after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
