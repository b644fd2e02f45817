/*
 * Collects a guest's first name, last name, email and phone number, checks them as the user types
 * and leaves each field, and on continue stores a Customer built from them in the shared
 * OrderManager before telling an optional GuestContinueListener. onCreateView inflates and styles
 * the views, puts a digit mask on the phone field, and wires one text watcher so the continue
 * button is enabled only while all four fields pass their checks. The terms caption gets
 * clickable, coloured spans from setUpClickableSpans, which runs in onCreateView and again on
 * every onResume. The terms link opens a screen for a result that onActivityResult handles. The
 * validation helpers read the field views directly, so they rely on onCreateView having run first.
 */
package com.ce.android.base.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.CommonWebViewActivity;
import com.ce.android.base.app.activity.TermsOfUseActivity;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.Validator;
import com.ce.android.base.app.util.masked_edit_text.MaskedTextInputEditText;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

/**
 * This fragment class will facilitate adding guest details.
 */
public class GuestDetailsFragment extends BaseFragment {

  /**
   * Public tag string; nothing in this class reads it.
   */
  public final static String GUEST_DETAILS_FRG_TAG = "GuestDetailsFragment";
  private Button continueButton;
  private TextView termsOfUse;
  private TextInputEditText fNameEdiText;
  private TextInputEditText lNameEditText;
  private TextInputEditText emailEditText;
  private MaskedTextInputEditText phoneEditText;
  private TextInputLayout phoneTextView;
  private TextView disclaimerTextView;

  /**
   * The first time the phone field gains focus, validation is skipped so an untouched field shows
   * no error on entry; later focus gains do validate.
   */
  private Boolean isPhoneNumberFirstTimeFocus = true;

  /**
   * Set through setGuestContinueListener and may be null, in which case continue still stores the
   * customer but notifies no one.
   */
  private GuestContinueListener guestContinueListener;

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
                           Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View guestView = inflater.inflate(R.layout.fragment_guest_details, container, false);
    fNameEdiText = guestView.findViewById(R.id.firstName);
    TextInputLayout firstNameLabel = guestView.findViewById(R.id.firstNameLbl);
    lNameEditText = guestView.findViewById(R.id.lastName);
    TextInputLayout lastNameLabel = guestView.findViewById(R.id.lastNameLbl);
    emailEditText = guestView.findViewById(R.id.email);
    TextInputLayout emailLabel = guestView.findViewById(R.id.emailLbl);
    phoneEditText = guestView.findViewById(R.id.phone);
    phoneTextView = guestView.findViewById(R.id.phone_number_label);
    disclaimerTextView = guestView.findViewById(R.id.disclaimer_text_view);
    CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), disclaimerTextView, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
    CommonUtils.setTextInputLayoutStyle(getActivity().getApplicationContext(), phoneTextView, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);

    CommonUtils.setContentDescriptionWithOutHint(fNameEdiText, getString(R.string.accessibility_fistname_mandatory), getActivity());
    CommonUtils.setContentDescriptionWithOutHint(lNameEditText, getString(R.string.accessibilty_lastname_mandatory), getActivity());
    CommonUtils.setContentDescriptionWithOutHint(emailEditText, getString(R.string.accessability_email_mandatory), getActivity());
    CommonUtils.setContentDescriptionWithOutHint(phoneEditText, getString(R.string.accessibility_phone_mandatory), getActivity());

    continueButton = guestView.findViewById(R.id.continue_guest_button);
    CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), continueButton, TextViewUtils.TextViewTypes.BUTTON);
    termsOfUse = guestView.findViewById(R.id.termOfUse);
    TextView descriptionTextView = guestView.findViewById(R.id.description_text);
    CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), descriptionTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
    // These null checks guard only the styling; the listener wiring further down dereferences all
    // four fields without checks, so the layout must contain every one of them.
    if (fNameEdiText != null) {
      CommonUtils.setTextInputLayoutStyle(getActivity(), firstNameLabel, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
      CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), fNameEdiText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
    }
    if (lNameEditText != null) {
      CommonUtils.setTextInputLayoutStyle(getActivity(), lastNameLabel, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
      CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), lNameEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
    }
    if (emailEditText != null) {
      CommonUtils.setTextInputLayoutStyle(getActivity(), emailLabel, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
      CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), emailEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
      emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
    if (phoneEditText != null) {
      CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), phoneEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_MASKED_EDIT_TEXT);
      phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
      // In the mask, each [000] group takes mandatory digits and the brackets, space and dash are
      // literals, so typing 5551234567 shows "(555) 123-4567". The value callback is empty, and
      // the same listener is registered as both text watcher and focus listener.
      MaskedTextChangedListener listener = new MaskedTextChangedListener(
          "([000]) [000]-[0000]",
          false,
          phoneEditText,
          null,
          (maskFilled, extractedValue, formattedValue, tailValue) -> {
          }
      );
      phoneEditText.addTextChangedListener(listener);
      phoneEditText.setOnFocusChangeListener(listener);
    }

    setUpClickableSpans();
    //onclick listeners for continue button, text watcher for edit texts.
    continueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isGuestDetailsValid()) {
          Customer customer = new Customer();
          customer.setEmail(emailEditText.getText().toString());
          customer.setFirstName(fNameEdiText.getText().toString());
          customer.setLastName(lNameEditText.getText().toString());
          // The phone is stored as digits only, so "(555) 123-4567" is saved as "5551234567".
          customer.setPhone(getPhoneNumber());
          // The customer is set on the order manager before the listener is notified, so a
          // listener that reads the order already sees it.
          OrderManager.getOrderManagerInstance().setCustomer(customer);
          if (guestContinueListener != null) {
            guestContinueListener.onContinueButtonClicked();
          }
        }
      }
    });
    guestView.findViewById(R.id.parent_card_view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideKeyboard(v); //hides keyboard when tapping on the card.
      }
    });
    // One watcher is shared by all four fields and recomputes the button state after every edit.
    TextWatcher guestDetailsTextChangeListener = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        checkSignInFieldsForEmptyValues();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
    fNameEdiText.addTextChangedListener(guestDetailsTextChangeListener);
    lNameEditText.addTextChangedListener(guestDetailsTextChangeListener);
    emailEditText.addTextChangedListener(guestDetailsTextChangeListener);
    phoneEditText.addTextChangedListener(guestDetailsTextChangeListener);
    // Sets the starting state, which for an empty form dims and disables the button.
    checkSignInFieldsForEmptyValues();

    // Name errors appear or clear only when the field loses focus, not while typing.
    fNameEdiText.setOnFocusChangeListener((view, hasFocus) -> {
      if (!hasFocus) {
        if (isValidName(fNameEdiText)) {
          fNameEdiText.setError(null);
        } else {
          fNameEdiText.setError(getString(R.string.first_name_empty_error));
        }
      }
    });

    lNameEditText.setOnFocusChangeListener((view, hasFocus) -> {
      if (!hasFocus) {
        if (isValidName(lNameEditText)) {
          lNameEditText.setError(null);
        } else {
          lNameEditText.setError(getString(R.string.last_name_empty_error));
        }
      }
    });

    emailEditText.setOnFocusChangeListener((view, hasFocus) -> {
      if (!hasFocus) {
        // The pair's second value carries the matching message, so an empty email and a malformed
        // one show different errors.
        Pair<Boolean, String> pair = emailValid();
        if (!pair.first) {
          emailEditText.setError(pair.second);
        } else {
          emailEditText.setError(null);
        }
      }
    });

    // On a later focus gain, an invalid number's error is posted 200 ms later on this thread's
    // looper. On focus loss, the error is set or cleared at once.
    phoneEditText.setMaskedInputEditTextFocusChangeListener(hasFocus -> {
      if (hasFocus) {
        if (isPhoneNumberFirstTimeFocus) {
          isPhoneNumberFirstTimeFocus = false;
        } else {
          if (!phoneNumberValid()) {
            new Handler().postDelayed(() -> {
              phoneEditText.setError(getString(R.string.phone_number_invalid_error));
            }, 200);

          } else {
            phoneEditText.setError(null);
          }
        }
      } else {
        if (!phoneNumberValid()) {
          phoneEditText.setError(getString(R.string.phone_number_invalid_error));
        } else {
          phoneEditText.setError(null);
        }
      }
    });

    return guestView;
  }

  /**
   * The text is trimmed before the emptiness check, so leading and trailing spaces are not
   * counted.
   */
  private boolean isValidName(TextInputEditText editText) {
    return editText.getText() != null && !Validator.isEmpty(editText.getText().toString().trim());
  }

  /**
   * Returns (true, null) when valid; otherwise false plus the message to show. The empty check
   * runs before the format check, so a blank field gets the empty message.
   */
  private Pair<Boolean, String> emailValid() {
    if (emailEditText.getText() == null || Validator.isEmpty(emailEditText.getText().toString().trim())) {
      return new Pair<>(false, getString(R.string.email_empty_error));
    }
    if (!Validator.isValidEmail(emailEditText.getText().toString().trim())) {
      return new Pair<>(false, getString(R.string.email_invalid_error));
    }

    return new Pair<>(true, null);
  }

  private boolean phoneNumberValid() {
    // getPhoneNumber never returns null, so the digit count decides: "(555) 123-45" has 8 digits
    // and fails, while 10 or more digits pass.
    if (getPhoneNumber() == null || getPhoneNumbersCount() < 10) {
      return false;
    }

    return true;
  }

  private void setUpClickableSpans() {
    if (termsOfUse != null) {
      CommonUtils.setTextViewStyle(getActivity(), termsOfUse, TextViewUtils.TextViewTypes.LABELS);

      // fromHtml with flag 0 followed by toString drops any markup, so every index below refers to
      // the plain caption text.
      String termsOfUseCaptionText = Html.fromHtml(getString(R.string.guest_checkout_terms_caption),
          0).toString();

      String termsOfUseInactiveText = getString(R.string.terms_of_use_clickable_text);
      String privacyPolicyInactiveText = getString(R.string.privacy_policy_clickable_text);
      String highlightedText = getString(R.string.guest_checkout_terms_of_use_highlighted_text);

      SpannableString spannableCaptionString = new SpannableString(termsOfUseCaptionText);

      final ClickableSpan termsOfUseClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          Intent termsOfUseIntent = new Intent(getActivity(), TermsOfUseActivity.class);
          termsOfUseIntent.putExtra("tou_key_is_checked", true);

          // Request code 8448 is the one onActivityResult matches.
          startActivityForResult(termsOfUseIntent, 8448);
        }
      };

      final ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          String url = getString(R.string.web_page_link_to_load_on_privacy_policy);
          String title = getString(R.string.privacy_policy_action_bar_text);
          Intent privacyPolicyIntent = new Intent(getActivity(), CommonWebViewActivity.class);
          privacyPolicyIntent.putExtra("common_web_view_url", url);
          privacyPolicyIntent.putExtra("common_web_view_action_bar_title", title);
          startActivity(privacyPolicyIntent);
        }
      };

      ForegroundColorSpan termsOfUseForegroundColorSpan =
          new ForegroundColorSpan(getResources().getColor(R.color.terms_of_use_clickable_text_color));

      ForegroundColorSpan privacyPolicyForegroundColorSpan =
          new ForegroundColorSpan(getResources().getColor(R.color.privacy_policy_clickable_text_color));

      ForegroundColorSpan highlightedTextForegroundColorSpan =
          new ForegroundColorSpan(getResources().getColor(R.color.highlighted_text_color));

      StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);

      RelativeSizeSpan relSize = new RelativeSizeSpan(1.1f);

      // Each range is found with indexOf, so the caption resource must contain each clickable and
      // highlighted string; a -1 start would make setSpan throw. For example, a match at index 5
      // of a 12-character text covers 5 to 17.
      spannableCaptionString.setSpan(termsOfUseClickableSpan,
          termsOfUseCaptionText.indexOf(termsOfUseInactiveText),
          termsOfUseCaptionText.indexOf(termsOfUseInactiveText) + termsOfUseInactiveText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      spannableCaptionString.setSpan(privacyPolicyClickableSpan,
          termsOfUseCaptionText.indexOf(privacyPolicyInactiveText),
          termsOfUseCaptionText.indexOf(privacyPolicyInactiveText) + privacyPolicyInactiveText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      // The colour spans cover the same ranges as the clickable spans, so each link is tinted from
      // its own colour resource.
      spannableCaptionString.setSpan(termsOfUseForegroundColorSpan,
          termsOfUseCaptionText.indexOf(termsOfUseInactiveText),
          termsOfUseCaptionText.indexOf(termsOfUseInactiveText) + termsOfUseInactiveText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      spannableCaptionString.setSpan(privacyPolicyForegroundColorSpan,
          termsOfUseCaptionText.indexOf(privacyPolicyInactiveText),
          termsOfUseCaptionText.indexOf(privacyPolicyInactiveText) + privacyPolicyInactiveText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      // The highlighted text gets colour, bold and 1.1x size over the same range.
      spannableCaptionString.setSpan(highlightedTextForegroundColorSpan, termsOfUseCaptionText.indexOf(highlightedText),
          termsOfUseCaptionText.indexOf(highlightedText) + highlightedText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      spannableCaptionString.setSpan(boldSpan, termsOfUseCaptionText.indexOf(highlightedText),
          termsOfUseCaptionText.indexOf(highlightedText) + highlightedText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      spannableCaptionString.setSpan(relSize, termsOfUseCaptionText.indexOf(highlightedText),
          termsOfUseCaptionText.indexOf(highlightedText) + highlightedText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      termsOfUse.setText(spannableCaptionString);
      // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
      termsOfUse.setMovementMethod(LinkMovementMethod.getInstance());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // On an OK result the caption is replaced by HTML-rendered text that has none of the spans
    // built in setUpClickableSpans; onResume calls that method, which builds them again.
    if (requestCode == 8448 && resultCode == Activity.RESULT_OK) {
      if (data != null) {
        data.getBooleanExtra("tou_key_is_checked", false);
      }
      final Spanned termsOfUseCaptionText = Html.fromHtml(getString(R.string.guest_checkout_terms_caption));
      termsOfUse.setText(termsOfUseCaptionText);
      termsOfUse.setClickable(true);
    }
  }

  //get phone number (digits 0-9 only)
  private String getPhoneNumber() {
    // Strips every non-digit, so "(555) 123-4567" gives "5551234567".
    String phoneNumber = phoneEditText.getText().toString();
    String onlyNumber = phoneNumber.replaceAll("[^0-9]", "");
    // matches("") is true only for an empty string, so a field with no digits yields a single
    // space instead of "".
    if (onlyNumber.matches("")) {
      onlyNumber = " ";
    }
    return onlyNumber;
  }

  /**
   * Counts the digits directly, so the single space that getPhoneNumber returns for no digits
   * counts as 0.
   */
  private int getPhoneNumbersCount() {
    String phoneNumber = phoneEditText.getText().toString();
    String onlyNumber = phoneNumber.replaceAll("[^0-9]", "");
    return onlyNumber.length();
  }

  /**
   * Every field is checked without stopping at the first failure, so all errors appear together.
   */
  private boolean isGuestDetailsValid() {
    boolean isValid = true;
    if (fNameEdiText.getText() == null || Validator.isEmpty(fNameEdiText.getText().toString().trim())) {
      isValid = false;
      fNameEdiText.setError(getString(R.string.first_name_empty_error));
    } else {
      fNameEdiText.setError(null);
    }

    if (lNameEditText.getText() == null || Validator.isEmpty(lNameEditText.getText().toString().trim())) {
      isValid = false;
      lNameEditText.setError(getString(R.string.last_name_empty_error));
    } else {
      lNameEditText.setError(null);
    }

    if (emailEditText.getText() == null || Validator.isEmpty(emailEditText.getText().toString().trim())) {
      isValid = false;
      emailEditText.setError(getString(R.string.email_empty_error));
    } else {
      if (!Validator.isValidEmail(emailEditText.getText().toString().trim())) {
        isValid = false;
        emailEditText.setError(getString(R.string.email_invalid_error));
      } else {
        emailEditText.setError(null);
      }
    }

    // Same rule as phoneNumberValid: fewer than 10 digits fails.
    if (getPhoneNumber() == null || getPhoneNumbersCount() < 10) {
      isValid = false;
      phoneEditText.setError(getString(R.string.phone_number_invalid_error));
    } else {
      phoneEditText.setError(null);
    }
    return isValid;
  }

  public void setGuestContinueListener(GuestContinueListener listener) {
    this.guestContinueListener = listener;
  }

  public void hideKeyboard(View view) {
    // Uses the activity's input method service, hiding whatever keyboard is attached to the tapped
    // view's window.
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * This method will check guest detail text fields for empty values.
   * If not empty and valid, changes transparency value to 255
   * and enables the continue button, else 70 and button disabled.
   */
  private void checkSignInFieldsForEmptyValues() {

    // Only the boolean is used here; the message is ignored because this path shows no errors.
    Pair<Boolean, String> emaileNonemptyTest = emailValid();

    if (isValidName(fNameEdiText) && isValidName(lNameEditText) && emaileNonemptyTest.first && phoneNumberValid()) {

      // The alpha is out of 255, so 70 leaves the disabled button at roughly 27% opacity.
      continueButton.getBackground().setAlpha(255);
      continueButton.setEnabled(true);
    } else {
      continueButton.getBackground().setAlpha(70);
      continueButton.setEnabled(false);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebuilds the caption spans each time the fragment resumes, including after returning from
    // the terms or privacy screens.
    GuestDetailsFragment.this.setUpClickableSpans();
  }

  /**
   * This interface will inform the listener about the continue button click.
   */
  public interface GuestContinueListener {
    /**
     * Called only after all fields are valid and the customer has been stored.
     */
    void onContinueButtonClicked();
  }
}
