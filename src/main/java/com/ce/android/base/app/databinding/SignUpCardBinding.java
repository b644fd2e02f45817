/*
 * Holds typed references to the views of the sign_up_card layout so callers can reach its form
 * fields, checkboxes, labels and submit button without repeated id lookups. Control runs from
 * either inflate overload, which inflates R.layout.sign_up_card and may attach it to a parent,
 * into bind. bind looks up each of 65 child views by id under the root and calls the private
 * constructor only after every lookup succeeds. If any lookup comes back null, bind stops at that
 * view and throws a NullPointerException naming its resource id, so a returned instance never
 * holds a null field. The root must be a LinearLayout, because bind casts it before construction,
 * and every reference stays fixed for the life of the instance.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public final class SignUpCardBinding implements ViewBinding {
    /**
     * The outer view passed to bind, cast to LinearLayout; getRoot returns it, and every public
     * field below is a view found somewhere beneath it.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Like every public field here, this is set once in the constructor from a lookup that bind
     * has already checked for null, so callers can use it without a null check. The
     * TextInputLayout wrappers and the TextInputEditText inputs are held as separate fields and
     * looked up separately.
     */
    @NonNull
    public final TextInputLayout accessCodeLbl;

    /**
     * Found by its own id, independently of accountAgreementLabel and accountAgreementLayout; the
     * binding records no parent-child link among the three, so each must be reached through its
     * own field.
     */
    @NonNull
    public final MaterialCheckBox accountAgreementCheckBox;

    @NonNull
    public final TextView accountAgreementLabel;

    @NonNull
    public final LinearLayout accountAgreementLayout;

    @NonNull
    public final MaterialCheckBox additionalAgreementCheckBox;

    @NonNull
    public final TextView additionalAgreementLabel;

    @NonNull
    public final LinearLayout additionalAgreementLayout;

    @NonNull
    public final TextInputLayout addressLbl;

    @NonNull
    public final TextInputLayout aptSuiteLbl;

    @NonNull
    public final MaterialCheckBox bbqClubOptionCheckBox;

    @NonNull
    public final LinearLayout bbqClubOptionLayout;

    @NonNull
    public final TextView bbqClubOptionText;

    @NonNull
    public final LinearLayout bottomRow;

    @NonNull
    public final TextView brandLevelText;

    @NonNull
    public final TextInputEditText confirmPassword;

    @NonNull
    public final TextInputLayout confirmPasswordLbl;

    /**
     * dob and dobMonth are two separate TextInputEditText fields, each with its own
     * TextInputLayout field; bind requires all four, so the layout must contain every one of them.
     */
    @NonNull
    public final TextInputEditText dob;

    @NonNull
    public final TextInputLayout dobLbl;

    @NonNull
    public final TextInputEditText dobMonth;

    @NonNull
    public final TextInputLayout dobMonthLbl;

    @NonNull
    public final TextInputEditText editAllergies;

    @NonNull
    public final TextInputEditText editDietary;

    @NonNull
    public final TextInputEditText editTextFragmentSignUpCardBusinessAccount;

    @NonNull
    public final TextInputEditText email;

    @NonNull
    public final TextInputLayout emailLbl;

    @NonNull
    public final MaterialCheckBox emailSubscribeCheckBox;

    @NonNull
    public final TextView emailSubscribeLable;

    @NonNull
    public final TextInputEditText favoriteLocation;

    @NonNull
    public final TextInputLayout favoriteLocationLbl;

    @NonNull
    public final TextInputEditText firstName;

    @NonNull
    public final TextInputLayout firstNameLbl;

    @NonNull
    public final TextView forRewardsProgramTitle;

    @NonNull
    public final LinearLayout fragmentSignUpAdditionalOrderItemsLayout;

    @NonNull
    public final TextInputEditText fragmentSignUpAddressEditText;

    @NonNull
    public final TextInputEditText fragmentSignUpAptSuiteEditText;

    /**
     * Typed as the app's own MaskedTextInputEditText rather than a plain TextInputEditText, so the
     * view under this id must be that class or a subclass for bind to succeed.
     */
    @NonNull
    public final MaskedTextInputEditText fragmentSignUpPhoneNumberMaskedEditText;

    @NonNull
    public final TextInputLayout genderLbl;

    @NonNull
    public final TextInputEditText lastName;

    @NonNull
    public final TextInputLayout lastNameLbl;

    @NonNull
    public final LinearLayout layoutSignupPref;

    @NonNull
    public final TextInputLayout lblAllergies;

    @NonNull
    public final TextInputLayout lblDietary;

    @NonNull
    public final TextInputEditText password;

    @NonNull
    public final TextInputLayout passwordLbl;

    @NonNull
    public final TextInputLayout phoneNumberLabel;

    @NonNull
    public final TextInputLayout postalCodeLbl;

    @NonNull
    public final TextInputLayout referralLbl;

    @NonNull
    public final LinearLayout rewardsProgramLinearLayout;

    /**
     * Typed as a plain Button, so any Button subclass placed under this id in the layout satisfies
     * the lookup.
     */
    @NonNull
    public final Button sighUpButton;

    @NonNull
    public final TextInputEditText signUpAccessCodeValue;

    @NonNull
    public final TextInputEditText signUpFragmentEditTextGender;

    @NonNull
    public final LinearLayout signUpMainLinearLayout;

    /**
     * A plain TextView that is separate from the error slots of the TextInputLayout fields;
     * nothing in this class sets its text or its visibility.
     */
    @NonNull
    public final TextView signUpPasswordValidationErrorText;

    @NonNull
    public final TextView signUpPhoneNumberInstructionText;

    @NonNull
    public final TextInputEditText signUpPostalCodeValue;

    @NonNull
    public final TextInputEditText signUpReferralCodeValue;

    /**
     * A ScrollView found below the root by its own id. It is never the same object as rootView,
     * because findChildViewById searches only the root's children and their descendants, never the
     * root itself.
     */
    @NonNull
    public final ScrollView signUpRootView;

    @NonNull
    public final TextView signupHeaderInstructionText;

    @NonNull
    public final TextView signupHeaderText;

    @NonNull
    public final TextView termOfUse;

    /**
     * Declared as TextInputLayout despite the textView prefix in its name, so code must use the
     * TextInputLayout API on it, for example getEditText, rather than TextView methods.
     */
    @NonNull
    public final TextInputLayout textViewFragmentSignUpCardBusinessAccount;

    @NonNull
    public final TextView txtAllergiesDietaryHeader;

    /**
     * Required by bind like every other field. findViewById still finds a hidden or GONE view, so
     * the layout must contain this view even on screens that never show it, and removing it from
     * the layout makes bind throw.
     */
    @NonNull
    public final MaterialCheckBox whiskeyClubOptionCheckBox;

    @NonNull
    public final LinearLayout whiskeyClubOptionLayout;

    @NonNull
    public final TextView whiskeyClubOptionText;

    /**
     * Private, so an instance can only come from bind, directly or through inflate, which
     * guarantees that every argument is non-null and that the root is a LinearLayout. Arguments
     * follow field order. Swapping two arguments of the same type, such as two TextInputLayouts,
     * would still compile but wire the wrong views, so any edit must keep this list and the call
     * in bind aligned.
     */
    private SignUpCardBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout accessCodeLbl,
            @NonNull MaterialCheckBox accountAgreementCheckBox, @NonNull TextView accountAgreementLabel,
            @NonNull LinearLayout accountAgreementLayout, @NonNull MaterialCheckBox additionalAgreementCheckBox,
            @NonNull TextView additionalAgreementLabel, @NonNull LinearLayout additionalAgreementLayout,
            @NonNull TextInputLayout addressLbl, @NonNull TextInputLayout aptSuiteLbl,
            @NonNull MaterialCheckBox bbqClubOptionCheckBox, @NonNull LinearLayout bbqClubOptionLayout,
            @NonNull TextView bbqClubOptionText, @NonNull LinearLayout bottomRow,
            @NonNull TextView brandLevelText, @NonNull TextInputEditText confirmPassword,
            @NonNull TextInputLayout confirmPasswordLbl, @NonNull TextInputEditText dob,
            @NonNull TextInputLayout dobLbl, @NonNull TextInputEditText dobMonth,
            @NonNull TextInputLayout dobMonthLbl, @NonNull TextInputEditText editAllergies,
            @NonNull TextInputEditText editDietary, @NonNull TextInputEditText editTextFragmentSignUpCardBusinessAccount,
            @NonNull TextInputEditText email, @NonNull TextInputLayout emailLbl,
            @NonNull MaterialCheckBox emailSubscribeCheckBox, @NonNull TextView emailSubscribeLable,
            @NonNull TextInputEditText favoriteLocation, @NonNull TextInputLayout favoriteLocationLbl,
            @NonNull TextInputEditText firstName, @NonNull TextInputLayout firstNameLbl,
            @NonNull TextView forRewardsProgramTitle,
            @NonNull LinearLayout fragmentSignUpAdditionalOrderItemsLayout,
            @NonNull TextInputEditText fragmentSignUpAddressEditText,
            @NonNull TextInputEditText fragmentSignUpAptSuiteEditText,
            @NonNull MaskedTextInputEditText fragmentSignUpPhoneNumberMaskedEditText,
            @NonNull TextInputLayout genderLbl, @NonNull TextInputEditText lastName,
            @NonNull TextInputLayout lastNameLbl, @NonNull LinearLayout layoutSignupPref,
            @NonNull TextInputLayout lblAllergies, @NonNull TextInputLayout lblDietary,
            @NonNull TextInputEditText password, @NonNull TextInputLayout passwordLbl,
            @NonNull TextInputLayout phoneNumberLabel, @NonNull TextInputLayout postalCodeLbl,
            @NonNull TextInputLayout referralLbl,
            @NonNull LinearLayout rewardsProgramLinearLayout, @NonNull Button sighUpButton,
            @NonNull TextInputEditText signUpAccessCodeValue,
            @NonNull TextInputEditText signUpFragmentEditTextGender,
            @NonNull LinearLayout signUpMainLinearLayout,
            @NonNull TextView signUpPasswordValidationErrorText,
            @NonNull TextView signUpPhoneNumberInstructionText,
            @NonNull TextInputEditText signUpPostalCodeValue,
            @NonNull TextInputEditText signUpReferralCodeValue,
            @NonNull ScrollView signUpRootView, @NonNull TextView signupHeaderInstructionText,
            @NonNull TextView signupHeaderText, @NonNull TextView termOfUse,
            @NonNull TextInputLayout textViewFragmentSignUpCardBusinessAccount,
            @NonNull TextView txtAllergiesDietaryHeader, @NonNull MaterialCheckBox whiskeyClubOptionCheckBox,
            @NonNull LinearLayout whiskeyClubOptionLayout, @NonNull TextView whiskeyClubOptionText) {
        // Plain reference assignments with no checks. The binding shares these view objects with
        // the live hierarchy, so a change made through a field appears on screen, and changes made
        // elsewhere in the hierarchy are visible through the field.
        this.rootView = rootView;
        this.accessCodeLbl = accessCodeLbl;
        this.accountAgreementCheckBox = accountAgreementCheckBox;
        this.accountAgreementLabel = accountAgreementLabel;
        this.accountAgreementLayout = accountAgreementLayout;
        this.additionalAgreementCheckBox = additionalAgreementCheckBox;
        this.additionalAgreementLabel = additionalAgreementLabel;
        this.additionalAgreementLayout = additionalAgreementLayout;
        this.addressLbl = addressLbl;
        this.aptSuiteLbl = aptSuiteLbl;
        this.bbqClubOptionCheckBox = bbqClubOptionCheckBox;
        this.bbqClubOptionLayout = bbqClubOptionLayout;
        this.bbqClubOptionText = bbqClubOptionText;
        this.bottomRow = bottomRow;
        this.brandLevelText = brandLevelText;
        this.confirmPassword = confirmPassword;
        this.confirmPasswordLbl = confirmPasswordLbl;
        this.dob = dob;
        this.dobLbl = dobLbl;
        this.dobMonth = dobMonth;
        this.dobMonthLbl = dobMonthLbl;
        this.editAllergies = editAllergies;
        this.editDietary = editDietary;
        this.editTextFragmentSignUpCardBusinessAccount = editTextFragmentSignUpCardBusinessAccount;
        this.email = email;
        this.emailLbl = emailLbl;
        this.emailSubscribeCheckBox = emailSubscribeCheckBox;
        this.emailSubscribeLable = emailSubscribeLable;
        this.favoriteLocation = favoriteLocation;
        this.favoriteLocationLbl = favoriteLocationLbl;
        this.firstName = firstName;
        this.firstNameLbl = firstNameLbl;
        this.forRewardsProgramTitle = forRewardsProgramTitle;
        this.fragmentSignUpAdditionalOrderItemsLayout = fragmentSignUpAdditionalOrderItemsLayout;
        this.fragmentSignUpAddressEditText = fragmentSignUpAddressEditText;
        this.fragmentSignUpAptSuiteEditText = fragmentSignUpAptSuiteEditText;
        this.fragmentSignUpPhoneNumberMaskedEditText = fragmentSignUpPhoneNumberMaskedEditText;
        this.genderLbl = genderLbl;
        this.lastName = lastName;
        this.lastNameLbl = lastNameLbl;
        this.layoutSignupPref = layoutSignupPref;
        this.lblAllergies = lblAllergies;
        this.lblDietary = lblDietary;
        this.password = password;
        this.passwordLbl = passwordLbl;
        this.phoneNumberLabel = phoneNumberLabel;
        this.postalCodeLbl = postalCodeLbl;
        this.referralLbl = referralLbl;
        this.rewardsProgramLinearLayout = rewardsProgramLinearLayout;
        this.sighUpButton = sighUpButton;
        this.signUpAccessCodeValue = signUpAccessCodeValue;
        this.signUpFragmentEditTextGender = signUpFragmentEditTextGender;
        this.signUpMainLinearLayout = signUpMainLinearLayout;
        this.signUpPasswordValidationErrorText = signUpPasswordValidationErrorText;
        this.signUpPhoneNumberInstructionText = signUpPhoneNumberInstructionText;
        this.signUpPostalCodeValue = signUpPostalCodeValue;
        this.signUpReferralCodeValue = signUpReferralCodeValue;
        this.signUpRootView = signUpRootView;
        this.signupHeaderInstructionText = signupHeaderInstructionText;
        this.signupHeaderText = signupHeaderText;
        this.termOfUse = termOfUse;
        this.textViewFragmentSignUpCardBusinessAccount = textViewFragmentSignUpCardBusinessAccount;
        this.txtAllergiesDietaryHeader = txtAllergiesDietaryHeader;
        this.whiskeyClubOptionCheckBox = whiskeyClubOptionCheckBox;
        this.whiskeyClubOptionLayout = whiskeyClubOptionLayout;
        this.whiskeyClubOptionText = whiskeyClubOptionText;
    }

    /**
     * Satisfies ViewBinding by returning the outer LinearLayout given to bind. This view, not
     * signUpRootView, is the top of the inflated tree, and it is the one to add to a window or
     * container.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflate(inflater, null, false). With no parent, the inflater has no ViewGroup
     * to build layout params from, so layout_ attributes on the root of sign_up_card are dropped
     * and the caller must attach the view itself.
     */
    @NonNull
    public static SignUpCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against the parent without letting the inflater attach, then attaches by hand if
     * asked, so the returned binding always wraps the layout's own root rather than the parent. A
     * non-null parent still supplies layout params for the root even when attachToParent is false.
     * Passing attachToParent true with a null parent throws a NullPointerException at addView.
     */
    @NonNull
    public static SignUpCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps inflate returning the layout's own root. With true, LayoutInflater
        // would return the parent instead, and bind would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.sign_up_card, parent, false);
        // Attaching happens before bind, so if bind then throws for a missing view, the inflated
        // tree has already been added to the parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the inflated root, not on the parent, so lookups stay within this layout's
        // own views even when the parent holds other views with the same ids.
        return bind(root);
    }

    /**
     * Accepts a view inflated elsewhere, as long as it carries the same ids and a LinearLayout
     * root. It tries each id in turn and returns only after all 65 lookups succeed; on the first
     * failure it skips the rest and throws. Example: if the root's children lack R.id.dob, the
     * lookups from accessCodeLbl through confirmPasswordLbl succeed, the dob lookup returns null,
     * control breaks out of the block with id still equal to R.id.dob, and the exception names
     * that id.
     */
    @NonNull
    public static SignUpCardBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up. It is written before each lookup and left
        // untouched by the break, so after the block it is exactly the id to report.
        int id;
        // A labelled block used as a forward jump: every break lands just past its closing brace
        // on the error path, and only the return inside the block avoids that path. The label
        // shares its name with the String local below, which Java allows because labels have their
        // own namespace.
        missingId: {
            id = R.id.accessCodeLbl;
            // findChildViewById returns null at once if rootView is not a ViewGroup, so a root
            // that is not a container fails on this first lookup. Otherwise it calls findViewById
            // on each direct child in order and returns the first match. With duplicate ids, the
            // view under the earliest child wins, and the root's own id is never matched.
            TextInputLayout accessCodeLbl = ViewBindings.findChildViewById(rootView, id);
            if (accessCodeLbl == null) {
                break missingId;
            }

            id = R.id.accountAgreementCheckBox;
            // The result type is inferred from the variable, so the type check is a cast at
            // assignment. A view with this id that is not a MaterialCheckBox raises
            // ClassCastException here, not the missing-view exception.
            MaterialCheckBox accountAgreementCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (accountAgreementCheckBox == null) {
                break missingId;
            }

            id = R.id.accountAgreementLabel;
            TextView accountAgreementLabel = ViewBindings.findChildViewById(rootView, id);
            if (accountAgreementLabel == null) {
                break missingId;
            }

            id = R.id.accountAgreementLayout;
            LinearLayout accountAgreementLayout = ViewBindings.findChildViewById(rootView, id);
            if (accountAgreementLayout == null) {
                break missingId;
            }

            id = R.id.additionalAgreementCheckBox;
            MaterialCheckBox additionalAgreementCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (additionalAgreementCheckBox == null) {
                break missingId;
            }

            id = R.id.additionalAgreementLabel;
            TextView additionalAgreementLabel = ViewBindings.findChildViewById(rootView, id);
            if (additionalAgreementLabel == null) {
                break missingId;
            }

            id = R.id.additionalAgreementLayout;
            LinearLayout additionalAgreementLayout = ViewBindings.findChildViewById(rootView, id);
            if (additionalAgreementLayout == null) {
                break missingId;
            }

            id = R.id.addressLbl;
            TextInputLayout addressLbl = ViewBindings.findChildViewById(rootView, id);
            if (addressLbl == null) {
                break missingId;
            }

            id = R.id.aptSuiteLbl;
            TextInputLayout aptSuiteLbl = ViewBindings.findChildViewById(rootView, id);
            if (aptSuiteLbl == null) {
                break missingId;
            }

            // Resource ids in this stretch use snake_case while the fields use camelCase. Each
            // lookup must keep the R.id name exactly as the layout declares it, whatever the local
            // or field is called.
            id = R.id.bbq_club_option_checkBox;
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

            id = R.id.bottom_row;
            LinearLayout bottomRow = ViewBindings.findChildViewById(rootView, id);
            if (bottomRow == null) {
                break missingId;
            }

            id = R.id.brand_level_text;
            TextView brandLevelText = ViewBindings.findChildViewById(rootView, id);
            if (brandLevelText == null) {
                break missingId;
            }

            id = R.id.confirmPassword;
            TextInputEditText confirmPassword = ViewBindings.findChildViewById(rootView, id);
            if (confirmPassword == null) {
                break missingId;
            }

            id = R.id.confirmPasswordLbl;
            TextInputLayout confirmPasswordLbl = ViewBindings.findChildViewById(rootView, id);
            if (confirmPasswordLbl == null) {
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

            // The id is dob_month while its label's id is dobMonthLbl. The two naming styles
            // differ per view, so an id must be checked against the layout one by one rather than
            // inferred from its neighbours.
            id = R.id.dob_month;
            TextInputEditText dobMonth = ViewBindings.findChildViewById(rootView, id);
            if (dobMonth == null) {
                break missingId;
            }

            id = R.id.dobMonthLbl;
            TextInputLayout dobMonthLbl = ViewBindings.findChildViewById(rootView, id);
            if (dobMonthLbl == null) {
                break missingId;
            }

            id = R.id.edit_allergies;
            TextInputEditText editAllergies = ViewBindings.findChildViewById(rootView, id);
            if (editAllergies == null) {
                break missingId;
            }

            id = R.id.edit_dietary;
            TextInputEditText editDietary = ViewBindings.findChildViewById(rootView, id);
            if (editDietary == null) {
                break missingId;
            }

            id = R.id.edit_text_fragment_sign_up_card_business_account;
            TextInputEditText editTextFragmentSignUpCardBusinessAccount = ViewBindings.findChildViewById(rootView, id);
            if (editTextFragmentSignUpCardBusinessAccount == null) {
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

            id = R.id.emailSubscribeCheckBox;
            MaterialCheckBox emailSubscribeCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (emailSubscribeCheckBox == null) {
                break missingId;
            }

            id = R.id.emailSubscribeLable;
            TextView emailSubscribeLable = ViewBindings.findChildViewById(rootView, id);
            if (emailSubscribeLable == null) {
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

            id = R.id.for_rewards_program_title;
            TextView forRewardsProgramTitle = ViewBindings.findChildViewById(rootView, id);
            if (forRewardsProgramTitle == null) {
                break missingId;
            }

            id = R.id.fragment_sign_up_additional_order_items_layout;
            LinearLayout fragmentSignUpAdditionalOrderItemsLayout = ViewBindings.findChildViewById(rootView, id);
            if (fragmentSignUpAdditionalOrderItemsLayout == null) {
                break missingId;
            }

            id = R.id.fragment_sign_up_address_edit_text;
            TextInputEditText fragmentSignUpAddressEditText = ViewBindings.findChildViewById(rootView, id);
            if (fragmentSignUpAddressEditText == null) {
                break missingId;
            }

            id = R.id.fragment_sign_up_apt_suite_edit_text;
            TextInputEditText fragmentSignUpAptSuiteEditText = ViewBindings.findChildViewById(rootView, id);
            if (fragmentSignUpAptSuiteEditText == null) {
                break missingId;
            }

            id = R.id.fragment_sign_up_phone_number_masked_edit_text;
            // The assignment requires a MaskedTextInputEditText or a subclass under this id. A
            // plain TextInputEditText in the layout would pass the null check but fail the cast,
            // throwing ClassCastException instead of the missing-view exception.
            MaskedTextInputEditText fragmentSignUpPhoneNumberMaskedEditText = ViewBindings.findChildViewById(rootView, id);
            if (fragmentSignUpPhoneNumberMaskedEditText == null) {
                break missingId;
            }

            id = R.id.gender_lbl;
            TextInputLayout genderLbl = ViewBindings.findChildViewById(rootView, id);
            if (genderLbl == null) {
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

            id = R.id.layout_signup_pref;
            LinearLayout layoutSignupPref = ViewBindings.findChildViewById(rootView, id);
            if (layoutSignupPref == null) {
                break missingId;
            }

            id = R.id.lbl_allergies;
            TextInputLayout lblAllergies = ViewBindings.findChildViewById(rootView, id);
            if (lblAllergies == null) {
                break missingId;
            }

            id = R.id.lbl_dietary;
            TextInputLayout lblDietary = ViewBindings.findChildViewById(rootView, id);
            if (lblDietary == null) {
                break missingId;
            }

            id = R.id.password;
            TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
            if (password == null) {
                break missingId;
            }

            id = R.id.passwordLbl;
            TextInputLayout passwordLbl = ViewBindings.findChildViewById(rootView, id);
            if (passwordLbl == null) {
                break missingId;
            }

            id = R.id.phone_number_label;
            TextInputLayout phoneNumberLabel = ViewBindings.findChildViewById(rootView, id);
            if (phoneNumberLabel == null) {
                break missingId;
            }

            id = R.id.postalCodeLbl;
            TextInputLayout postalCodeLbl = ViewBindings.findChildViewById(rootView, id);
            if (postalCodeLbl == null) {
                break missingId;
            }

            id = R.id.referralLbl;
            TextInputLayout referralLbl = ViewBindings.findChildViewById(rootView, id);
            if (referralLbl == null) {
                break missingId;
            }

            id = R.id.rewards_program_LinearLayout;
            LinearLayout rewardsProgramLinearLayout = ViewBindings.findChildViewById(rootView, id);
            if (rewardsProgramLinearLayout == null) {
                break missingId;
            }

            id = R.id.sighUpButton;
            // A Button subclass such as MaterialButton also satisfies this typed lookup, since the
            // assignment only requires a Button.
            Button sighUpButton = ViewBindings.findChildViewById(rootView, id);
            if (sighUpButton == null) {
                break missingId;
            }

            id = R.id.sign_up_access_code_value;
            TextInputEditText signUpAccessCodeValue = ViewBindings.findChildViewById(rootView, id);
            if (signUpAccessCodeValue == null) {
                break missingId;
            }

            id = R.id.sign_up_fragment_edit_text_gender;
            TextInputEditText signUpFragmentEditTextGender = ViewBindings.findChildViewById(rootView, id);
            if (signUpFragmentEditTextGender == null) {
                break missingId;
            }

            id = R.id.sign_up_main_linear_layout;
            LinearLayout signUpMainLinearLayout = ViewBindings.findChildViewById(rootView, id);
            if (signUpMainLinearLayout == null) {
                break missingId;
            }

            id = R.id.sign_up_password_validation_error_text;
            TextView signUpPasswordValidationErrorText = ViewBindings.findChildViewById(rootView, id);
            if (signUpPasswordValidationErrorText == null) {
                break missingId;
            }

            id = R.id.sign_up_phone_number_instruction_text;
            TextView signUpPhoneNumberInstructionText = ViewBindings.findChildViewById(rootView, id);
            if (signUpPhoneNumberInstructionText == null) {
                break missingId;
            }

            id = R.id.sign_up_postal_code_value;
            TextInputEditText signUpPostalCodeValue = ViewBindings.findChildViewById(rootView, id);
            if (signUpPostalCodeValue == null) {
                break missingId;
            }

            id = R.id.sign_up_referral_code_value;
            TextInputEditText signUpReferralCodeValue = ViewBindings.findChildViewById(rootView, id);
            if (signUpReferralCodeValue == null) {
                break missingId;
            }

            id = R.id.signUpRootView;
            // Matched among the root's descendants like every other lookup. Because the root
            // itself is skipped, this id must sit on a view inside the root LinearLayout, not on
            // the root.
            ScrollView signUpRootView = ViewBindings.findChildViewById(rootView, id);
            if (signUpRootView == null) {
                break missingId;
            }

            id = R.id.signup_header_instruction_text;
            TextView signupHeaderInstructionText = ViewBindings.findChildViewById(rootView, id);
            if (signupHeaderInstructionText == null) {
                break missingId;
            }

            id = R.id.signup_header_text;
            TextView signupHeaderText = ViewBindings.findChildViewById(rootView, id);
            if (signupHeaderText == null) {
                break missingId;
            }

            id = R.id.termOfUse;
            TextView termOfUse = ViewBindings.findChildViewById(rootView, id);
            if (termOfUse == null) {
                break missingId;
            }

            id = R.id.text_view_fragment_sign_up_card_business_account;
            TextInputLayout textViewFragmentSignUpCardBusinessAccount = ViewBindings.findChildViewById(rootView, id);
            if (textViewFragmentSignUpCardBusinessAccount == null) {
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
            // This is the last lookup. Passing its check means every one of the 65 views was found
            // and is non-null.
            TextView whiskeyClubOptionText = ViewBindings.findChildViewById(rootView, id);
            if (whiskeyClubOptionText == null) {
                break missingId;
            }

            // The cast assumes the root is a LinearLayout. A different ViewGroup that contains all
            // these ids gets past every lookup and then fails here with ClassCastException rather
            // than the missing-view exception.
            return new SignUpCardBinding((LinearLayout) rootView, accessCodeLbl, accountAgreementCheckBox,
                    accountAgreementLabel, accountAgreementLayout, additionalAgreementCheckBox,
                    additionalAgreementLabel, additionalAgreementLayout, addressLbl, aptSuiteLbl,
                    bbqClubOptionCheckBox, bbqClubOptionLayout, bbqClubOptionText, bottomRow,
                    brandLevelText, confirmPassword, confirmPasswordLbl, dob, dobLbl, dobMonth,
                    dobMonthLbl, editAllergies, editDietary, editTextFragmentSignUpCardBusinessAccount,
                    email, emailLbl, emailSubscribeCheckBox, emailSubscribeLable, favoriteLocation,
                    favoriteLocationLbl, firstName, firstNameLbl, forRewardsProgramTitle,
                    fragmentSignUpAdditionalOrderItemsLayout, fragmentSignUpAddressEditText,
                    fragmentSignUpAptSuiteEditText, fragmentSignUpPhoneNumberMaskedEditText, genderLbl,
                    lastName, lastNameLbl, layoutSignupPref, lblAllergies, lblDietary, password,
                    passwordLbl, phoneNumberLabel, postalCodeLbl, referralLbl, rewardsProgramLinearLayout,
                    sighUpButton, signUpAccessCodeValue, signUpFragmentEditTextGender,
                    signUpMainLinearLayout, signUpPasswordValidationErrorText, signUpPhoneNumberInstructionText,
                    signUpPostalCodeValue, signUpReferralCodeValue, signUpRootView, signupHeaderInstructionText,
                    signupHeaderText, termOfUse, textViewFragmentSignUpCardBusinessAccount,
                    txtAllergiesDietaryHeader, whiskeyClubOptionCheckBox, whiskeyClubOptionLayout,
                    whiskeyClubOptionText);
        }
        // Reached only through a break, with id holding the lookup that failed. getResourceName
        // turns that id into a readable name of the form package:type/entry, using the root's
        // Resources, so the id must resolve in the same resources the view was inflated with.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning a partial binding, so no instance ever exists with a null
        // field. The message ends with the entry name, for example id/dob when the dob view is
        // absent, which tells the caller which view the layout lacked.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
