/*
 * Binds the views of R.layout.fragment_settings_general to typed final fields so callers can use
 * them without repeated lookups. Either inflate overload expands the layout and passes its root to
 * bind. bind looks up 45 child IDs in a fixed order and calls the private constructor only when
 * every one resolves. If any lookup returns null, bind stops at that ID and throws a
 * NullPointerException naming its resource, so no binding object ever holds a null view. The root
 * must be a RelativeLayout, and getRoot returns it with that type.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.masked_edit_text.MaskedTextInputEditText;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds one reference per bound view plus the root. The constructor is private and bind is its
 * only caller, so every instance has passed bind's full lookup. Every field is final, so the set
 * of views is fixed for the life of the binding and cannot be swapped for views from another
 * inflation.
 */
public final class FragmentSettingsGeneralBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, unlike the child views, which are public fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is assigned once in the constructor from a lookup that bind has
   * already checked for null, so callers may dereference these fields without null checks.
   */
  @NonNull
  public final MaterialCheckBox bbqClubOptionCheckBox;

  @NonNull
  public final LinearLayout bbqClubOptionLayout;

  @NonNull
  public final TextView bbqClubOptionText;

  @NonNull
  public final TextView changePwdButton;

  @NonNull
  public final TextInputEditText dob;

  @NonNull
  public final TextInputLayout dobLbl;

  @NonNull
  public final TextInputEditText dobMonth;

  @NonNull
  public final TextInputLayout dobMonthLbl;

  @NonNull
  public final TextInputEditText editAllergiesSett;

  @NonNull
  public final TextInputEditText editDietarySett;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailLbl;

  @NonNull
  public final TextInputEditText favoriteLocation;

  @NonNull
  public final TextInputLayout favoriteLocationLbl;

  @NonNull
  public final TextInputEditText firstName;

  @NonNull
  public final TextInputLayout firstNameLbl;

  /**
   * The layout has a Switch under this ID and, separately, a TextInputEditText under the
   * settings_fragment_edit_text_gender ID. Both must stay in the layout, or bind fails.
   */
  @NonNull
  public final Switch gender;

  @NonNull
  public final LinearLayout genderLayout;

  @NonNull
  public final TextInputEditText lastName;

  @NonNull
  public final TextInputLayout lastNameLbl;

  @NonNull
  public final LinearLayout layoutEmlMktSwitch;

  @NonNull
  public final LinearLayout layoutSignupPref;

  @NonNull
  public final LinearLayout layoutSmsMktSwitch;

  @NonNull
  public final LinearLayout layoutSmsOrderSwitch;

  @NonNull
  public final TextInputLayout lblAllergiesSett;

  @NonNull
  public final TextInputLayout lblDietarySett;

  @NonNull
  public final Switch locationServices;

  /**
   * Typed as the app's MaskedTextInputEditText rather than a plain TextInputEditText. The view in
   * the layout must be that class or a subclass, otherwise the assignment in bind throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final MaskedTextInputEditText phoneNumber;

  @NonNull
  public final TextInputLayout phoneNumberLbl;

  @NonNull
  public final ProgressBar progressGeneral;

  @NonNull
  public final Switch pushNotification;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final TextInputEditText settingsFragmentEditTextGender;

  @NonNull
  public final TextInputLayout settingsFragmentEditTextGenderLbl;

  @NonNull
  public final TextInputLayout settingsPostalCodeLbl;

  @NonNull
  public final TextInputEditText settingsPostalCodeValue;

  /**
   * A LinearLayout found by ID among the root's descendants. It is distinct from rootView, which
   * is the RelativeLayout passed to bind.
   */
  @NonNull
  public final LinearLayout settingsRootView;

  @NonNull
  public final Switch switchEmlMkt;

  @NonNull
  public final Switch switchSmsMkt;

  @NonNull
  public final Switch switchSmsOrder;

  @NonNull
  public final TextView termOfUse;

  @NonNull
  public final TextView txtAllergiesDietaryHeader;

  @NonNull
  public final MaterialCheckBox whiskeyClubOptionCheckBox;

  @NonNull
  public final LinearLayout whiskeyClubOptionLayout;

  @NonNull
  public final TextView whiskeyClubOptionText;

  /**
   * Copies each argument into the field of the same name. The parameter order must match the
   * argument list in bind exactly. Many parameters share a type, such as TextInputEditText,
   * TextInputLayout or Switch, so swapping two of them would still compile but would bind the
   * wrong view to a field.
   */
  private FragmentSettingsGeneralBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCheckBox bbqClubOptionCheckBox,
      @NonNull LinearLayout bbqClubOptionLayout, @NonNull TextView bbqClubOptionText,
      @NonNull TextView changePwdButton, @NonNull TextInputEditText dob,
      @NonNull TextInputLayout dobLbl, @NonNull TextInputEditText dobMonth,
      @NonNull TextInputLayout dobMonthLbl, @NonNull TextInputEditText editAllergiesSett,
      @NonNull TextInputEditText editDietarySett, @NonNull TextInputEditText email,
      @NonNull TextInputLayout emailLbl, @NonNull TextInputEditText favoriteLocation,
      @NonNull TextInputLayout favoriteLocationLbl, @NonNull TextInputEditText firstName,
      @NonNull TextInputLayout firstNameLbl, @NonNull Switch gender,
      @NonNull LinearLayout genderLayout, @NonNull TextInputEditText lastName,
      @NonNull TextInputLayout lastNameLbl, @NonNull LinearLayout layoutEmlMktSwitch,
      @NonNull LinearLayout layoutSignupPref, @NonNull LinearLayout layoutSmsMktSwitch,
      @NonNull LinearLayout layoutSmsOrderSwitch, @NonNull TextInputLayout lblAllergiesSett,
      @NonNull TextInputLayout lblDietarySett, @NonNull Switch locationServices,
      @NonNull MaskedTextInputEditText phoneNumber, @NonNull TextInputLayout phoneNumberLbl,
      @NonNull ProgressBar progressGeneral, @NonNull Switch pushNotification,
      @NonNull TextView saveButton, @NonNull TextInputEditText settingsFragmentEditTextGender,
      @NonNull TextInputLayout settingsFragmentEditTextGenderLbl,
      @NonNull TextInputLayout settingsPostalCodeLbl,
      @NonNull TextInputEditText settingsPostalCodeValue,
      @NonNull LinearLayout settingsRootView, @NonNull Switch switchEmlMkt,
      @NonNull Switch switchSmsMkt, @NonNull Switch switchSmsOrder, @NonNull TextView termOfUse,
      @NonNull TextView txtAllergiesDietaryHeader,
      @NonNull MaterialCheckBox whiskeyClubOptionCheckBox,
      @NonNull LinearLayout whiskeyClubOptionLayout, @NonNull TextView whiskeyClubOptionText) {
    this.rootView = rootView;
    this.bbqClubOptionCheckBox = bbqClubOptionCheckBox;
    this.bbqClubOptionLayout = bbqClubOptionLayout;
    this.bbqClubOptionText = bbqClubOptionText;
    this.changePwdButton = changePwdButton;
    this.dob = dob;
    this.dobLbl = dobLbl;
    this.dobMonth = dobMonth;
    this.dobMonthLbl = dobMonthLbl;
    this.editAllergiesSett = editAllergiesSett;
    this.editDietarySett = editDietarySett;
    this.email = email;
    this.emailLbl = emailLbl;
    this.favoriteLocation = favoriteLocation;
    this.favoriteLocationLbl = favoriteLocationLbl;
    this.firstName = firstName;
    this.firstNameLbl = firstNameLbl;
    this.gender = gender;
    this.genderLayout = genderLayout;
    this.lastName = lastName;
    this.lastNameLbl = lastNameLbl;
    this.layoutEmlMktSwitch = layoutEmlMktSwitch;
    this.layoutSignupPref = layoutSignupPref;
    this.layoutSmsMktSwitch = layoutSmsMktSwitch;
    this.layoutSmsOrderSwitch = layoutSmsOrderSwitch;
    this.lblAllergiesSett = lblAllergiesSett;
    this.lblDietarySett = lblDietarySett;
    this.locationServices = locationServices;
    this.phoneNumber = phoneNumber;
    this.phoneNumberLbl = phoneNumberLbl;
    this.progressGeneral = progressGeneral;
    this.pushNotification = pushNotification;
    this.saveButton = saveButton;
    this.settingsFragmentEditTextGender = settingsFragmentEditTextGender;
    this.settingsFragmentEditTextGenderLbl = settingsFragmentEditTextGenderLbl;
    this.settingsPostalCodeLbl = settingsPostalCodeLbl;
    this.settingsPostalCodeValue = settingsPostalCodeValue;
    this.settingsRootView = settingsRootView;
    this.switchEmlMkt = switchEmlMkt;
    this.switchSmsMkt = switchSmsMkt;
    this.switchSmsOrder = switchSmsOrder;
    this.termOfUse = termOfUse;
    this.txtAllergiesDietaryHeader = txtAllergiesDietaryHeader;
    this.whiskeyClubOptionCheckBox = whiskeyClubOptionCheckBox;
    this.whiskeyClubOptionLayout = whiskeyClubOptionLayout;
    this.whiskeyClubOptionText = whiskeyClubOptionText;
  }

  /**
   * Narrows the return type from View to RelativeLayout, so callers get the concrete root without
   * casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false. The inflated root therefore has no
   * parent to take layout params from, and it is returned unattached.
   */
  @NonNull
  public static FragmentSettingsGeneralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, supplies layout params for the root. Attaching is done here rather
   * than by the inflater, so the method can always return the layout's own root view. If
   * attachToParent is true, parent must not be null, or the addView call throws a
   * NullPointerException.
   */
  @NonNull
  public static FragmentSettingsGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the layout root itself. With true, the inflater
    // would return the parent instead, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_settings_general, parent, false);
    if (attachToParent) {
      // Runs only after inflation and before bind. A missing child view therefore still throws,
      // but the root has already been added to the parent by then.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be the root of this layout, or an equivalent tree with the same IDs and
   * types. The method either returns a fully populated binding or throws. It never returns a
   * partially filled one.
   */
  @NonNull
  public static FragmentSettingsGeneralBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after any break, it still holds the ID whose
    // lookup failed. The error path reads it to name that view.
    int id;
    // The labeled block gives every failed lookup a single exit. Each break skips the constructor
    // call and falls through to the exception code after the block.
    missingId: {
      // Each step sets id before its lookup, so id always matches the view being searched for. The
      // checks run in this fixed order. For example, if both dob and email were absent, the dob
      // check comes first, so the exception names dob and email is never checked.
      id = R.id.bbq_club_option_checkBox;
      // findChildViewById searches the views below rootView for the ID and returns null when none
      // matches. The generic return is assigned to a typed local, so a view of the wrong class
      // fails here with ClassCastException rather than reaching the null check.
      MaterialCheckBox bbqClubOptionCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (bbqClubOptionCheckBox == null) {
        break missingId;
      }

      id = R.id.bbq_club_option_layout;
      LinearLayout bbqClubOptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (bbqClubOptionLayout == null) {
        break missingId;
      }

      id = R.id.bbq_club_option_text;
      TextView bbqClubOptionText = ViewBindings.findChildViewById(rootView, id);
      if (bbqClubOptionText == null) {
        break missingId;
      }

      id = R.id.change_pwd_button;
      TextView changePwdButton = ViewBindings.findChildViewById(rootView, id);
      if (changePwdButton == null) {
        break missingId;
      }

      id = R.id.dob;
      TextInputEditText dob = ViewBindings.findChildViewById(rootView, id);
      if (dob == null) {
        break missingId;
      }

      id = R.id.dobLbl;
      TextInputLayout dobLbl = ViewBindings.findChildViewById(rootView, id);
      if (dobLbl == null) {
        break missingId;
      }

      id = R.id.dob_month;
      TextInputEditText dobMonth = ViewBindings.findChildViewById(rootView, id);
      if (dobMonth == null) {
        break missingId;
      }

      id = R.id.dob_month_lbl;
      TextInputLayout dobMonthLbl = ViewBindings.findChildViewById(rootView, id);
      if (dobMonthLbl == null) {
        break missingId;
      }

      id = R.id.edit_allergies_sett;
      TextInputEditText editAllergiesSett = ViewBindings.findChildViewById(rootView, id);
      if (editAllergiesSett == null) {
        break missingId;
      }

      id = R.id.edit_dietary_sett;
      TextInputEditText editDietarySett = ViewBindings.findChildViewById(rootView, id);
      if (editDietarySett == null) {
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

      id = R.id.favorite_location;
      TextInputEditText favoriteLocation = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLocation == null) {
        break missingId;
      }

      id = R.id.favorite_location_lbl;
      TextInputLayout favoriteLocationLbl = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLocationLbl == null) {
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

      // Reading a Switch here means the view with the gender ID must be a Switch or a subclass in
      // the layout.
      id = R.id.gender;
      Switch gender = ViewBindings.findChildViewById(rootView, id);
      if (gender == null) {
        break missingId;
      }

      id = R.id.gender_layout;
      LinearLayout genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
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

      id = R.id.layout_eml_mkt_switch;
      LinearLayout layoutEmlMktSwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmlMktSwitch == null) {
        break missingId;
      }

      id = R.id.layout_signup_pref;
      LinearLayout layoutSignupPref = ViewBindings.findChildViewById(rootView, id);
      if (layoutSignupPref == null) {
        break missingId;
      }

      id = R.id.layout_sms_mkt_switch;
      LinearLayout layoutSmsMktSwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSmsMktSwitch == null) {
        break missingId;
      }

      id = R.id.layout_sms_order_switch;
      LinearLayout layoutSmsOrderSwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSmsOrderSwitch == null) {
        break missingId;
      }

      id = R.id.lbl_allergies_sett;
      TextInputLayout lblAllergiesSett = ViewBindings.findChildViewById(rootView, id);
      if (lblAllergiesSett == null) {
        break missingId;
      }

      id = R.id.lbl_dietary_sett;
      TextInputLayout lblDietarySett = ViewBindings.findChildViewById(rootView, id);
      if (lblDietarySett == null) {
        break missingId;
      }

      id = R.id.locationServices;
      Switch locationServices = ViewBindings.findChildViewById(rootView, id);
      if (locationServices == null) {
        break missingId;
      }

      // The masked phone field is checked like the others. A wrong class in the layout fails at
      // this assignment rather than at the null check.
      id = R.id.phone_number;
      MaskedTextInputEditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.phone_number_lbl;
      TextInputLayout phoneNumberLbl = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberLbl == null) {
        break missingId;
      }

      id = R.id.progress_general;
      ProgressBar progressGeneral = ViewBindings.findChildViewById(rootView, id);
      if (progressGeneral == null) {
        break missingId;
      }

      id = R.id.pushNotification;
      Switch pushNotification = ViewBindings.findChildViewById(rootView, id);
      if (pushNotification == null) {
        break missingId;
      }

      id = R.id.saveButton;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.settings_fragment_edit_text_gender;
      TextInputEditText settingsFragmentEditTextGender = ViewBindings.findChildViewById(rootView, id);
      if (settingsFragmentEditTextGender == null) {
        break missingId;
      }

      id = R.id.settings_fragment_edit_text_gender_lbl;
      TextInputLayout settingsFragmentEditTextGenderLbl = ViewBindings.findChildViewById(rootView, id);
      if (settingsFragmentEditTextGenderLbl == null) {
        break missingId;
      }

      id = R.id.settings_postal_code_lbl;
      TextInputLayout settingsPostalCodeLbl = ViewBindings.findChildViewById(rootView, id);
      if (settingsPostalCodeLbl == null) {
        break missingId;
      }

      id = R.id.settings_postal_code_value;
      TextInputEditText settingsPostalCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (settingsPostalCodeValue == null) {
        break missingId;
      }

      // This looks up a child ID by name and does not compare against rootView itself, so a root
      // view carrying this ID would not satisfy the check.
      id = R.id.settingsRootView;
      LinearLayout settingsRootView = ViewBindings.findChildViewById(rootView, id);
      if (settingsRootView == null) {
        break missingId;
      }

      id = R.id.switch_eml_mkt;
      Switch switchEmlMkt = ViewBindings.findChildViewById(rootView, id);
      if (switchEmlMkt == null) {
        break missingId;
      }

      id = R.id.switch_sms_mkt;
      Switch switchSmsMkt = ViewBindings.findChildViewById(rootView, id);
      if (switchSmsMkt == null) {
        break missingId;
      }

      id = R.id.switch_sms_order;
      Switch switchSmsOrder = ViewBindings.findChildViewById(rootView, id);
      if (switchSmsOrder == null) {
        break missingId;
      }

      id = R.id.termOfUse;
      TextView termOfUse = ViewBindings.findChildViewById(rootView, id);
      if (termOfUse == null) {
        break missingId;
      }

      id = R.id.txt_allergies_dietary_header;
      TextView txtAllergiesDietaryHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtAllergiesDietaryHeader == null) {
        break missingId;
      }

      id = R.id.whiskey_club_option_checkBox;
      MaterialCheckBox whiskeyClubOptionCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (whiskeyClubOptionCheckBox == null) {
        break missingId;
      }

      id = R.id.whiskey_club_option_layout;
      LinearLayout whiskeyClubOptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (whiskeyClubOptionLayout == null) {
        break missingId;
      }

      id = R.id.whiskey_club_option_text;
      TextView whiskeyClubOptionText = ViewBindings.findChildViewById(rootView, id);
      if (whiskeyClubOptionText == null) {
        break missingId;
      }

      // Reached only when all 45 lookups succeeded. The cast throws ClassCastException if rootView
      // is not a RelativeLayout, even though every child was found.
      return new FragmentSettingsGeneralBinding((RelativeLayout) rootView, bbqClubOptionCheckBox,
          bbqClubOptionLayout, bbqClubOptionText, changePwdButton, dob, dobLbl, dobMonth,
          dobMonthLbl, editAllergiesSett, editDietarySett, email, emailLbl, favoriteLocation,
          favoriteLocationLbl, firstName, firstNameLbl, gender, genderLayout, lastName, lastNameLbl,
          layoutEmlMktSwitch, layoutSignupPref, layoutSmsMktSwitch, layoutSmsOrderSwitch,
          lblAllergiesSett, lblDietarySett, locationServices, phoneNumber, phoneNumberLbl,
          progressGeneral, pushNotification, saveButton, settingsFragmentEditTextGender,
          settingsFragmentEditTextGenderLbl, settingsPostalCodeLbl, settingsPostalCodeValue,
          settingsRootView, switchEmlMkt, switchSmsMkt, switchSmsOrder, termOfUse,
          txtAllergiesDietaryHeader, whiskeyClubOptionCheckBox, whiskeyClubOptionLayout,
          whiskeyClubOptionText);
    }
    // Reached only through a break, with id holding the first missing view. getResourceName turns
    // the numeric ID into its full name, in package:type/entry form, so the message shows a
    // readable identifier instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException. Callers of bind or inflate therefore see
    // this type whenever the layout lacks any required ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
