/*
 * Binds the fragment_order_authentication_more_card layout: first-name, last-name and masked phone
 * inputs, their labels, a done button, a description text and an inner container. inflate creates
 * the LinearLayout tree from that resource, and bind resolves nine children by id. The private
 * constructor is called only when all nine are present; otherwise the method throws naming the
 * first id that was missing. Callers read the public fields after getting the binding and use
 * getRoot to place the layout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.masked_edit_text.MaskedTextInputEditText;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentOrderAuthenticationMoreCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionText;

  /**
   * Label wrappers and edit fields are separate fields: first and last name each have one of each,
   * and phone pairs phoneNumberLabel with the masked field.
   */
  @NonNull
  public final TextInputLayout firstNameLbl;

  @NonNull
  public final Button fragmentAuthMoreInfoDoneButton;

  @NonNull
  public final TextInputEditText fragmentAuthMoreInfoFirstNameEditText;

  @NonNull
  public final TextInputEditText fragmentAuthMoreInfoLastNameEditText;

  @NonNull
  public final MaskedTextInputEditText fragmentAuthMoreInfoPhoneNumberMaskedEditText;

  @NonNull
  public final TextInputLayout lastNameLbl;

  /**
   * An inner LinearLayout found by id, separate from the LinearLayout root held in rootView.
   */
  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextInputLayout phoneNumberLabel;

  /**
   * Private, so bind is the only caller; it passes views in the same order it looks them up.
   */
  private FragmentOrderAuthenticationMoreCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView descriptionText, @NonNull TextInputLayout firstNameLbl,
      @NonNull Button fragmentAuthMoreInfoDoneButton,
      @NonNull TextInputEditText fragmentAuthMoreInfoFirstNameEditText,
      @NonNull TextInputEditText fragmentAuthMoreInfoLastNameEditText,
      @NonNull MaskedTextInputEditText fragmentAuthMoreInfoPhoneNumberMaskedEditText,
      @NonNull TextInputLayout lastNameLbl, @NonNull LinearLayout llContainer,
      @NonNull TextInputLayout phoneNumberLabel) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.firstNameLbl = firstNameLbl;
    this.fragmentAuthMoreInfoDoneButton = fragmentAuthMoreInfoDoneButton;
    this.fragmentAuthMoreInfoFirstNameEditText = fragmentAuthMoreInfoFirstNameEditText;
    this.fragmentAuthMoreInfoLastNameEditText = fragmentAuthMoreInfoLastNameEditText;
    this.fragmentAuthMoreInfoPhoneNumberMaskedEditText = fragmentAuthMoreInfoPhoneNumberMaskedEditText;
    this.lastNameLbl = lastNameLbl;
    this.llContainer = llContainer;
    this.phoneNumberLabel = phoneNumberLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderAuthenticationMoreCardBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the returned root is detached and its layout_
    // attributes are not yet applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderAuthenticationMoreCardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attachment
    // is deferred to addView, so the returned view is always this layout's root and bind can
    // search it.
    View root = inflater.inflate(R.layout.fragment_order_authentication_more_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderAuthenticationMoreCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups go in alphabetical order of field name, so when several views are missing the
      // message names description_text first if it is among them.
      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.firstNameLbl;
      TextInputLayout firstNameLbl = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLbl == null) {
        break missingId;
      }

      id = R.id.fragment_auth_more_info_done_button;
      Button fragmentAuthMoreInfoDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAuthMoreInfoDoneButton == null) {
        break missingId;
      }

      id = R.id.fragment_auth_more_info_first_name_edit_text;
      TextInputEditText fragmentAuthMoreInfoFirstNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAuthMoreInfoFirstNameEditText == null) {
        break missingId;
      }

      id = R.id.fragment_auth_more_info_last_name_edit_text;
      TextInputEditText fragmentAuthMoreInfoLastNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAuthMoreInfoLastNameEditText == null) {
        break missingId;
      }

      id = R.id.fragment_auth_more_info_phone_number_masked_edit_text;
      // The found view is cast to MaskedTextInputEditText on assignment, so a view of another
      // class with this id throws ClassCastException instead of the missing-view exception below.
      MaskedTextInputEditText fragmentAuthMoreInfoPhoneNumberMaskedEditText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAuthMoreInfoPhoneNumberMaskedEditText == null) {
        break missingId;
      }

      id = R.id.lastNameLbl;
      TextInputLayout lastNameLbl = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLbl == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.phone_number_label;
      TextInputLayout phoneNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberLabel == null) {
        break missingId;
      }

      // Only reached with all nine views found; the cast requires the layout's root to be a
      // LinearLayout.
      return new FragmentOrderAuthenticationMoreCardBinding((LinearLayout) rootView, descriptionText,
          firstNameLbl, fragmentAuthMoreInfoDoneButton, fragmentAuthMoreInfoFirstNameEditText,
          fragmentAuthMoreInfoLastNameEditText, fragmentAuthMoreInfoPhoneNumberMaskedEditText,
          lastNameLbl, llContainer, phoneNumberLabel);
    }
    // For example, with the done button present but fragment_auth_more_info_first_name_edit_text
    // absent, id holds that edit text's id and the message gives its full package:id/ name; the
    // remaining five lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
