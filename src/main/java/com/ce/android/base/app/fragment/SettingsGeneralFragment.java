/*
 * Shows the signed-in user's account profile as an editable form on a settings screen and sends
 * changes to the server through SettingsGeneralViewModel. onCreateView builds the form from brand
 * flags and the app config and registers two LiveData observers. onViewCreated then requests the
 * user details, and setValues fills the form from the response. Save runs isUserDataValid, builds
 * an UpdateUserDetailsRequest with an extended-attribute map, and posts it; the update result
 * decides whether to reload details, go back or load the home screen. Static fields carry the
 * birth date, birth month and favorite location between the pickers, setValues and the request
 * builder, and isUpdatingUserDetails tells the shared dialog listener which call a Retry repeats.
 */
package com.ce.android.base.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.CommonWebViewActivity;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.TermsOfUseActivity;
import com.ce.android.base.app.util.AllergiesDietaryUtil;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.FCMUtil;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.Validator;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.masked_edit_text.MaskedTextInputEditText;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.SettingsGeneralViewModel;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SettingsGeneralFragment extends BaseFragment implements View.OnClickListener, AllergiesDietaryBottomSheetFragment.SelectionListener {

    private static final String TAG = "SettingsFragment";
    private LinearLayout genderLayout;
    private TextInputEditText firstNameEditText;
    private TextInputEditText lastNameEditText;
    private TextInputEditText emailEditText;
    private static TextInputEditText dobEditText;
    private LinearLayout deliveryAddressesLinearLayout;
    private LinearLayout referralCodeLinearLayout;
    private TextInputEditText postalCodeEditText;
    private static Context context;
    private AppConfigResponse webAppConfig;
    private CallbackManager callbackManager = null;
    /**
     * Brand flags that drive validation rules, hint wording and accessibility text. They are
     * fetched when the fragment object is constructed, before any lifecycle callback runs.
     */
    private IBrandProperties iBrandProperties = DraviviaAplication.getDraviviaAplicationInstance().getBrand();
    private TextView locationServicesLbl;
    private Switch locationServicesToggleButton;
    private TextView pushNotificationLbl;

    /**
     * True from a valid Save tap until the update result arrives. customAlertDialogListener reads
     * it so that Retry repeats the update rather than the load. onUpdateUserDetailsError leaves it
     * true, so a Retry on that error dialog sends the form again.
     */
    private boolean isUpdatingUserDetails = false;
    /**
     * Set after a successful update. When the brand reloads user details after saving,
     * onGetUserDetailsSuccess sees this flag and navigates back once the fresh details have been
     * applied.
     */
    private boolean isUserUpdatedSuccessfully = false;
    /**
     * Static, so it outlives this fragment instance. onDestroy resets it to false so that a later
     * settings screen does not start with the 'rather not say' date choice already applied.
     */
    private static boolean isIdRatherNotSaySelectedForDOB = false;
    private boolean isIdRatherNotSaySelectedForGender = false;

    /**
     * Cache key under which the last loaded details are stored. It is removed after a successful
     * update and again in onDestroy.
     */
    private static final String CACHE_KEY_SETTINGS_RESPONSE = "cache_key_settings_response";
    private DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();
    /**
     * Starting value handed to the birth-date picker. onCreate and setDOBReceived both force its
     * year to 1970, so only its month and day carry meaning.
     */
    private Date selectedDateOfBirth;
    private ProgressBar progressGeneral;
    private LinearLayout parentLayout;
    private Switch switchEmlMkt;
    private Switch switchSmsMkt;
    private Switch switchSmsOrder;
    private AppCompatActivity thisActivity;
    private boolean isGettingUserDetails;
    private TextView saveButton;
    private Switch pushNotificationToggleButton;
    private MaskedTextInputEditText phoneNumberMaskedEditText;
    private TextView changePwdButton;
    private TextView termsOfUse;
    private TextView emailSubscribeLable;
    private SharedPreferences sharedPreferences;
    private TextInputLayout emailLabel;
    private static TextInputEditText dobMonthEditText;
    private static String dateOfBirth = "";
    private static String birthMonth = "";
    private static String favoriteLocation = "";
    /**
     * Set once setValues receives a birth month from the server. After that, onClick no longer
     * opens the month picker, so a stored month can't be changed on this screen.
     */
    private boolean isAMonthAvailable = false;
    private boolean isAFavoriteLocationAvailable = false;
    private SettingsGeneralViewModel viewModel;
    private TextView barDisplay;
    private static TextInputEditText favoriteLocationEditText;
    private LinearLayout bbqClubOptionLayout;
    private TextView bbqClubOptionText;
    private CheckBox bbqClubOptionCheckBox;
    private LinearLayout whiskeyClubOptionLayout;
    private TextView whiskeyClubOptionText;
    private CheckBox whiskeyClubOptionCheckBox;
    private TextInputEditText genderEditText;

    private AllergiesDietaryUtil alleDietUtil;
    /**
     * True when AllergiesDietaryUtil reports the option as disabled. In that case editAllergies
     * and editDietary stay null, and every later use of them checks for that.
     */
    private boolean isDisableSignupPreferences;
    private TextInputEditText editAllergies;
    private TextInputEditText editDietary;

    /**
     * Shared by every alert dialog on this screen. A Retry on any dialog type other than
     * CUSTOM_ERROR repeats the pending call: the update while isUpdatingUserDetails is true,
     * otherwise the user-details load. CUSTOM_ERROR dialogs never retry; they are used for
     * server-described errors and for the favorite-location check.
     */
    private CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (event, type) -> {
        if (type != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR && event == CustomAlertDialog.ButtonEvent.RETRY) {
            if (isUpdatingUserDetails) {
                updateUserDetails();
            } else {
                getUserDetails();
            }
        }
    };

    private Switch genderSwitch;
    /**
     * Location-services state as last read from LocationUtil. The toggle's click handler snaps the
     * switch back to this value, so the switch shows the real system setting rather than the
     * user's tap.
     */
    private boolean previousCheckedState = false;

    /**
     * Builds an MM-dd-yyyy string from a zero-based month. The calendar is first reset to the
     * epoch, which clears its time fields before year, month and day are set. Example: year 1970,
     * month 6, day 14 gives 07-14-1970.
     */
    private static String formatDate(int year, int monthOfYear, int dayOfMonth) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(0);
        cal.set(year, monthOfYear, dayOfMonth);
        return simpleDateFormat.format(cal.getTime());
    }

    /**
     * Parses dateTime with the given pattern in the US locale and wraps the result in a Calendar.
     * A string that does not match the pattern prints its stack trace and returns null, so callers
     * must check for null. Example: 1985-07-14 with yyyy-MM-dd gives a calendar on 14 July 1985.
     */
    public static Calendar getParseDateCalendar(String dateTime, String dateFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App config, read once at creation. The SMS switches, the date-of-birth rules and the
        // subscription loading all depend on it. initSwitches and the two date-of-birth checks
        // treat a null config as disabled.
        webAppConfig = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();

        // Default picker date: today's month and day in the year 1970. This matches the fixed year
        // that setDOBReceived applies to loaded dates.
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, 1970);
        selectedDateOfBirth = instance.getTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and rebuilds the terms spans. This also restores them after
        // returning from another activity, when onActivityResult has replaced the caption with
        // plain HTML text.
        setUpClickableSpans();
        // The click handler disables the toggle before opening system location settings. Coming
        // back re-enables it and syncs it with the actual setting, which the user may have changed
        // there.
        locationServicesToggleButton.setEnabled(true);
        if (LocationUtil.getInstance().isLocationServicesEnabled()) {
            locationServicesToggleButton.setChecked(true);
            previousCheckedState = true;
        } else {
            locationServicesToggleButton.setChecked(false);
            previousCheckedState = false;
        }
    }

    /**
     * Builds the whole form. It styles every field, shows or hides each optional part from brand
     * flags and the app config, and wires up pickers, text watchers and toggles. It registers the
     * LiveData observers last. The user-details request itself starts later, in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /* [START] Connect Initialization */
        FacebookSdk.sdkInitialize(this.getActivity().getApplicationContext());
        /* [END] Connect Initialization */

        View view = inflater.inflate(R.layout.fragment_settings_general, container, false);
        inflater.getContext().setTheme(R.style.AppThemeMaterialTranslucentStatus);

        progressGeneral = view.findViewById(R.id.progress_general);
        parentLayout = view.findViewById(R.id.settingsRootView);
        parentLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        CommonUtils.setupSurface(parentLayout, getActivity());

        // Context kept in the static field that is passed to all of the CommonUtils style helpers
        // below.
        context = view.getRootView().getContext();

        // The factory builds the view model around the app's network service. ViewModelUtils
        // receives this fragment as the owner.
        viewModel = ViewModelUtils.viewModel(this, SettingsGeneralViewModel.class, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new SettingsGeneralViewModel(DraviviaAplication.getApplicationNetworkService());
            }
        });

        TextInputLayout dobLbl = view.findViewById(R.id.dobLbl);
        CommonUtils.setTextInputLayoutStyle(context, dobLbl, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        // Birth-month brands replace the full date-of-birth field with a month-only field. Only
        // one of dobMonthEditText and dobEditText is looked up here, and later code branches on
        // the same brand flag before touching either one.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSelectBirthMonthEnabled()) {
            dobLbl.setVisibility(View.GONE);
            TextInputLayout dobMonthLbl = view.findViewById(R.id.dob_month_lbl);
            CommonUtils.setTextInputLayoutStyle(context, dobMonthLbl, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
            dobMonthLbl.setVisibility(View.VISIBLE);

            dobMonthEditText = view.findViewById(R.id.dob_month);
            CommonUtils.setTextViewStyle(context, dobMonthEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
            // Not focusable but clickable, so a tap reaches onClick and opens the month picker
            // instead of raising a keyboard.
            dobMonthEditText.setFocusable(false);
            dobMonthEditText.setClickable(true);
            dobMonthEditText.setOnClickListener(this);
        } else {

            // The date field is still looked up and wired when its label is hidden. Outside
            // birth-month mode, validation, setValues and the request builder all use dobEditText.
            if (!isDateOfBirthEnabled()) {
                dobLbl.setVisibility(View.GONE);
            }
            dobEditText = view.findViewById(R.id.dob);
            CommonUtils.setTextViewStyle(context, dobEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);

            dobEditText.setFocusable(false);
            dobEditText.setClickable(true);
            dobEditText.setOnClickListener(this);
        }

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFavoriteLocationEnabled()) {

            TextInputLayout favoriteLocationLbl = view.findViewById(R.id.favorite_location_lbl);
            CommonUtils.setTextInputLayoutStyle(context, favoriteLocationLbl, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
            favoriteLocationLbl.setVisibility(View.VISIBLE);
            favoriteLocationEditText = view.findViewById(R.id.favorite_location);
            CommonUtils.setTextViewStyle(context, favoriteLocationEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
            // Only the hint changes here; the actual required check happens in isUserDataValid.
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFavoriteLocationRequired()) {
                favoriteLocationLbl.setHint(R.string.sign_up_favorite_location_required_caption);
            }

            favoriteLocationEditText.setFocusable(false);
            favoriteLocationEditText.setClickable(true);
            favoriteLocationEditText.setOnClickListener(this);

        }

        bbqClubOptionLayout = view.findViewById(R.id.bbq_club_option_layout);
        whiskeyClubOptionLayout = view.findViewById(R.id.whiskey_club_option_layout);

        // Both club checkboxes are always looked up. The brand flags only decide whether their
        // rows are visible and whether setValues and getExtendedAttributes read them.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSignUpBbqClubEnabled()) {
            bbqClubOptionLayout.setVisibility(View.VISIBLE);
        } else {
            bbqClubOptionLayout.setVisibility(View.GONE);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSignUpWhiskeyClubEnabled()) {
            whiskeyClubOptionLayout.setVisibility(View.VISIBLE);
        } else {
            whiskeyClubOptionLayout.setVisibility(View.GONE);
        }
        bbqClubOptionCheckBox = view.findViewById(R.id.bbq_club_option_checkBox);
        bbqClubOptionCheckBox.setContentDescription(getString(R.string.setting_general_bbq_club_option_check_box_caption));
        whiskeyClubOptionCheckBox = view.findViewById(R.id.whiskey_club_option_checkBox);
        whiskeyClubOptionCheckBox.setContentDescription(getString(R.string.setting_general_whiskey_club_option_check_box_caption));
        bbqClubOptionText = view.findViewById(R.id.bbq_club_option_text);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), bbqClubOptionText, TextViewUtils.TextViewTypes.LABELS);
        whiskeyClubOptionText = view.findViewById(R.id.whiskey_club_option_text);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), whiskeyClubOptionText, TextViewUtils.TextViewTypes.LABELS);

        // Must run before initializeAccessibility, which attaches delegates to editAllergies and
        // editDietary only when this call has set them.
        setupSignupPreferences(view);

        TextInputLayout firstNameLbl = view.findViewById(R.id.firstNameLbl);
        CommonUtils.setTextInputLayoutStyle(context, firstNameLbl, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        firstNameEditText = view.findViewById(R.id.firstName);
        CommonUtils.setTextViewStyle(context, firstNameEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);

        TextInputLayout lastNameLbl = view.findViewById(R.id.lastNameLbl);
        CommonUtils.setTextInputLayoutStyle(context, lastNameLbl, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        lastNameEditText = view.findViewById(R.id.lastName);
        CommonUtils.setTextViewStyle(context, lastNameEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);

        emailLabel = view.findViewById(R.id.emailLbl);
        CommonUtils.setTextInputLayoutStyle(context, emailLabel, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        emailEditText = view.findViewById(R.id.email);
        CommonUtils.setTextViewStyle(context, emailEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        CommonUtils.setContentDescriptionWithOutHint(emailEditText, getString(R.string.accessability_email_mandatory), getActivity());

        genderSwitch = view.findViewById(R.id.gender);

        CommonUtils.setTextViewStyle(context, genderSwitch, TextViewUtils.TextViewTypes.EDIT_TEXT);

        try {

            TextInputLayout phoneNumberLbl = view.findViewById(R.id.phone_number_lbl);
            CommonUtils.setTextInputLayoutStyle(context, phoneNumberLbl, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
            phoneNumberMaskedEditText = view.findViewById(R.id.phone_number);
            CommonUtils.setTextViewStyle(context, phoneNumberMaskedEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_MASKED_EDIT_TEXT);
            // The phone field gets a (000) 000-0000 mask. The same listener is registered for both
            // text changes and focus changes. getPhoneNumber and getPhoneNumbersCount later strip
            // everything but digits from the masked text.
            if ((phoneNumberMaskedEditText != null)) {

                if (draviviaAplication.getBrand().isPhoneNumberRequired()) {

                    // The hint wording follows whether the brand requires a phone number.
                    // isUserDataValid applies the matching rule: ten digits required, or
                    // empty-or-ten digits when optional.
                    phoneNumberLbl.setHint(CommonUtils.getEditTextHeaderCaseTypeFormattedText(getString(R.string.sign_up_phone_number_hint_text_required)));

                } else {

                    phoneNumberLbl.setHint(CommonUtils.getEditTextHeaderCaseTypeFormattedText(getString(R.string.sign_up_phone_number_hint_text_optional)));
                }
                // With this mask, ten digits display as (555) 123-4567. The empty callback ignores
                // mask-filled events, because validation counts digits instead.
                final MaskedTextChangedListener listener = new MaskedTextChangedListener(
                        "([000]) [000]-[0000]",
                        true,
                        phoneNumberMaskedEditText,
                        null,
                        (maskFilled, extractedValue, formattedValue, tailPlaceholder) -> {
                        }
                );
                phoneNumberMaskedEditText.addTextChangedListener(listener);
                phoneNumberMaskedEditText.setOnFocusChangeListener(listener);
                phoneNumberMaskedEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                phoneNumberLbl.setVisibility(View.VISIBLE);
            }

            if (draviviaAplication.getBrand().isPhoneNumberRequired()) {
                phoneNumberMaskedEditText = view.findViewById(R.id.phone_number);
                CommonUtils.setTextViewStyle(context, phoneNumberMaskedEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_MASKED_EDIT_TEXT);
                final MaskedTextChangedListener listener = new MaskedTextChangedListener(
                        "([000]) [000]-[0000]",
                        true,
                        phoneNumberMaskedEditText,
                        null,
                        (maskFilled, extractedValue, formattedValue, tailPlaceholder) -> {
                        }
                );
                phoneNumberMaskedEditText.addTextChangedListener(listener);
                phoneNumberMaskedEditText.setOnFocusChangeListener(listener);
                phoneNumberMaskedEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                phoneNumberLbl.setVisibility(View.VISIBLE);
            }
        } catch (NoSuchFieldError e) {
            Log.v(TAG, "Exception");
            e.printStackTrace();
        }

        // The postal code field is looked up only for brands that show it. Otherwise
        // postalCodeEditText stays null, which clearErrorText, setValues and
        // generateUserUpdateData all check before using it.
        if (draviviaAplication.getBrand().isPostalCodeVisible()) {

            TextInputLayout postalCodeLbl = view.findViewById(R.id.settings_postal_code_lbl);
            CommonUtils.setTextInputLayoutStyle(context, postalCodeLbl, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
            postalCodeEditText = view.findViewById(R.id.settings_postal_code_value);
            CommonUtils.setTextViewStyle(context, postalCodeEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
            CommonUtils.setTextViewStyle(context, dobMonthEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);

            if (draviviaAplication.getBrand().isPostalCodeMandatory()) {
                postalCodeLbl.setHint(CommonUtils.getEditTextHeaderCaseTypeFormattedText(getString(R.string.sign_up_postal_code_label_caption_required)));
            }
            postalCodeLbl.setVisibility(View.VISIBLE);
        }

        pushNotificationToggleButton = view.findViewById(R.id.pushNotification);
        pushNotificationToggleButton.setContentDescription(CommonUtils.getFormattedText(getString(R.string.accessability_push_notification_text)));
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), pushNotificationToggleButton, TextViewUtils.TextViewTypes.TOGGLE_BUTTONS_TEXT);
        locationServicesToggleButton = view.findViewById(R.id.locationServices);
        locationServicesToggleButton.setContentDescription(CommonUtils.getFormattedText(getString(R.string.accessability_location_service)));
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), locationServicesToggleButton, TextViewUtils.TextViewTypes.TOGGLE_BUTTONS_TEXT);
        // Sets up the SMS and email switches. It depends on webAppConfig, which onCreate has
        // already loaded.
        initSwitches(view);

        genderLayout = view.findViewById(R.id.gender_layout);
        TextInputLayout optionalGenderSelectionLbl = view.findViewById(R.id.settings_fragment_edit_text_gender_lbl);
        CommonUtils.setTextInputLayoutStyle(context, optionalGenderSelectionLbl, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        genderEditText = view.findViewById(R.id.settings_fragment_edit_text_gender);
        CommonUtils.setTextViewStyle(context, genderEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        // Default gender caption. It is replaced by the mandatory wording further down when the
        // brand requires gender.
        optionalGenderSelectionLbl.setHint(CommonUtils.getEditTextHeaderCaseTypeFormattedText(getString(R.string.default_gender_caption)));

        termsOfUse = view.findViewById(R.id.termOfUse);
        // Sets the plain HTML caption first. setUpClickableSpans then replaces it with the version
        // carrying spans.
        termsOfUse.setText(Html.fromHtml(getString(R.string.settings_terms_caption)));
        CommonUtils.setTextViewStyle(context, termsOfUse, TextViewUtils.TextViewTypes.LABELS);
        setUpClickableSpans();

        saveButton = view.findViewById(R.id.saveButton);
        saveButton.setContentDescription(CommonUtils.getFormattedText(getString(R.string.settings_save_button_caption)));
        CommonUtils.setTextViewStyle(context, saveButton, TextViewUtils.TextViewTypes.BUTTON);
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSettingsPageSaveButtonUpperCase()) {
            saveButton.setAllCaps(true);
        }
        saveButton.setOnClickListener(this);

        changePwdButton = view.findViewById(R.id.change_pwd_button);
        changePwdButton.setText(Html.fromHtml(getResources().getString(R.string.settings_change_pwd_button_caption_html)));
        changePwdButton.setOnClickListener(this);
        CommonUtils.setTextViewStyle(context, changePwdButton, TextViewUtils.TextViewTypes.SETTINGS_CHANGE_PASSWORD);
        changePwdButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Must be assigned before makeChangesIfSocialLogin and setDOBReceived run, because both
        // read flags from these preferences.
        sharedPreferences = getActivity().getSharedPreferences("myPreference", Context.MODE_PRIVATE);
        boolean isGCMEnabled = sharedPreferences.getBoolean("isGCMEnabled", true);
        pushNotificationToggleButton.setChecked(isGCMEnabled);
        pushNotificationToggleButton.setChecked(isGCMRegistered());
        // Each change is stored as isGCMEnabled and immediately registers or unregisters push
        // notifications through FCMUtil. Save also writes the same preference from the switch's
        // current state.
        pushNotificationToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            CommonUtils.saveBooleanPreference(getActivity(), "isGCMEnabled", isChecked);

            if (isChecked) {
                Log.v(FCMUtil.INSTANCE.getTAG(), "Start register for push notification.");
                FCMUtil.INSTANCE.register(requireContext());
            } else {
                Log.v(FCMUtil.INSTANCE.getTAG(), "Start unregister for push notification.");
                FCMUtil.INSTANCE.unregisterWithServer(requireContext());
            }
        });

        // Performs the same sync as onResume so the toggle is correct on first display, and seeds
        // previousCheckedState for the click handler.
        if (LocationUtil.getInstance().isLocationServicesEnabled()) {
            locationServicesToggleButton.setChecked(true);
            previousCheckedState = true;
        } else {
            locationServicesToggleButton.setChecked(false);
            previousCheckedState = false;
        }

        locationServicesToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reverts the visual flip caused by the tap and disables the switch until
                // onResume. It then opens the system location settings page, where the real
                // setting is changed.
                locationServicesToggleButton.setChecked(previousCheckedState);
                locationServicesToggleButton.setEnabled(false);
                Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // thisActivity is assigned in onViewCreated, which runs before the user can tap
                // anything.
                thisActivity.startActivity(i);

            }
        });
        // Typing clears any validation error that isUserDataValid left on the field.
        firstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                firstNameEditText.setError(null);
            }
        });

        lastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                lastNameEditText.setError(null);
            }
        });

        // MonthPickerDialog and LocationPickerDialog also clear their field's error whenever the
        // user picks a value.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSelectBirthMonthEnabled()) {
            if (!dobMonthEditText.getText().toString().trim().isEmpty()) {

                dobMonthEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        dobMonthEditText.setError(null);
                    }
                });
            }
        } else {
            dobEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    dobEditText.setError(null);
                }
            });
        }

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFavoriteLocationEnabled()) {
            if (!favoriteLocationEditText.getText().toString().trim().isEmpty()) {

                favoriteLocationEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        favoriteLocationEditText.setError(null);
                    }
                });
            }
        }
        // When the brand does not require gender, the switch row is hidden. The optional gender
        // field becomes a tap-to-pick field handled by openGenderSelectionDialog, and it is shown
        // only if the brand enables gender.
        if (!iBrandProperties.isGenderRequired()) {
            this.genderSwitch.setVisibility(View.GONE);
            genderLayout.setVisibility(View.GONE);

            if (draviviaAplication.getBrand().isGenderEnabled()) {
                optionalGenderSelectionLbl.setVisibility(View.VISIBLE);
            }
            genderEditText.setFocusable(false);
            genderEditText.setClickable(true);
            genderEditText.setOnClickListener(this);
        }

        // Some brands show the optional gender field whatever the required flag says.
        if (draviviaAplication.getBrand().isSettingsGenaralOptionalGenderEditTextEnable()) {
            optionalGenderSelectionLbl.setVisibility(View.VISIBLE);
            genderEditText.setFocusable(false);
            genderEditText.setClickable(true);
            genderEditText.setOnClickListener(this);
        }

        // Optional hints are set first and required hints after. Because each flag is tested both
        // ways, every name field ends up with exactly one of the two wordings.
        if (!iBrandProperties.isLastNameRequired()) {
            lastNameLbl.setHint(CommonUtils.getEditTextCaseTypeFormattedHint(getString(R.string.sign_up_last_name_caption)));
        }
        if (!iBrandProperties.isFirstNameRequired()) {
            firstNameLbl.setHint(CommonUtils.getEditTextCaseTypeFormattedHint(getString(R.string.sign_up_first_name_caption)));
        }

        if (iBrandProperties.isFirstNameRequired()) {
            firstNameLbl.setHint(CommonUtils.getEditTextCaseTypeFormattedHint(getString(R.string.settings_first_name_mandotary_input_text_field)));
        }
        if (iBrandProperties.isLastNameRequired()) {
            lastNameLbl.setHint(CommonUtils.getEditTextCaseTypeFormattedHint(getString(R.string.settings_last_name_mandotary_input_text_field)));
        }
        if (iBrandProperties.isEmailRequired()) {
            emailLabel.setHint(CommonUtils.getEditTextCaseTypeFormattedHint(getString(R.string.settings_email_mandotary_input_text_field)));
        }

        if (isDateOfBirthRequired()) {
            dobLbl.setHint(CommonUtils.getEditTextCaseTypeFormattedHint(getString(R.string.settings_dob_mandotary_input_text_field)));
        }

        if (iBrandProperties.isGenderRequired()) {
            optionalGenderSelectionLbl.setHint(CommonUtils.getEditTextCaseTypeFormattedHint(getString(R.string.settings_gender_mandotary_input_text_field)));
        }
        // Order matters here. These calls need sharedPreferences, the phone field and the
        // preference fields assigned above, and the observers need the view model created earlier.
        makeChangesIfSocialLogin();
        initializeAccessibility();
        observeUserDetailsListLiveData();
        observeUpdateUserDetailsListLiveData();

        return view;
    }

    /**
     * Turns the terms caption into clickable text. The Terms of Use phrase opens
     * TermsOfUseActivity for a result, the privacy phrase opens the privacy page in
     * CommonWebViewActivity, and a third phrase is colored, bolded and drawn 10% larger. Each span
     * goes on the first occurrence of its phrase, so every phrase must appear in the caption;
     * otherwise indexOf returns -1 and setSpan throws.
     */
    private void setUpClickableSpans() {

        if (termsOfUse != null) {
            // Indices are taken from the HTML-stripped text, and the SpannableString is built from
            // that same text, so the span positions line up.
            final String USER_AGREEMENT_TERM = Html.fromHtml(getString(R.string.settings_terms_caption), Html.FROM_HTML_MODE_LEGACY).toString();
            final String TERMS_OF_USE_CLICKABLE_TEXT = getString(R.string.terms_of_use_clickable_text);
            final String PRIVACY_POLICY_CLICKABLE_TEXT = getString(R.string.privacy_policy_clickable_text);
            final String HIGHLIGHTED_TEXT = getString(R.string.settings_terms_of_use_highlighted_text);

            SpannableString spannableString = new SpannableString(USER_AGREEMENT_TERM);
            ClickableSpan termsOfUseSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), TermsOfUseActivity.class);
                    intent.putExtra("tou_key_is_checked", true);
                    // Request code 8448 is matched in onActivityResult. The startActivityForResult
                    // override in this class also applies
                    // CommonUtils.makeScreenUpTransitionAnimation.
                    startActivityForResult(intent, 8448);
                }
            };

            ClickableSpan privacyPolicySpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    String url = getString(R.string.web_page_link_to_load_on_privacy_policy);
                    String title = getString(R.string.privacy_policy_action_bar_text);

                    Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                    intent.putExtra("common_web_view_url", url);
                    intent.putExtra("common_web_view_action_bar_title", title);

                    startActivity(intent);
                }
            };

            ForegroundColorSpan termsOfUseTextColor = new ForegroundColorSpan(getResources().getColor(R.color.terms_of_use_clickable_text_color));
            ForegroundColorSpan privacyPolicyTextColor = new ForegroundColorSpan(getResources().getColor(R.color.privacy_policy_clickable_text_color));
            ForegroundColorSpan highlightedTextColor = new ForegroundColorSpan(getResources().getColor(R.color.highlighted_text_color));
            StyleSpan boldText = new StyleSpan(Typeface.BOLD);
            // 1.10f draws the highlighted phrase at 110% of the caption's text size.
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.10f);

            spannableString.setSpan(termsOfUseSpan, USER_AGREEMENT_TERM.indexOf(TERMS_OF_USE_CLICKABLE_TEXT), USER_AGREEMENT_TERM.indexOf(TERMS_OF_USE_CLICKABLE_TEXT) + TERMS_OF_USE_CLICKABLE_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(privacyPolicySpan, USER_AGREEMENT_TERM.indexOf(PRIVACY_POLICY_CLICKABLE_TEXT), USER_AGREEMENT_TERM.indexOf(PRIVACY_POLICY_CLICKABLE_TEXT) + PRIVACY_POLICY_CLICKABLE_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(termsOfUseTextColor, USER_AGREEMENT_TERM.indexOf(TERMS_OF_USE_CLICKABLE_TEXT), USER_AGREEMENT_TERM.indexOf(TERMS_OF_USE_CLICKABLE_TEXT) + TERMS_OF_USE_CLICKABLE_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(privacyPolicyTextColor, USER_AGREEMENT_TERM.indexOf(PRIVACY_POLICY_CLICKABLE_TEXT), USER_AGREEMENT_TERM.indexOf(PRIVACY_POLICY_CLICKABLE_TEXT) + PRIVACY_POLICY_CLICKABLE_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(highlightedTextColor, USER_AGREEMENT_TERM.indexOf(HIGHLIGHTED_TEXT), USER_AGREEMENT_TERM.indexOf(HIGHLIGHTED_TEXT) + HIGHLIGHTED_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(boldText, USER_AGREEMENT_TERM.indexOf(HIGHLIGHTED_TEXT), USER_AGREEMENT_TERM.indexOf(HIGHLIGHTED_TEXT) + HIGHLIGHTED_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(sizeSpan, USER_AGREEMENT_TERM.indexOf(HIGHLIGHTED_TEXT), USER_AGREEMENT_TERM.indexOf(HIGHLIGHTED_TEXT) + HIGHLIGHTED_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            termsOfUse.setText(spannableString);
            // LinkMovementMethod routes taps to the ClickableSpans; without it the phrases would
            // only appear colored.
            termsOfUse.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host is cast to AppCompatActivity and kept for navigation and for starting
        // activities. The load starts here, after the view and its observers exist.
        thisActivity = (AppCompatActivity) getActivity();
        getUserDetails();
    }

    /**
     * For social logins, flagged by is_social_login in preferences, the email field is disabled
     * and greyed out and the change-password button is hidden.
     */
    private void makeChangesIfSocialLogin() {
        if (sharedPreferences.getBoolean("is_social_login", false)) {
            emailEditText.setEnabled(false);
            emailEditText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.edit_hint));
            emailLabel.setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.edit_hint)));
            changePwdButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the allergies and dietary section from AllergiesDietaryUtil, or hides it when the
     * option is disabled. generatePreferenceData must run before getPrefAllergies and
     * getPrefDietary, which supply the default captions. getExtendedAttributes later compares the
     * fields against these captions to tell untouched fields from real choices.
     */
    private void setupSignupPreferences(View view) {
        alleDietUtil = new AllergiesDietaryUtil(getContext());

        isDisableSignupPreferences = alleDietUtil.isDisableOption();

        if (!isDisableSignupPreferences) {

            TextView txtAllergiesDietaryHeader = view.findViewById(R.id.txt_allergies_dietary_header);
            TextInputLayout lblAllergies = view.findViewById(R.id.lbl_allergies_sett);
            TextInputLayout lblDietary = view.findViewById(R.id.lbl_dietary_sett);

            editAllergies = view.findViewById(R.id.edit_allergies_sett);
            CommonUtils.setTextViewStyle(context, editAllergies, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
            editDietary = view.findViewById(R.id.edit_dietary_sett);
            CommonUtils.setTextViewStyle(context, editDietary, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);

            CommonUtils.setTextInputLayoutStyle(context, lblAllergies, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
            CommonUtils.setTextInputLayoutStyle(context, lblDietary, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
            CommonUtils.setTextViewStyle(context, txtAllergiesDietaryHeader, TextViewUtils.TextViewTypes.LABELS);

            alleDietUtil.generatePreferenceData(AllergiesDietaryUtil.OPTION_VIEW_ALL);

            String prefAllergies = alleDietUtil.getPrefAllergies();
            String prefDietary = alleDietUtil.getPrefDietary();

            // Camel case takes precedence over lower case. If neither brand flag is set, the
            // common header formatting is applied.
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isDietaryPreferencesAndAllergiesTextCamelCaseEnabled()) {
                lblAllergies.setHint(CommonUtils.convertToCamelCase(prefAllergies));
                lblDietary.setHint(CommonUtils.convertToCamelCase(prefDietary));
            } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isDietaryPreferencesAndAllergiesTextLowerCaseEnabled()) {
                lblAllergies.setHint(prefAllergies.toLowerCase());
                lblDietary.setHint(prefDietary.toLowerCase());
            } else {
                lblAllergies.setHint(CommonUtils.getEditTextHeaderCaseTypeFormattedText(prefAllergies));
                lblDietary.setHint(CommonUtils.getEditTextHeaderCaseTypeFormattedText(prefDietary));

            }

            // The field and its label both open the same bottom sheet, so a tap anywhere on the
            // control works.
            editAllergies.setOnClickListener(v -> openBottomSheet(AllergiesDietaryUtil.OPTION_ALLERGIES));
            lblAllergies.setOnClickListener(v -> openBottomSheet(AllergiesDietaryUtil.OPTION_ALLERGIES));
            editDietary.setOnClickListener(v -> openBottomSheet(AllergiesDietaryUtil.OPTION_DIETARY));
            lblDietary.setOnClickListener(v -> openBottomSheet(AllergiesDietaryUtil.OPTION_DIETARY));

        } else {

            View layoutSignupPref = view.findViewById(R.id.layout_signup_pref);
            layoutSignupPref.setVisibility(View.GONE);
        }


    }

    /**
     * The SMS ordering and marketing switches are looked up only when the client config enables
     * them. Otherwise switchSmsOrder and switchSmsMkt stay null, and later code null-checks them.
     * The email marketing switch is always looked up.
     */
    private void initSwitches(View view) {
        LinearLayout layoutSMSOrder = view.findViewById(R.id.layout_sms_order_switch);
        LinearLayout layoutSmsMark = view.findViewById(R.id.layout_sms_mkt_switch);

        if (webAppConfig != null && webAppConfig.getClientConfig() != null) {
            if (webAppConfig.getClientConfig().getSms().isEnabledOrdering()) {
                layoutSMSOrder.setVisibility(View.VISIBLE);
                this.switchSmsOrder = view.findViewById(R.id.switch_sms_order);
                CommonUtils.setTextViewStyle(requireContext(), switchSmsOrder, TextViewUtils.TextViewTypes.TOGGLE_BUTTONS_TEXT);
            }
            if (webAppConfig.getClientConfig().getSms().isEnabledMarketing()) {

                layoutSmsMark.setVisibility(View.VISIBLE);
                this.switchSmsMkt = view.findViewById(R.id.switch_sms_mkt);
                CommonUtils.setTextViewStyle(requireContext(), switchSmsMkt, TextViewUtils.TextViewTypes.TOGGLE_BUTTONS_TEXT);
            }
        }

        this.switchEmlMkt = view.findViewById(R.id.switch_eml_mkt);

        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), switchEmlMkt, TextViewUtils.TextViewTypes.TOGGLE_BUTTONS_TEXT);
    }

    /**
     * Passes the field's current text as the preselection. The sheet reports back through
     * selectedOptionAllergiesDietary, since this fragment is its SelectionListener.
     */
    private void openBottomSheet(String option) {
        String selected = alleDietUtil.getEditString(option, editAllergies, editDietary);

        alleDietUtil.openAllergiesDietaryBottomSheet(this, option, selected);
    }

    /**
     * Stores the chosen list in the util and redraws only the matching field. Any option other
     * than OPTION_ALLERGIES is treated as dietary.
     */
    @Override
    public void selectedOptionAllergiesDietary(String option, List<String> listSelectedValues) {
        if (option.equals(AllergiesDietaryUtil.OPTION_ALLERGIES)) {
            alleDietUtil.setSelectedAllegeList(listSelectedValues);
            alleDietUtil.updateEditTextViews(option, editAllergies, null);
        } else {
            alleDietUtil.setSelectedDieatList(listSelectedValues);
            alleDietUtil.updateEditTextViews(option, null, editDietary);
        }
    }
    private void applyEditTextHeaderTextFontStyle(TextView textView) {
        CommonUtils.setTextViewStyle(context, textView, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
    }

    /**
     * Reads the gcmRegisteredWithServer flag through CommonUtils. This decides the push switch's
     * initial checked state.
     */
    private boolean isGCMRegistered() {
        return CommonUtils.getBooleanPreference(getActivity().getApplicationContext(), "gcmRegisteredWithServer");
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from TermsOfUseActivity, started with request code 8448, resets
        // the caption; the spans are rebuilt when onResume follows. Any other result goes to the
        // Facebook callback manager, if one exists.
        if (requestCode == 8448
                && resultCode == Activity.RESULT_OK) {
            termsOfUse.setText(Html.fromHtml(getString(R.string.settings_terms_caption)));
            termsOfUse.setClickable(true);
        } else if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops the cached details and resets the static 'rather not say' date flag, so neither
        // carries over to the next instance.
        DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().remove(CACHE_KEY_SETTINGS_RESPONSE);
        isIdRatherNotSaySelectedForDOB = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Save path: validate, mark an update as pending so Retry repeats it, clear old errors,
        // and send the update. It then stores the push switch state and any 'rather not say'
        // choices. When validation fails nothing is sent, and the field errors stay visible.
        if (view == saveButton) {
            Log.d(TAG, "Save button pressed");
            if (isUserDataValid()) {
                isUpdatingUserDetails = true;
                clearErrorText();
                updateUserDetails();
                Context context = DraviviaAplication.getContext();
                SharedPreferences settings = context.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("isGCMEnabled", pushNotificationToggleButton.isChecked());
                editor.apply();

                // Only a true value is written. The date flag lets setDOBReceived show the 'rather
                // not say' text again when the server returns no date.
                if (isIdRatherNotSaySelectedForGender) {
                    CommonUtils.saveBooleanPreference(getActivity(), "id_rather_not_say_gender_pref_key", true);
                }

                if (isIdRatherNotSaySelectedForDOB) {
                    CommonUtils.saveBooleanPreference(getActivity(), "id_rather_not_say_dob_pref_key", true);
                }

            }
        } else if (view.getId() == R.id.dob) {
            openDatePicker();

        } else if (view == changePwdButton) {
            Log.d(TAG, "Change Password button clicked.");
            // As tap feedback, the caption is re-rendered with a solid background and the button
            // is made non-clickable. openChangePwdActivity restores both after one second.
            Spannable buttonSpannable = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(getString(R.string.settings_change_pwd_button_caption_html)));
            buttonSpannable.setSpan(new BackgroundColorSpan(0xFF00A3CC), 0, buttonSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            changePwdButton.setText(buttonSpannable);
            changePwdButton.setClickable(false);
            openChangePwdActivity();

        } else if (view.getId() == R.id.settings_fragment_edit_text_gender) {
            Log.d(TAG, "Optional Gender Edit Text field clicked.");
            openGenderSelectionDialog();

        } else if (view.getId() == R.id.dob_month) {
            // A month already loaded from the server locks this field.
            if (!isAMonthAvailable) {
                MonthPickerDialog();
            }

        } else if (view.getId() == R.id.favorite_location) {

            LocationPickerDialog();
        }

    }

    private void openGenderSelectionDialog() {

        // Options come from optional_gender_selection. When saving, getSelectedGender maps the
        // chosen text back to FEMALE, MALE or I'D RATHER NOT SAY, and any other text to null.
        final String[] optionalGenderList = getResources().getStringArray(R.array.optional_gender_selection);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, optionalGenderList);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A checked index of -1 means no item is preselected. Picking an item fills the field and
        // closes the dialog.
        builder.setTitle(R.string.sign_up_optional_gender_dialog_title)
                .setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (optionalGenderList[which].equalsIgnoreCase(getString(R.string.gender_optional_selection_i_d_rather_not_say_text))) {
                            isIdRatherNotSaySelectedForGender = true;
                        }
                        genderEditText.setText(optionalGenderList[which]);
                        dialog.cancel();

                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Clears every error that isUserDataValid can set. It branches on the same brand flags, so it
     * only touches views that were actually looked up.
     */
    private void clearErrorText() {
        firstNameEditText.setError(null);
        lastNameEditText.setError(null);
        emailEditText.setError(null);
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSelectBirthMonthEnabled()) {
            dobMonthEditText.setError(null);
        } else {
            dobEditText.setError(null);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFavoriteLocationEnabled()) {
            favoriteLocationEditText.setError(null);
        }
        if (phoneNumberMaskedEditText != null) {
            phoneNumberMaskedEditText.setError(null);
        }
        if (postalCodeEditText != null) {
            postalCodeEditText.setError(null);
        }
    }

    /**
     * onNotSay empties dateOfBirth so that getDOBSelected returns null. onDone stores the date as
     * yyyy-MM-dd in dateOfBirth but shows only the month and day. Example: picking 14 July 1970
     * stores 1970-07-14 and shows July 14.
     */
    private void openDatePicker() {
        SelectDateOfBirthBottomSheet dialog = new SelectDateOfBirthBottomSheet(selectedDateOfBirth, isDateOfBirthRequired(), new SelectDateOfBirthBottomSheet.OnDatePickerEventListener() {
            @Override
            public void onNotSay() {
                isIdRatherNotSaySelectedForDOB = true;
                dobEditText.setText(R.string.dob_optional_selection_i_d_rather_not_say_text);
                dateOfBirth = "";
            }

            @Override
            public void onDone(Date date) {
                selectedDateOfBirth = date;
                String day = (String) DateFormat.format("dd", date);
                String month = (String) DateFormat.format("MM", date);

                dateOfBirth = (String) DateFormat.format("yyyy", date) + "-" + month + "-" + day;

                String Month = (String) DateFormat.format("MMMM", date);
                String dayMonth = Month + " " + day;
                dobEditText.setText(dayMonth);
                dobEditText.setError(null);
            }
        });

        dialog.show(getFragmentManager(), "select_dob_fragment");
    }

    /**
     * Shows the change-password sheet, then after 1000 ms restores the caption and clickability
     * that onClick changed. isAdded guards getString, which needs an attached fragment; the button
     * is re-enabled either way.
     */
    private void openChangePwdActivity() {
        ChangePasswordBottomFragment fragment = ChangePasswordBottomFragment.newInstance();
        fragment.show(getFragmentManager(), "openfragment");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    changePwdButton.setText(Html.fromHtml(getString(R.string.settings_change_pwd_button_caption_html)));
                }
                changePwdButton.setClickable(true);
            }
        }, 1000);
    }

    /**
     * Checks each field against the brand and config rules. It sets an error on every failing
     * field rather than stopping at the first, and returns false if any check failed.
     */
    private boolean isUserDataValid() {

        boolean isValid = true;
        // Lowercased to match what generateUserUpdateData sends.
        String email = emailEditText.getText().toString().toLowerCase();

        // first name validation
        if (iBrandProperties.isFirstNameRequired() && (firstNameEditText.getText() == null || Validator.isEmpty(firstNameEditText.getText().toString().trim()))) {
            // Whitespace alone counts as empty, because the text is trimmed before the check.
            firstNameEditText.setError(getString(R.string.first_name_empty_error));
            isValid = false;
        }
        // last name validation
        if (iBrandProperties.isLastNameRequired() && (lastNameEditText.getText() == null || Validator.isEmpty(lastNameEditText.getText().toString().trim()))) {
            lastNameEditText.setError(getString(R.string.last_name_empty_error));
            isValid = false;
        }
        // email validation
        if (email.matches("")) {
            // An empty email is always an error, even when the brand does not require email. A
            // non-empty email is format-checked only when the brand requires it.
            emailEditText.setError(getString(R.string.email_empty_error));
            isValid = false;
        } else if (iBrandProperties.isEmailRequired() && ((email == null) || !Validator.isValidEmail(email.trim()))) {
            emailEditText.setError(getString(R.string.email_invalid_error));
            isValid = false;
        }
        // dob validation
        if (isDateOfBirthRequired() && (dobEditText.getText() == null || Validator.isEmpty(dobEditText.getText().toString().trim()))) {
            // This only applies outside birth-month mode, because isDateOfBirthRequired returns
            // false in that mode.
            dobEditText.setError("Please select your date of birth");
            isValid = false;
        }

        //favourite location
        if (draviviaAplication.getBrand().isFavoriteLocationEnabled()) {
            if (iBrandProperties.isFavoriteLocationRequired()) {
                if (favoriteLocationEditText.getText() == null || (Validator.isEmpty(favoriteLocationEditText.getText().toString().trim())))

                {
                    // Besides marking the field, this check raises a CUSTOM_ERROR dialog, which
                    // offers no retry.
                    CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getResources().getString(R.string.favorite_location_required_error));
                    favoriteLocationEditText.setError(getString(R.string.favorite_location_required_error));
                    isValid = false;
                }

            }

        }

        //phone number
        if ((phoneNumberMaskedEditText != null)) {
            // An empty optional phone is allowed, because getPhoneNumber turns no digits into a
            // single space; a partial number is not. Example: (555) 12 has 5 digits, under 10, and
            // is not a space, so it fails. A blank field passes.
            if ((!iBrandProperties.isPhoneNumberRequired())) {
                if ((phoneNumberMaskedEditText.getText() == null || (getPhoneNumbersCount() < 10)) && !getPhoneNumber().equalsIgnoreCase(" ")) {
                    phoneNumberMaskedEditText.setError(getString(R.string.phone_number_invalid_error));
                    isValid = false;
                }
            }
        }

        // A required phone needs at least ten digits. A blank field counts as 0 digits and fails.
        if ((phoneNumberMaskedEditText != null) && iBrandProperties.isPhoneNumberRequired()) {
            if ((phoneNumberMaskedEditText.getText() == null || (getPhoneNumbersCount() < 10))) {
                phoneNumberMaskedEditText.setError(getString(R.string.phone_number_invalid_error));
                isValid = false;
            }
        }

        //postal code
        if (draviviaAplication.getBrand().isPostalCodeVisible()) {
            // A filled postal code must pass the length check against max_length_for_zip_code,
            // then the format check. An empty one fails only when the brand makes it mandatory;
            // otherwise its error is cleared.
            if (postalCodeEditText != null) {
                if ((postalCodeEditText.getText() != null && !Validator.isEmpty(postalCodeEditText.getText().toString().trim()))) {
                    if (!Validator.isValidZipCode(postalCodeEditText.getText().toString().trim(), getResources().getInteger(R.integer.max_length_for_zip_code))) {
                        postalCodeEditText.setError(getString(R.string.postal_code_validation_error));
                        isValid = false;
                    } else {
                        if (!Validator.isValidPostalCode(postalCodeEditText.getText().toString().trim())) {
                            postalCodeEditText.setError(getString(R.string.postal_code_invalid_error));
                            isValid = false;
                        } else {
                            postalCodeEditText.setError(null);
                        }
                    }

                } else {
                    if (draviviaAplication.getBrand().isPostalCodeMandatory()) {
                        postalCodeEditText.setError(getString(R.string.postal_code_empty_error));
                        isValid = false;
                    } else {
                        postalCodeEditText.setError(null);
                    }
                }
            }
        }

        return isValid;
    }

    /**
     * Returns false in birth-month mode or when the sign-up config has no date-of-birth entry.
     * Otherwise the config's required flag decides.
     */
    private boolean isDateOfBirthRequired() {
        if (webAppConfig != null && webAppConfig.getSignUp() != null && webAppConfig.getSignUp().getDateOfBirth() != null && !DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSelectBirthMonthEnabled()) {
            return webAppConfig.getSignUp().getDateOfBirth().isRequired();
        }
        return false;
    }

    /**
     * Without a config entry the date field is treated as disabled, and onCreateView hides its
     * label.
     */
    private boolean isDateOfBirthEnabled() {
        if (webAppConfig != null && webAppConfig.getSignUp() != null && webAppConfig.getSignUp().getDateOfBirth() != null) {
            return webAppConfig.getSignUp().getDateOfBirth().isEnabled();
        }
        return false;
    }

    /**
     * Keeps only the digits. Example: (555) 123-4567 gives 5551234567. When there are no digits it
     * returns a single space, and the optional-phone check relies on that value.
     */
    private String getPhoneNumber() {
        String unmaskedText = this.phoneNumberMaskedEditText.getText().toString().replaceAll("[^0-9]", "");
        if (unmaskedText.matches("")) {
            unmaskedText = " ";
        }

        return unmaskedText;
    }

    /**
     * Counts the digits in the masked text; (555) 123-4567 counts 10.
     */
    private int getPhoneNumbersCount() {
        String unmaskedText = this.phoneNumberMaskedEditText.getText().toString().replaceAll("[^0-9]", "");

        return unmaskedText.length();
    }

    /**
     * Returns the trimmed postal code, or an empty string when the brand hides the field or it is
     * blank. The request uses this value in both the address and the extended attributes.
     */
    private String getPostalCode() {
        if (draviviaAplication.getBrand().isPostalCodeVisible()) {
            if (postalCodeEditText != null && !postalCodeEditText.getText().toString().trim().equalsIgnoreCase("")) {
                return postalCodeEditText.getText().toString().trim();
            }
        }

        return "";
    }

    /**
     * Builds the update from the form exactly as it is at call time. Blank names become null, and
     * email is trimmed and lowercased. Phone and address are set only when their fields exist, and
     * the extended attributes carry the switches, pickers and preferences.
     */
    private UpdateUserDetailsRequest generateUserUpdateData() {
        UpdateUserDetailsRequest request = new UpdateUserDetailsRequest();
        request.setFirstName(firstNameEditText.getText().toString().trim().equalsIgnoreCase("") ? null : firstNameEditText.getText().toString().trim());
        request.setLastName(lastNameEditText.getText().toString().trim().equalsIgnoreCase("") ? null : lastNameEditText.getText().toString().trim());
        request.setGender(getSelectedGender());
        request.setEmail(emailEditText.getText().toString().trim().toLowerCase());
        if (phoneNumberMaskedEditText != null) {
            // An empty phone field sends the single space that getPhoneNumber returns.
            request.setPhoneNumber(getPhoneNumber());
        }
        if (postalCodeEditText != null) {
            Address address = new Address();
            address.setPostalCode(getPostalCode());
            request.setAddress(address);
        }
        // Null unless a date was picked or loaded and the field does not show the 'rather not say'
        // text.
        request.setDateOfBirth((getDOBSelected()));
        // The language and acquisition channel are the same constants on every update.
        request.setBaseLanguagePrefrerence("EN");
        request.setHowAcquired("THROUGH_AN_ANDROID");
        request.setExtendedAttributes(getExtendedAttributes());

        // Copies the profile image URL from the cached details so the update keeps it. When
        // nothing is cached, the image field is left unset.
        UserDetailsResponse userDetails = (UserDetailsResponse) DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().get("user_details_cache");
        if (userDetails != null) {
            request.setUserProfileImageUrl(userDetails.getUserProfileImageUrl());
        }
        return request;
    }

    /**
     * Returns the stored yyyy-MM-dd string only when one exists and the field does not show the
     * 'rather not say' text.
     */
    private String getDOBSelected() {
        if (!(dateOfBirth.equalsIgnoreCase("")) && !(dobEditText.getText().toString().trim().equalsIgnoreCase(getString(R.string.dob_optional_selection_i_d_rather_not_say_text)))) {
            return dateOfBirth;
        }
        return null;
    }

    /**
     * Shows a server date as month name and day. The year is forced to 1970 on
     * selectedDateOfBirth, while the static dateOfBirth keeps the server string. Example:
     * 1985-07-14 is stored as is and shown as July 14. A null date clears dateOfBirth and shows
     * the 'rather not say' text if that preference was saved; otherwise the field is left empty.
     */
    private void setDOBReceived(String dateOfBirth) {
        if (dateOfBirth != null) {
            SettingsGeneralFragment.dateOfBirth = dateOfBirth;
            Calendar cal = getParseDateCalendar(dateOfBirth, "yyyy-MM-dd");
            if (cal != null) {
                try {
                    cal.set(Calendar.YEAR, 1970);
                    selectedDateOfBirth = cal.getTime();
                    // This MM-dd-yyyy text is immediately replaced by the month-day form. It
                    // stays, as in 07-14-1970, only when that formatting throws and the catch
                    // block sets it again.
                    dobEditText.setText(formatDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)));

                    String day = (String) DateFormat.format("dd", selectedDateOfBirth);
                    String Month = (String) DateFormat.format("MMMM", selectedDateOfBirth);
                    String dayMonth =  Month + " " + day;

                    dobEditText.setText(dayMonth);
                } catch (Exception e) {
                    dobEditText.setText(formatDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)));
                }
            }
        } else {
            SettingsGeneralFragment.dateOfBirth = "";
            if (sharedPreferences.getBoolean("id_rather_not_say_dob_pref_key", false)) {
                dobEditText.setText(R.string.dob_optional_selection_i_d_rather_not_say_text);
            } else {
                dobEditText.setText("");
            }
        }
    }

    /**
     * Maps the displayed, localized choice to its server value, ignoring case and surrounding
     * spaces. An empty field or unrecognized text gives null.
     */
    private String getSelectedGender() {
        if (genderEditText != null) {
            if (genderEditText.getText().toString().trim().equalsIgnoreCase(getActivity().getResources().getString(R.string.optional_gender_selection_female_text))) {
                return "FEMALE";
            } else if (genderEditText.getText().toString().trim().equalsIgnoreCase(getActivity().getResources().getString(R.string.optional_gender_selection_male_text))) {
                return "MALE";
            } else if (genderEditText.getText().toString().trim().equalsIgnoreCase(getActivity().getResources().getString(R.string.gender_optional_selection_i_d_rather_not_say_text))) {
                return "I'D RATHER NOT SAY";
            }
        }
        return null;
    }

    private void setGender(String gender) {
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getLoginFlow() == IBrandProperties.LoginFlow.DEFAULT) {

            if (gender != null && gender.equals("FEMALE")) {
                genderSwitch.setChecked(true);
            }
        } else {
            if (genderEditText.getText().toString().trim().equalsIgnoreCase(getActivity().getResources().getString(R.string.optional_gender_selection_female_text))) {

                genderEditText.setText("FEMALE");

            } else if (genderEditText.getText().toString().trim().equalsIgnoreCase(getActivity().getResources().getString(R.string.optional_gender_selection_male_text))) {
                genderEditText.setText("MALE");

            } else if (genderEditText.getText().toString().trim().equalsIgnoreCase(getActivity().getResources().getString(R.string.gender_optional_selection_i_d_rather_not_say_text))) {
                genderEditText.setText("I'D RATHER NOT SAY");
            } else {
                genderEditText.setText("");
            }
        }
    }

    /**
     * Hides the inner spinner first, so the form shows even when the result is empty. A non-null
     * result is cached under two keys, fills the form and saves userId. It becomes the
     * OrderManager customer when isUserDetailsAvailable passes. After a successful update that
     * triggered this reload, the method navigates back.
     */
    public void onGetUserDetailsSuccess(UserDetailsResponse userDetails) {
        hideInnerProgress();

        if (userDetails == null) {
            Log.d(TAG, "Empty result received for User account details");
            return;
        }

        // generateUserUpdateData reads the image URL from user_details_cache.
        // CACHE_KEY_SETTINGS_RESPONSE is cleared after an update and in onDestroy.
        DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().put("user_details_cache", userDetails);
        DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().put(CACHE_KEY_SETTINGS_RESPONSE, userDetails);

        setValues(userDetails);

        if (userDetails.getUserId() != null) {
            sharedPreferences.edit().putString("userId", userDetails.getUserId()).apply();
        }

        if (isUserDetailsAvailable(userDetails)) {
            Customer customer = new Customer();
            customer.setEmail(userDetails.getEmail());
            customer.setFirstName(userDetails.getFirstName());
            customer.setLastName(userDetails.getLastName());
            customer.setPhone(userDetails.getPhoneNumber());
            customer.setCustomerId(userDetails.getUserId());
            OrderManager.getOrderManagerInstance().setCustomer(customer);
        }
        if (isUserUpdatedSuccessfully) {
            thisActivity.onBackPressed();
        }
    }

    /**
     * True when the phone is non-blank and every name the brand requires is non-blank. Example:
     * with only the first name required, Ann with 5551234567 passes, while Ann with a blank phone
     * fails. When neither name is required, only the phone counts.
     */
    private boolean isUserDetailsAvailable(UserDetailsResponse userDetails) {
        boolean isUserDetailsAvailable = false;

        if (userDetails != null) {
            if (iBrandProperties.isFirstNameRequired() && iBrandProperties.isLastNameRequired()) {
                if ((userDetails.getFirstName() != null && (!(userDetails.getFirstName().trim().equalsIgnoreCase("")))) && (userDetails.getLastName() != null && (!(userDetails.getLastName().trim().equalsIgnoreCase("")))) && (userDetails.getPhoneNumber() != null && !userDetails.getPhoneNumber().trim().equalsIgnoreCase(""))) {
                    isUserDetailsAvailable = true;
                }
            } else if (iBrandProperties.isFirstNameRequired() && (!iBrandProperties.isLastNameRequired())) {
                if ((userDetails.getFirstName() != null && (!(userDetails.getFirstName().trim().equalsIgnoreCase("")))) && (userDetails.getPhoneNumber() != null && !userDetails.getPhoneNumber().trim().equalsIgnoreCase(""))) {
                    isUserDetailsAvailable = true;
                }
            } else if ((!iBrandProperties.isFirstNameRequired()) && iBrandProperties.isLastNameRequired()) {
                if ((userDetails.getLastName() != null && (!(userDetails.getLastName().trim().equalsIgnoreCase("")))) && (userDetails.getPhoneNumber() != null && !userDetails.getPhoneNumber().trim().equalsIgnoreCase(""))) {
                    isUserDetailsAvailable = true;
                }
            } else if (userDetails.getPhoneNumber() != null && !userDetails.getPhoneNumber().trim().equalsIgnoreCase("")) {
                isUserDetailsAvailable = true;
            }
        }

        return isUserDetailsAvailable;
    }

    /**
     * Fills every form field from the response. Birth-month brands read the month from the
     * extended attributes; other brands parse the full date. It runs from the view-lifecycle
     * observer, so the views already exist.
     */
    private void setValues(UserDetailsResponse userDetails) {
        firstNameEditText.setText(getFirstName(userDetails));
        lastNameEditText.setText(getLastName(userDetails));
        if (iBrandProperties.isSelectBirthMonthEnabled()) {

            String value = userDetails.getExtendedAttributes().get(getString(R.string.sign_up_user_birth_month_attribute_value));
            if (value != null && !value.equalsIgnoreCase("")) {
                isAMonthAvailable = true;
                birthMonth = value;
                // The month is capitalized for display, so MARCH becomes March, while birthMonth
                // keeps the raw value to send back. The grey color marks the field as locked.
                String dob = value.substring(0, 1).toUpperCase() + value.substring(1).toLowerCase();
                dobMonthEditText.setText(dob);
                dobMonthEditText.setTextColor(Color.parseColor("#808080"));
            }

        } else {
            setDOBReceived(userDetails.getDateOfBirth());
        }
        // A known location keeps the spelling from location_selection. An unknown one is shown
        // camel-cased. The static favoriteLocation keeps the server value until the picker
        // replaces it.
        if (iBrandProperties.isFavoriteLocationEnabled()) {
            String value = userDetails.getExtendedAttributes().get(getString(R.string.sign_up_user_favorite_location_attribute_value));
            if (value != null && !value.equalsIgnoreCase("")) {
                isAFavoriteLocationAvailable = true;
                favoriteLocation = value;
                String[] locations = getResources().getStringArray(R.array.location_selection);
                String val = getFavoriteLocation(value, locations);
                favoriteLocationEditText.setText(val);
                favoriteLocationEditText.setTextColor(getResources().getColor(R.color.sign_up_card_lable_text));
            }
        }

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSignUpBbqClubEnabled()) {
            if (userDetails != null && userDetails.getExtendedAttributes() != null && bbqClubOptionCheckBox != null) {
                String bbqStatus = userDetails.getExtendedAttributes().get(getString(R.string.sign_up_user_bbq_club_option_attribute_value));
                // parseBoolean returns false for a missing key, so an absent attribute leaves the
                // box unchecked.
                boolean bStatus = Boolean.parseBoolean(bbqStatus);
                bbqClubOptionCheckBox.setChecked(bStatus);
            }
        }

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSignUpWhiskeyClubEnabled()) {
            if (userDetails != null && userDetails.getExtendedAttributes() != null && whiskeyClubOptionCheckBox != null) {
                String whiskeyStatus = userDetails.getExtendedAttributes().get(getString(R.string.sign_up_user_whiskey_club_option_attribute_value));
                boolean wStatus = Boolean.parseBoolean(whiskeyStatus);
                whiskeyClubOptionCheckBox.setChecked(wStatus);
            }
        }
        emailEditText.setText(userDetails.getEmail());

        // Gender values outside these three cases leave the field unchanged.
        if (userDetails.getGender() != null) {
            switch (userDetails.getGender()) {

                case "I'D RATHER NOT SAY":
                    genderEditText.setText(requireActivity().getResources().getString(R.string.gender_optional_selection_i_d_rather_not_say_text));
                    break;
                case "MALE":
                    genderEditText.setText(requireActivity().getResources().getString(R.string.optional_gender_selection_male_text));
                    break;
                case "FEMALE":
                    genderEditText.setText(requireActivity().getResources().getString(R.string.optional_gender_selection_female_text));
                    break;
            }
        }

        // Setting the text here also triggers the mask listener added in onCreateView. An empty
        // server phone leaves the field as it is.
        if ((phoneNumberMaskedEditText != null) && !CommonUtils.isStringEmpty(userDetails.getPhoneNumber())) {
            phoneNumberMaskedEditText.setText(userDetails.getPhoneNumber());
        }

        if (postalCodeEditText != null) {
            if (userDetails.getAddress() != null) {
                if (userDetails.getAddress().getPostalCode() != null) {
                    postalCodeEditText.setText(userDetails.getAddress().getPostalCode());
                }
            }
        }

        // When the brand does not allow name edits, an EMPLOYEE attribute of TRUE, in any case,
        // disables and greys both name fields.
        if (!iBrandProperties.isFirstNameLastNameEditable()) {
            String isEmployee = (userDetails.getExtendedAttributes() != null) ? userDetails.getExtendedAttributes().get("EMPLOYEE") : null;
            if (isEmployee != null && isEmployee.equalsIgnoreCase("TRUE")) {
                firstNameEditText.setEnabled(false);
                lastNameEditText.setEnabled(false);
                firstNameEditText.setBackgroundResource(R.color.edit_text_disabled_color);
                lastNameEditText.setBackgroundResource(R.color.edit_text_disabled_color);
            }
        }
        // The preference fields are filled only when that section exists.
        setupSmsSwitchVisibility(userDetails.getExtendedAttributes());
        if (!isDisableSignupPreferences) {
            setExtendAttrUserAllergiesDietary(userDetails.getExtendedAttributes());
        }
    }

    /**
     * The email and SMS switches take their state from the extended attributes; missing or
     * non-true values leave them unchecked. The SMS switches are set only when the config enables
     * SMS and initSwitches looked up their views.
     */
    private void setupSmsSwitchVisibility(HashMap<String, String> extendedAttributes) {
        final boolean isEmailSubscriptionChecked = Boolean.parseBoolean(extendedAttributes.get(getString(R.string.sign_up_email_subscribe_check_box_value_attribute_key)));
        if (webAppConfig.getClientConfig() != null) {

            if (webAppConfig.getClientConfig().getSms().isEnabled()) {
                final boolean isSmsOrderingEnabled = Boolean.parseBoolean(extendedAttributes.get(getString(R.string.attribute_key_transactional_sms)));
                final boolean isSmsMarketingEnabled = Boolean.parseBoolean(extendedAttributes.get(getString(R.string.attribute_key_marketing_sms)));

                if (switchSmsOrder != null)
                    switchSmsOrder.setChecked(isSmsOrderingEnabled);

                if (switchSmsMkt != null)
                    switchSmsMkt.setChecked(isSmsMarketingEnabled);
            }
        }
        if (switchEmlMkt != null)
            switchEmlMkt.setChecked(isEmailSubscriptionChecked);
    }

    /**
     * Hands the saved values to the util, null for missing keys, then redraws both fields. With
     * null attributes, the fields are redrawn from the util's existing state.
     */
    private void setExtendAttrUserAllergiesDietary(HashMap<String, String> extendedAttributes) {
        if (extendedAttributes != null) {
            String allergies = extendedAttributes.get(getResources().getString(R.string.sign_up_user_allergies_attribute_value));
            String dietaries = extendedAttributes.get(getResources().getString(R.string.sign_up_user_dietary_attribute_value));

            alleDietUtil.setExtendAttrUserAllergies(allergies);
            alleDietUtil.setExtendAttrUserDietary(dietaries);
        }

        alleDietUtil.updateEditTextViews(editAllergies, editDietary);
    }

    /**
     * Both name getters treat null, and the literal text null in any case, as no name and return
     * an empty string for the field.
     */
    private String getLastName(UserDetailsResponse userDetails) {
        return userDetails.getLastName() != null && !userDetails.getLastName().equalsIgnoreCase("null") ? userDetails.getLastName() : "";
    }

    private String getFirstName(UserDetailsResponse userDetails) {
        return userDetails.getFirstName() != null && !userDetails.getFirstName().equalsIgnoreCase("null") ? userDetails.getFirstName() : "";
    }

    /**
     * Builds the attribute map sent with the update. Booleans are sent as TRUE or FALSE. Allergies
     * and dietary values are sent uppercase, and only when the field differs from its default
     * caption, so an untouched field leaves its key out instead of sending the caption.
     */
    private HashMap<String, String> getExtendedAttributes() {
        HashMap<String, String> extendedAttributes = new HashMap<>();
        if (draviviaAplication.getBrand().isPostalCodeVisible()) {
            extendedAttributes.put(getResources().getString(R.string.sign_up_postal_code_attribute_key), getPostalCode());
        }

        if (switchSmsOrder != null)
            extendedAttributes.put(getResources().getString(R.string.attribute_key_transactional_sms), getCheckBoxStatus(switchSmsOrder.isChecked()));

        if (switchSmsMkt != null)
            extendedAttributes.put(getResources().getString(R.string.attribute_key_marketing_sms), getCheckBoxStatus(switchSmsMkt.isChecked()));

        if (switchEmlMkt != null)
            extendedAttributes.put(getResources().getString(R.string.sign_up_email_subscribe_check_box_value_attribute_key), getCheckBoxStatus(switchEmlMkt.isChecked()));

        // Birth month and favorite location send the static value loaded from the server or last
        // chosen in the picker dialogs, stored in uppercase. An empty field sends an empty string.
        if (draviviaAplication.getBrand().isSelectBirthMonthEnabled()) {
            if (dobMonthEditText != null && !(dobMonthEditText.getText().toString().trim().equalsIgnoreCase(""))) {

                extendedAttributes.put(getResources().getString(R.string.sign_up_user_birth_month_attribute_value), birthMonth);
            } else {
                extendedAttributes.put(getResources().getString(R.string.sign_up_user_birth_month_attribute_value), "");
            }
        }

        if (draviviaAplication.getBrand().isFavoriteLocationEnabled()) {
            if (favoriteLocationEditText != null && !(favoriteLocationEditText.getText().toString().trim().equalsIgnoreCase(""))) {

                extendedAttributes.put(getResources().getString(R.string.sign_up_user_favorite_location_attribute_value), favoriteLocation);

            } else {
                extendedAttributes.put(getResources().getString(R.string.sign_up_user_favorite_location_attribute_value), "");
            }
        }
        // Unlike the SMS switches, these checkboxes are always looked up in onCreateView, so they
        // need no null check here.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSignUpBbqClubEnabled()) {
            if (bbqClubOptionCheckBox.isChecked()) {
                extendedAttributes.put(getResources().getString(R.string.sign_up_user_bbq_club_option_attribute_value), "TRUE");
            } else {
                extendedAttributes.put(getResources().getString(R.string.sign_up_user_bbq_club_option_attribute_value), "FALSE");
            }
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSignUpWhiskeyClubEnabled()) {
            if (whiskeyClubOptionCheckBox.isChecked()) {
                extendedAttributes.put(getResources().getString(R.string.sign_up_user_whiskey_club_option_attribute_value), "TRUE");
            } else {
                extendedAttributes.put(getResources().getString(R.string.sign_up_user_whiskey_club_option_attribute_value), "FALSE");
            }
        }

        if (!isDisableSignupPreferences) {
            if (editAllergies != null) {
                String allerData = editAllergies.getText().toString();
                if (!allerData.equalsIgnoreCase(alleDietUtil.getPrefAllergies())) {
                    extendedAttributes.put(getResources().getString(R.string.sign_up_user_allergies_attribute_value), allerData.toUpperCase());
                }
            }
            if (editDietary != null) {
                String dietData = editDietary.getText().toString();
                if (!dietData.equalsIgnoreCase(alleDietUtil.getPrefDietary())) {
                    extendedAttributes.put(getResources().getString(R.string.sign_up_user_dietary_attribute_value), dietData.toUpperCase());
                }
            }
        }

        return extendedAttributes;
    }

    private String getCheckBoxStatus(boolean b) {
        return b ? "TRUE" : "FALSE";
    }

    /**
     * A linear scan in which the first case-insensitive match wins; camel-case conversion is the
     * fallback when nothing matches.
     */
    private String getFavoriteLocation(String value, String[] locations) {

        for (String location : locations) {
            if (location.equalsIgnoreCase(value)) {
                return location;
            }
        }
        return CommonUtils.convertToCamelCase(value);
    }

    /**
     * invalid_token or unauthorized descriptions send the user back through goToBackOnAuthFailed.
     * Other described errors show as CUSTOM_ERROR with no retry. An undescribed or null error
     * shows GENERIC_ERROR, and its Retry reloads the details because no update is pending.
     */
    public void onGetUserDetailsError(DraviviaException e) {
        hideInnerProgress();


        if (e != null && e.getErrorDescription() != null && (e.getErrorDescription().equalsIgnoreCase("invalid_token") || e.getErrorDescription().equalsIgnoreCase("unauthorized"))) {
            CommonUtils.goToBackOnAuthFailed(getActivity(), getFragmentManager());
        } else {
            if (e != null && e.getErrorDescription() != null) {
                CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription());
            } else {
                CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }
    }

    /**
     * Clears the pending-update flag first, so a later Retry reloads rather than resends. A false
     * result only shows the failure toast. On success the settings cache is dropped, and then,
     * depending on the brand, the details are reloaded for the drawer, the activity goes back, or
     * the home fragment loads.
     */
    public void onUpdateUserDetailsSuccess(Boolean result) {
        stopProgressDialog();
        isUpdatingUserDetails = false;

        if (result) {
            Toast.makeText(getActivity(), R.string.message_user_account_update_success, Toast.LENGTH_LONG).show();
            isUserUpdatedSuccessfully = true;
            DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().remove(CACHE_KEY_SETTINGS_RESPONSE);

            if (draviviaAplication.getBrand().isDrawerProfileEnabled()) {
                // Reload the user details so the drawer profile is refreshed
                getUserDetails();
            } else if (isUserUpdatedSuccessfully) {

                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
                    thisActivity.onBackPressed();
                } else {
                    // Requires the host activity to be MainActivity, as the cast shows.
                    FragmentManager fragmentManager = getFragmentManager();
                    ((MainActivity) getActivity()).loadHomeFragment(fragmentManager);
                }
            }

        } else {
            Toast.makeText(getActivity(), R.string.message_user_account_update_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Leaves isUpdatingUserDetails true, so a Retry on the dialog shown here resends the update.
     * Auth failures ask the base listener to load sign-in. A real server message shows as
     * CUSTOM_ERROR. An 'Exception Occurred.' whose description names SSLException shows
     * NO_INTERNET. Everything else, including a null error, shows GENERIC_ERROR.
     */
    public void onUpdateUserDetailsError(DraviviaException e) {
        stopProgressDialog();


        if (e != null) {
            if (e.getErrorDescription() != null && (e.getErrorDescription().equalsIgnoreCase("invalid_token") || e.getErrorDescription().equalsIgnoreCase("unauthorized"))) {
                if (baseFragmentStatusListener != null) {
                    baseFragmentStatusListener.requestLoadFragment(BaseFragment.LinkType.SIGN_IN);
                }
            } else {
                if (e.getErrorMessage() != null && !e.getErrorMessage().equalsIgnoreCase("Error") && !e.getErrorMessage().equalsIgnoreCase("Exception Occurred.") && e.getErrorDescription() != null && !e.getErrorDescription().equalsIgnoreCase("Error")) {
                    CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription());
                } else if (e.getErrorMessage() != null && e.getErrorMessage().equalsIgnoreCase("Exception Occurred.") && e.getErrorDescription() != null && e.getErrorDescription().contains("javax.net.ssl.SSLException")) {
                    CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);

                } else {
                    CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);

        }
    }

    private void showProgressDialog(String message) {
        showCustomProgressDialog(message);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    /**
     * Swaps the loading spinner for the form. It is called on both the success and the error path
     * of the load.
     */
    private void hideInnerProgress() {
        progressGeneral.setVisibility(View.GONE);
        parentLayout.setVisibility(View.VISIBLE);
    }

    /*
     * Requests the details of the signed-in user.
     */
    private void getUserDetails() {
        // When offline, the NO_INTERNET dialog's Retry calls this method again, because no update
        // is pending.
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            isGettingUserDetails = true;
            viewModel.getUserDetails();
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private void updateUserDetails() {

        // Shows a blocking progress dialog, which onUpdateUserDetailsSuccess or
        // onUpdateUserDetailsError closes.
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            showProgressDialog(getString(R.string.prog_title_update_user_details));
            viewModel.updateUserDetails(generateUserUpdateData());

        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Every start-for-result from this fragment gets the transition animation, so thisActivity
     * must already be set.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(thisActivity);
    }

    /**
     * Stores the choice uppercased in the static birthMonth, which getExtendedAttributes sends,
     * while the field shows the array's own spelling. Example: March is sent as MARCH.
     */
    public void MonthPickerDialog() {

        final String[] monthList = getResources().getStringArray(R.array.month_selection);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, monthList);

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setTitle(R.string.birth_month_dialog_title)
                .setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        birthMonth = monthList[which].toUpperCase();
                        dobMonthEditText.setText(monthList[which]);
                        dobMonthEditText.setError(null);
                        dialog.cancel();
                    }
                });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Follows the same pattern for favorite location: favoriteLocation holds the uppercased name
     * to send, and the field shows the original spelling.
     */
    public void LocationPickerDialog() {

        final String[] locationList = getResources().getStringArray(R.array.location_selection);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, locationList);

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setTitle(R.string.favorite_location_dialog_title)
                .setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        favoriteLocation = locationList[which].toUpperCase();

                        favoriteLocationEditText.setText(locationList[which]);
                        favoriteLocationEditText.setError(null);
                        dialog.cancel();
                    }
                });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Each delegate rebuilds the spoken text from the field's current content whenever node info
     * is requested, choosing mandatory or plain wording from the brand flags. The phone field is
     * used without a null check, so onCreateView must have found it. dobEditText gets a delegate
     * only outside birth-month mode.
     */
    private void initializeAccessibility() {

        firstNameEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (firstNameEditText.getText() == null || firstNameEditText.getText().length() == 0) {

                    if (iBrandProperties.isFirstNameRequired()) {

                        info.setText(getString(R.string.accessbility_settings_first_name_mandatory_text_field));
                    } else {
                        info.setText(getString(R.string.accessbility_settings_first_name_text_field));
                    }
                } else {
                    if (iBrandProperties.isFirstNameRequired()) {

                        info.setText(getString(R.string.accessbility_settings_first_name_mandatory_input_text_field, firstNameEditText.getText().toString()));
                    } else {

                        info.setText(getString(R.string.accessbility_settings_first_name_input_text_field, firstNameEditText.getText().toString()));
                    }

                }
            }
        });

        lastNameEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (lastNameEditText.getText() == null || lastNameEditText.getText().length() == 0) {

                    if (iBrandProperties.isLastNameRequired()) {

                        info.setText(getString(R.string.accessbility_settings_last_name_mandatory_text_field));
                    } else {
                        info.setText(getString(R.string.accessbility_settings_last_name_text_field));

                    }

                } else {

                    if (iBrandProperties.isLastNameRequired()) {

                        info.setText(getString(R.string.accessbility_settings_last_name_mandatory_input_text_field, lastNameEditText.getText().toString()));
                    } else {

                        info.setText(getString(R.string.accessbility_settings_last_name_input_text_field, lastNameEditText.getText().toString()));
                    }

                }
            }
        });

        emailEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (emailEditText.getText() == null || emailEditText.getText().length() == 0) {

                    if (iBrandProperties.isEmailRequired()) {

                        info.setText(getString(R.string.accessbility_settings_email_mandatory_text_field));

                    } else {
                        info.setText(getString(R.string.accessbility_settings_email_text_field));

                    }

                } else {
                    if (iBrandProperties.isEmailRequired()) {

                        info.setText(getString(R.string.accessbility_settings_email_mandatory_input_text_field, emailEditText.getText().toString()));
                    } else {

                        info.setText(getString(R.string.accessbility_settings_email_input_text_field, emailEditText.getText().toString()));
                    }
                }
            }
        });

        phoneNumberMaskedEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);

                if (phoneNumberMaskedEditText.getText() == null || phoneNumberMaskedEditText.getText().length() == 0) {

                    if (iBrandProperties.isPhoneNumberRequired()) {

                        info.setText(getString(R.string.accessbility_settings_phone_number_mandatory_text_field));
                    } else {
                        info.setText(getString(R.string.accessbility_settings_phone_number_text_field));

                    }

                } else {

                    if (iBrandProperties.isPhoneNumberRequired()) {

                        info.setText(getString(R.string.accessbility_settings_phone_number_mandatory_input_text_field, phoneNumberMaskedEditText.getText().toString()));
                    } else {
                        info.setText(getString(R.string.accessbility_settings_phone_number_input_text_field, phoneNumberMaskedEditText.getText().toString()));
                    }
                }
            }
        });

        if (!iBrandProperties.isSelectBirthMonthEnabled())
        dobEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (dobEditText.getText() == null || dobEditText.getText().length() == 0) {

                    if (isDateOfBirthRequired()) {


                        info.setText(getString(R.string.accessbility_settings_dob_mandatory_text_field));
                    } else {
                        info.setText(getString(R.string.accessbility_settings_dob_text_field));

                    }

                } else {

                    if (isDateOfBirthRequired()) {

                        info.setText(getString(R.string.accessbility_settings_dob_mandatory_input_text_field, dobEditText.getText().toString()));
                    } else {


                        info.setText(getString(R.string.accessbility_settings_dob_input_text_field, dobEditText.getText().toString()));
                    }

                }
            }
        });

        genderEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (genderEditText.getText() == null || genderEditText.getText().length() == 0) {

                    if (iBrandProperties.isGenderRequired()) {
                        info.setText(getString(R.string.accessbility_settings_gender_mandatory_text_field));

                    } else {
                        info.setText(getString(R.string.accessbility_settings_gender_text_field));

                    }

                } else {

                    if (iBrandProperties.isGenderRequired()) {

                        info.setText(getString(R.string.accessbility_settings_gender_mandatory_input_text_field, genderEditText.getText().toString()));
                    } else {


                        info.setText(getString(R.string.accessbility_settings_gender_input_text_field, genderEditText.getText().toString()));
                    }
                }
            }
        });

        // Delegates are attached only when the preferences section is enabled.
        if (editAllergies != null) {

            editAllergies.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (editAllergies.getText() == null || editAllergies.getText().length() == 0) {
                        info.setText(getString(R.string.accessbility_settings_allergies_text_field));
                    } else {
                        info.setText(getString(R.string.accessbility_settings_allergies_input_text_field, editAllergies.getText().toString()));
                    }
                }
            });
        }

        if (editDietary != null) {

            editDietary.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (editDietary.getText() == null || editDietary.getText().length() == 0) {
                        info.setText(getString(R.string.accessbility_settings_dietary_text_field));
                    } else {
                        info.setText(getString(R.string.accessbility_settings_dietary_input_text_field, editDietary.getText().toString()));
                    }
                }
            });
        }



    }

    /**
     * Bound to the view lifecycle, so updates stop when the view is destroyed. Either.Left carries
     * the details and Either.Right carries the error. A newly registered observer receives the
     * latest stored result again.
     */
    private void observeUserDetailsListLiveData() {
        viewModel.getUserDetailsLiveData().observe(getViewLifecycleOwner(), result -> {
            if (result instanceof Either.Left) {
                UserDetailsResponse model = ((Either.Left<UserDetailsResponse, DraviviaException>) result).component1();
                onGetUserDetailsSuccess(model);
            } else if (result instanceof Either.Right) {
                DraviviaException e = ((Either.Right<UserDetailsResponse, DraviviaException>) result).component1();
                onGetUserDetailsError(e);
            }
        });
    }

    private void observeUpdateUserDetailsListLiveData() {
        // The result is unwrapped through getContentIfNotHandled. A null result matches neither
        // branch and is ignored.
        viewModel.getUpdateUserDetailsStatusLiveData().observe(getViewLifecycleOwner(), stringEventBlobData -> {
            Either<Boolean, DraviviaException> result = stringEventBlobData.getContentIfNotHandled();
            if (result instanceof Either.Left) {
                Boolean model = ((Either.Left<Boolean, DraviviaException>) result).component1();
                onUpdateUserDetailsSuccess(model);
            } else if (result instanceof Either.Right) {
                DraviviaException e = ((Either.Right<Boolean, DraviviaException>) result).component1();
                onUpdateUserDetailsError(e);
            }
        });
    }
}
