/*
 * Runs an account sign-up form. onCreateView builds the form, showing or hiding each field by
 * brand flags and the app config, and binds UserSignUpService in the background. A text watcher
 * re-runs light checks on every edit to enable or dim the button. A tap runs isSignInDataValid,
 * then verifyAccessCode when the brand needs one, then signUp, which sends a SignUpRequest and an
 * attribute map; results return through onSignUpSuccess or onSignUpError. With social sign-up data
 * the password fields are hidden, and a successful sign up is followed by a social sign in through
 * a separately bound SocialLoginService.
 */
package com.ce.android.base.app.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.CommonWebViewActivity;
import com.ce.android.base.app.activity.SignInActivity;
import com.ce.android.base.app.activity.TermsOfUseActivity;
import com.ce.android.base.app.util.AllergiesDietaryUtil;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.FacebookEventManager;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.SocialSignInData;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.Validator;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.android.base.app.util.masked_edit_text.MaskedTextInputEditText;
import com.ce.sdk.services.oauth.SocialLoginService;
import com.ce.sdk.services.oauth.SocialLoginServiceListener;
import com.ce.sdk.services.user.UserSignUpListener;
import com.ce.sdk.services.user.UserSignUpService;
import com.ce.sdk.services.user.VerifyAccessCodeListener;
import com.ce.sdk.util.LocalBinder;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.user.SignUpRequest;
import com.dravivia.sdk.data.jackson.user.SignUpResponse;
import com.dravivia.sdk.data.jackson.user.VerifyAccessCodeResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the sign-up button and the picker-style fields, as the
 * UserSignUpListener registered when the sign-up service connects, as the selection listener
 * passed to the allergies/dietary bottom sheet, and as the social login listener registered when
 * that service connects. Each of these roles is wired up inside this class, so every callback here
 * has a matching registration point in onCreateView, setupSignupPreferences or a service
 * connection.
 */
public class SignUpFragment extends BaseFragment implements View.OnClickListener,
        UserSignUpListener, AllergiesDietaryBottomSheetFragment.SelectionListener, SocialLoginServiceListener {

    /**
     * The Constant TAG given to the SignUpFragment.
     */
    public final static String SIGN_UP_FRG_TAG = "SignUpFragment";

    private static final int REQ_ONE_TAP_GOOGLE_SIGN_IN = 23252;

    private TextInputEditText firstNameEditText;

    private TextInputEditText lastNameEditText;

    private TextInputEditText emailEditText;

    /**
     * These fields are static, so every instance of this fragment shares them and they keep their
     * values after it is destroyed unless reassigned. The birth-month dialog writes
     * dobMonthEditText and birthMonth through the class name. isIdRatherNotSaySelectedForDOB,
     * dobEditText and dobMonthEditText are reset in onDestroy().
     */
    private static TextInputEditText dobEditText;
    private static TextInputEditText dobMonthEditText;
    /**
     * Assigned only when the brand enables favorite location, otherwise null; every use is behind
     * that same brand flag or a null check, so keep the two in step if either changes.
     */
    private TextInputEditText favoriteLocationEditText;
    /**
     * Assigned only when the brand requires a business account; clearErrorText, isSignInDataValid
     * and getExtendedAttributes read it only under that same flag.
     */
    private TextInputEditText editTextBusinessAccount;
    /**
     * Holds the last picker result as year-month-day text, e.g. "1990-03-05", or an empty string
     * when nothing was picked or the user chose not to say. Being static, it survives into the
     * next instance of this fragment.
     */
    private static String dateOfBirth = "";
    /**
     * Upper-cased month name written by MonthPickerDialog, e.g. "MARCH" when the list shows
     * "March"; getExtendedAttributes sends it only while the month field has text.
     */
    private static String birthMonth = "";
    /**
     * Upper-cased location name written by LocationPickerDialog; the field itself keeps the list's
     * original spelling, and the upper-cased value is what goes into the extended attributes.
     */
    private static String favoriteLocation = "";

    /**
     * Layout around the email field; updateSocialSignUpData greys its hint when the email comes
     * from a social account and cannot be edited.
     */
    private TextInputLayout emailText;
    /**
     * Phone field carrying the "([000]) [000]-[0000]" mask; getPhoneNumber and
     * getPhoneNumbersCount strip it back to digits, so the mask characters never reach the
     * request.
     */
    private MaskedTextInputEditText phoneNumberMaskedEditText;

    /**
     * Filled only by openGenderSelectionDialog; getSelectedGender turns its shown text back into
     * the value sent to the server, or null for any other text.
     */
    private TextInputEditText genderEditText;

    private TextInputEditText passwordEditText;

    /**
     * Its visibility switches the password rules: updateSocialSignUpData hides it for social sign
     * up, after which isPasswordValid and isConfirmPasswordValid both pass without reading the
     * fields.
     */
    private TextInputLayout passwordText;

    private ImageView passwordToggleImage;

    private TextInputEditText confirmPasswordEditText;

    /**
     * Hidden together with passwordText in the social flow, so the confirm-password check can rely
     * on passwordText's visibility alone.
     */
    private TextInputLayout confirmPasswordText;

    private ImageView confirmPasswordToggleImage;

    /**
     * Found and shown only when isDateOfBirthEnabled is true; left null otherwise.
     */
    private TextInputLayout dobLabel;

    /**
     * Assigned only when the referral program is enabled; getReferralCode returns null while it is
     * null or blank.
     */
    private TextInputEditText referralCodeEditText;

    /**
     * Assigned only when the brand requires an access code; verifyAccessCode reads it only in that
     * case.
     */
    private TextInputEditText accessCodeEditText;

    /**
     * Assigned only when the brand shows postal code; getPostalCode falls back to an empty string
     * while it is null or blank.
     */
    private TextInputEditText postalCodeEditText;

    /**
     * Date the DOB picker opens on; seeded in onCreate and replaced by each completed pick, so
     * reopening the picker starts from the last chosen date.
     */
    private Date selectedDateOfBirth;

    /**
     * Null until the bound service connects and again after it disconnects; signUp and
     * verifyAccessCode call through it.
     */
    private UserSignUpService userSignUpService;

    /**
     * The request most recently handed to the service, kept so onSignUpSuccess can pass it to the
     * analytics calls.
     */
    private SignUpRequest signUpRequest;

    private GoogleSignInClient mGoogleSignInClient;

    /**
     * One checkbox feeds both the marketing SMS and the email-subscribe attributes, and its state
     * is sent to and read back from the terms screen.
     */
    private CheckBox emailSmsSubscribeCheckBox;
    private CheckBox bbqClubOptionCheckBox;
    private CheckBox whiskeyClubOptionCheckBox;
    private TextView bbqClubOptionText;
    private TextView whiskeyClubOptionText;
    private LinearLayout whiskeyClubOptionLayout;
    /**
     * Its error is cleared as soon as it is ticked; isSignInDataValid only checks it when the
     * brand enables the account agreement.
     */
    private CheckBox accountAgreementCheckBox;
    /**
     * Checked in isSignInDataValid only when the brand's additional agreement value is non-null,
     * the same test that shows its row.
     */
    private CheckBox additionalAgreementCheckBox;
    private LinearLayout bbqClubOptionLayout;
    private LinearLayout accountAgreementLayout;
    private TextView accountAgreementLabel;

    private TextView termsOfUse;
    /**
     * Static application context written by every onCreateView; the styling calls below use it in
     * place of the activity.
     */
    private static Context appContext;
    private Button signUpButton;
    /**
     * Taken once when the fragment object is created; its brand flags decide which fields appear
     * and which rules isSignInDataValid applies.
     */
    private final DraviviaAplication draviviaAplication = DraviviaAplication
            .getDraviviaAplicationInstance();

    private TextInputEditText editAllergies;
    private TextInputEditText editDietary;

    private TextInputLayout lblAllergies;
    private TextInputLayout lblDietary;

    /**
     * Holds the allergy and dietary option data, the user's selections and the caption strings
     * used as hints and as comparison values in getExtendedAttributes.
     */
    private AllergiesDietaryUtil alleDietUtil;
    /**
     * True when the helper reports the options disabled; the whole preferences block is then
     * hidden and getExtendedAttributes sends no allergy or dietary attribute.
     */
    private boolean isDisableSignupPreferences;
    /**
     * Focus state read by passwordPatternStateChecker: while true the pattern message can only be
     * hidden, while false it is shown or hidden from the current text.
     */
    private Boolean isPasswordEditTextHasFocus = false;
    /**
     * Shown when a password passes isValidPassword but fails isValidPasswordPattern; hidden again
     * once the pattern is met.
     */
    private TextView signUpPasswordPatternValidationErrorMessage;

    /**
     * Scrolled to its bottom by isSignInDataValid whenever any rule fails.
     */
    private ScrollView parentLayout;
    /**
     * Marks that the last failure came from the sign-up request or from no connection, so RETRY on
     * the error dialog re-validates and calls signUp; cleared in onSignUpSuccess.
     */
    private boolean isSignUpError = false;
    /**
     * Set only for an "Invalid JWT" sign-up error, so that OK on that custom error dialog loads
     * the sign-in screen instead of leaving the user on this form.
     */
    private boolean isSocialSignUpErrorJwt = false;
    /**
     * Marks a failed or offline access code check; RETRY then calls verifyAccessCode again, but
     * only while isSignUpError is false, since that flag is tested first.
     */
    private boolean isVerifyAccessCodeError = false;
    /**
     * Set when the chosen gender is the rather-not-say entry; on submit it writes a boolean
     * preference. Nothing in this class sets it back to false.
     */
    private boolean isIdRatherNotSaySelectedForGender = false;
    /**
     * Set by the picker's not-say action, saved as a preference on submit, and reset in onDestroy
     * so a later instance starts clear.
     */
    private static boolean isIdRatherNotSaySelectedForDOB = false;

    /**
     * The SocialSignInData data. This will be null in normal sign up flow.
     */
    protected SocialSignInData socialSignUpData = null;

    /**
     * Read and then reset to false by onSocialLoginError; onSignUpSuccess sets it false before the
     * follow-up social sign in, so an error there is still reported as a finished sign up.
     */
    private boolean checkAccountAvailabilityForSocialSignUp;

    /**
     * Set when SocialLoginService connects and cleared on disconnect; socialSignIn binds the
     * service whenever this is still null.
     */
    private SocialLoginService socialLoginService;
    /**
     * Handles the buttons of every alert this fragment raises. For generic and no-internet
     * dialogs, RETRY repeats whichever step failed, checking the sign-up flag before the
     * access-code flag. For custom errors, OK after an invalid JWT loads the sign-in screen. Any
     * other button or combination does nothing, so the user stays on the form.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (event, type) -> {
        if (type != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
            if (event == CustomAlertDialog.ButtonEvent.RETRY) {
                if (isSignUpError) {
                    // The form is validated again before retrying, so edits made since the failure
                    // are checked and errors redrawn before the request repeats.
                    if (isSignInDataValid()) {
                        signUp();
                    }
                } else if (isVerifyAccessCodeError) {
                    verifyAccessCode();
                }
            }
        } else {
            if (event == CustomAlertDialog.ButtonEvent.OK) {
                if (isSocialSignUpErrorJwt) {
                    baseFragmentStatusListener
                            .requestLoadFragment(BaseFragment.LinkType.SIGN_IN);
                }
            }
        }
    };

    /**
     * Receives the access code result; verifyAccessCode attaches it to the service right before
     * each request, so it only hears about requests made from this fragment.
     */
    private final VerifyAccessCodeListener verifyAccessCodeListener = new VerifyAccessCodeListener() {
        @Override
        public void onVerifyAccessCodeSuccess(VerifyAccessCodeResponse verifyAccessCodeResponse) {
            stopProgressDialog();
            isVerifyAccessCodeError = false;
            // A valid code only unlocks the next step: the form is validated again and, if it
            // still passes, submitted through signUp.
            if (isSignInDataValid()) {
                signUp();
            }
        }

        @Override
        public void onVerifyAccessCodeError(DraviviaException exception) {
            stopProgressDialog();
            isVerifyAccessCodeError = true;
            // An error message of USER_ACCESS_CODE_NOT_FOUND, matched without case, shows the
            // invalid-code text as a custom error, which has no retry. A null exception, null
            // message or any other message shows the generic dialog, whose RETRY calls
            // verifyAccessCode again because isVerifyAccessCodeError was just set.
            if (null != exception && null != exception.getErrorMessage()
                    && exception.getErrorMessage().equalsIgnoreCase("USER_ACCESS_CODE_NOT_FOUND")) {
                CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getResources().getString(R.string.custom_dialog_alert_invalid_access_code_text));
            } else {
                CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }
    };

    /**
     * App config read in onCreate; when it, its sign-up section or the DOB settings are null,
     * isDateOfBirthEnabled and isDateOfBirthRequired both return false.
     */
    private AppConfigResponse webAppConfig;

    /**
     * Whether a validation error popup has already been shown for the current sign up attempt.
     */
    private boolean isValidationErrorPopUpVisible = false;
    /**
     * Outcome of the most recent check in isSignInDataValid that touches it: true after a passing
     * check, false after a failing one. The DOB, favorite location and business account rules only
     * pop up a dialog while it is true, so a popup appears only when the check just before it
     * passed. Reset to false on each button tap.
     */
    private boolean isRequiredFieldsFilledInOrder = false;
    /**
     * Argument keys read in order authentication mode; for delivery orders a non-empty value under
     * either key prefills and locks the address or apartment field.
     */
    public static final String EXTRAS_SIGN_UP_FRG_ORDER_ADDRESS = "extras_sign_up_frg_order_address";
    public static final String EXTRAS_SIGN_UP_FRG_ORDER_APT = "extras_sign_up_frg_order_apt";
    /**
     * Masked phone text as last read by getPhoneNumber; onSignUpSuccess passes it to the analytics
     * calls alongside the request.
     */
    private String formattedPhoneNo;
    /**
     * Lets the first focus on the phone field pass silently; from the second focus on, an invalid
     * number shows its error when the field is re-entered.
     */
    private Boolean isPhoneNumberFirstTimeFocus=true;



    /**
     * Connection to the SocialLoginService. Once connected, registers this fragment as the
     * social sign in listener and performs the social sign in.
     */
    private final ServiceConnection socialLoginServiceConnection = new ServiceConnection() {

        // Completes the bind started by socialSignIn: stores the service, registers this fragment
        // for login results, then calls socialSignIn again, which now finds the service and sends
        // the request.
        public void onServiceConnected(ComponentName className, IBinder service) {

            socialLoginService = (SocialLoginService) ((LocalBinder) service)
                    .getService();

            if (null != socialLoginService) {
                socialLoginService.setSocialSignInListener(SignUpFragment.this);
            }

            socialSignIn();
        }

        public void onServiceDisconnected(ComponentName className) {
            socialLoginService = null;
        }
    };



    /**
     * Runs before any view exists: reads the app config that the DOB rules depend on, seeds the
     * picker date and prepares reCAPTCHA once per process.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webAppConfig = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();

        // The default picker date is today's month and day with the year changed to 1970; for
        // example, on 14 June the picker opens on 14 June 1970.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, 1970);
        selectedDateOfBirth = cal.getTime();

        // CaptchaManager is a shared instance, so the reCAPTCHA client is created by the first
        // fragment that needs it and reused afterwards; signUp and socialSignIn then fetch a token
        // whenever the client exists.
        if(CaptchaManager.getInstance().getRecaptchaTasksClient() ==null) {
            initRecaptcha();
        }
    }

    /**
     * Builds the whole form. Fields are looked up and shown or hidden by brand flags first; the
     * text watcher and focus listeners are attached only after every field they read exists, and
     * checkSignInFieldsForEmptyValues runs after the watchers so the button starts dimmed for an
     * empty form. Social prefill and accessibility delegates come last because they read the
     * finished fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.sign_up_card, container, false);

        parentLayout = view.findViewById(R.id.signUpRootView);
        CommonUtils.setupSurface(parentLayout, getActivity());

        /* Bind the UserSignUpService service */
        final Intent serviceIntent = new Intent(getActivity().getApplicationContext(),
                UserSignUpService.class);

        // Binding is asynchronous: userSignUpService stays null until the connection callback
        // runs, and the binding is released in onDestroy.
        getActivity().bindService(serviceIntent, userSignUpServiceConnection,
                Context.BIND_AUTO_CREATE);

        // Static field written by every instance; the styling calls below that take appContext
        // read the value set here.
        appContext = getActivity().getApplicationContext();

        // Only one date field is wired: the month field when month selection is on, otherwise the
        // full date field. The other static field keeps its previous value, which is null after an
        // earlier onDestroy.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isSelectBirthMonthEnabled()) {
            TextInputLayout dobMonthLable = view.findViewById(R.id.dobMonthLbl);
            dobMonthLable.setVisibility(View.VISIBLE);
            dobMonthEditText = view.findViewById(R.id.dob_month);
            CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), dobMonthEditText,
                    TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
            CommonUtils
                    .setTextInputLayoutStyle(getActivity().getApplicationContext(), dobMonthLable,
                            TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        } else {
            dobEditText = view.findViewById(R.id.dob);
            CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), dobEditText,
                    TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        }
        // Favorite location is shown and styled only when enabled; a required brand gets the
        // required caption as hint. Its picker is wired further down under the same flag.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isFavoriteLocationEnabled()) {
            TextInputLayout favoriteLocationLabel = view.findViewById(R.id.favorite_location_lbl);
            favoriteLocationLabel.setVisibility(View.VISIBLE);
            favoriteLocationEditText = view.findViewById(R.id.favorite_location);
            CommonUtils.setTextViewStyle(getActivity().getApplicationContext(),
                    favoriteLocationEditText,
                    TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
            CommonUtils.setTextInputLayoutStyle(getActivity().getApplicationContext(),
                    favoriteLocationLabel, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                    .isFavoriteLocationRequired()) {
                favoriteLocationLabel
                        .setHint(R.string.sign_up_favorite_location_required_caption);
            }
        }

        TextInputLayout businessAccountLabel = view.findViewById(R.id.text_view_fragment_sign_up_card_business_account);

        // The business account field is clickable and opens openBusinessAccountDialog through
        // onClick; without the flag its layout is hidden and the field stays null.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isBusinessAccountRequired()) {
            editTextBusinessAccount = view.findViewById(R.id.edit_text_fragment_sign_up_card_business_account);
            CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), editTextBusinessAccount,
                    TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
            CommonUtils.setTextInputLayoutStyle(getActivity().getApplicationContext(),
                    businessAccountLabel, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
            businessAccountLabel.setVisibility(View.VISIBLE);
            editTextBusinessAccount.setOnClickListener(this);
        } else {
            businessAccountLabel.setVisibility(View.GONE);
        }

        // Rewards program text is only ever made visible here, never hidden, so the layout's own
        // default applies when the flag is off.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isSignUpCardRewardsProgramTextEnabled()) {
            LinearLayout rewardsPogramLinearLayout = view.findViewById(R.id.rewards_program_LinearLayout);
            rewardsPogramLinearLayout.setVisibility(View.VISIBLE);
        }

        // The DOB layout is shown only when the app config enables DOB and month selection is off;
        // the required caption replaces the default hint when the config marks it required.
        if (isDateOfBirthEnabled()) {
            dobLabel = view.findViewById(R.id.dobLbl);
            if (isDateOfBirthRequired()) {
                dobLabel.setHint(R.string.sign_up_dob_caption_req);
            }

            CommonUtils.setTextInputLayoutStyle(getActivity().getApplicationContext(), dobLabel,
                    TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);

            dobLabel.setVisibility(View.VISIBLE);
        }

        // The account agreement checkbox gets its spoken description and label style here; its row
        // is shown further down only when the brand enables it.
        accountAgreementCheckBox = view.findViewById(R.id.accountAgreementCheckBox);
        accountAgreementCheckBox.setContentDescription(getString(R.string.accessibility_account));
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), accountAgreementCheckBox,
                TextViewUtils.TextViewTypes.LABELS);
        additionalAgreementCheckBox = view.findViewById(R.id.additionalAgreementCheckBox);

        firstNameEditText = view.findViewById(R.id.firstName);
        CommonUtils.setTextViewStyle(this.getActivity().getApplicationContext(), firstNameEditText,
                TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        TextInputLayout firstNameText = view.findViewById(R.id.firstNameLbl);

        CommonUtils.setTextInputLayoutStyle(getActivity().getApplicationContext(), firstNameText,
                TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);

        lastNameEditText = view.findViewById(R.id.lastName);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), lastNameEditText,
                TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        TextInputLayout lastNameText = view.findViewById(R.id.lastNameLbl);

        CommonUtils.setTextInputLayoutStyle(getActivity().getApplicationContext(), lastNameText,
                TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);

        TextView headerText = view.findViewById(R.id.signup_header_text);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), headerText,
                TextViewUtils.TextViewTypes.ACTION_BAR);

        TextView headerInstructionText = view.findViewById(R.id.signup_header_instruction_text);
        CommonUtils.setTextViewStyle(this.getActivity().getApplicationContext(),
                headerInstructionText, TextViewUtils.TextViewTypes.LABELS);

        TextView phoneNumberInstructionText = view.findViewById(R.id.sign_up_phone_number_instruction_text);
        CommonUtils.setTextViewStyle(this.getActivity().getApplicationContext(),
                phoneNumberInstructionText, TextViewUtils.TextViewTypes.LABELS);

        emailSmsSubscribeCheckBox = view.findViewById(R.id.emailSubscribeCheckBox);
        emailSmsSubscribeCheckBox.setContentDescription(getString(R.string.accessibility_emailsub));
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), emailSmsSubscribeCheckBox,
                TextViewUtils.TextViewTypes.LABELS);

        bbqClubOptionCheckBox = view.findViewById(R.id.bbq_club_option_checkBox);
        bbqClubOptionCheckBox.setContentDescription(getString(R.string.sign_up_bbq_club_option_check_box_caption));
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), bbqClubOptionCheckBox,
                TextViewUtils.TextViewTypes.LABELS);

        whiskeyClubOptionCheckBox = view.findViewById(R.id.whiskey_club_option_checkBox);
        whiskeyClubOptionCheckBox.setContentDescription(getString(R.string.sign_up_whiskey_club_option_check_box_caption));
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), whiskeyClubOptionCheckBox,
                TextViewUtils.TextViewTypes.LABELS);

        // The phone field is looked up and styled here and again in the mode branch below; each
        // branch repeats the mask setup for its own case.
        phoneNumberMaskedEditText = view.findViewById(R.id.fragment_sign_up_phone_number_masked_edit_text);
        CommonUtils
                .setTextViewStyle(getActivity().getApplicationContext(), phoneNumberMaskedEditText,
                        TextViewUtils.TextViewTypes.TEXT_INPUT_MASKED_EDIT_TEXT);
        TextInputLayout phoneNumberLabel = view.findViewById(R.id.phone_number_label);
        // Unless the brand hides the phone on sign up, the label is shown and the field gets the
        // phone keyboard and the mask listener.
        if (!draviviaAplication.getBrand().isPhoneNumberHiddenOnSignUp()) {
            phoneNumberLabel.setVisibility(View.VISIBLE);
            if (phoneNumberMaskedEditText != null) {
                CommonUtils.setTextInputLayoutStyle(appContext, phoneNumberLabel,
                        TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
                phoneNumberMaskedEditText.setInputType(InputType.TYPE_CLASS_PHONE);

                // Mask from the input-mask library: each [000] block takes three digits and the
                // literal characters are inserted around them, so typing 5551234567 shows "(555)
                // 123-4567". The listener serves as both text watcher and focus listener; its
                // value callback is empty because the digits are read from the field when needed.
                MaskedTextChangedListener listener = new MaskedTextChangedListener(
                        "([000]) [000]-[0000]",
                        true, phoneNumberMaskedEditText, null,
                        (maskFilled, extractedValue, formattedValue, tailstring) -> {
                        });
                phoneNumberMaskedEditText.addTextChangedListener(listener);
                phoneNumberMaskedEditText.setOnFocusChangeListener(listener);

            }
        } else {
            phoneNumberLabel.setVisibility(View.GONE);
        }

        // Order authentication makes both names mandatory: the hints gain an asterisk and the
        // spoken descriptions say mandatory, matching isFirstNameValid and isLastNameValid, which
        // only enforce names in this mode.
        if (fragmentMode == FragmentMode.ORDER_AUTHENTICATION) {
            phoneNumberMaskedEditText.setVisibility(View.VISIBLE);
            String firstName = getActivity().getResources()
                    .getString(R.string.sign_up_first_name_caption) +
                    " *";
            String lastName = getActivity().getResources()
                    .getString(R.string.sign_up_last_name_caption) +
                    " *";
            firstNameText.setHint(CommonUtils.getEditTextHeaderCaseTypeFormattedText(firstName));
            lastNameText.setHint(CommonUtils.getEditTextHeaderCaseTypeFormattedText(lastName));
            CommonUtils.setContentDescriptionWithOutHint(lastNameEditText,
                    getString(R.string.accessibilty_lastname_mandatory), getActivity());
            CommonUtils.setContentDescriptionWithOutHint(firstNameEditText,
                    getString(R.string.accessibility_fistname_mandatory), getActivity());
        }

        emailEditText = view.findViewById(R.id.email);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(),
                emailEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        emailText = view.findViewById(R.id.emailLbl);

        CommonUtils.setTextInputLayoutStyle(getActivity().getApplicationContext(), emailText,
                TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);

        TextInputLayout genderTextLable = view.findViewById(R.id.gender_lbl);
        genderEditText = view.findViewById(R.id.sign_up_fragment_edit_text_gender);

        // Gender is styled, made clickable and shown only when enabled; it is also watched by the
        // text watcher below either way.
        if (draviviaAplication.getBrand().isGenderEnabled()) {
            CommonUtils.setTextViewStyle(appContext, genderEditText,
                    TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
            CommonUtils.setTextInputLayoutStyle(appContext, genderTextLable,
                    TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
            genderEditText.setOnClickListener(this);
            genderTextLable.setVisibility(View.VISIBLE);
        } else {
            genderTextLable.setVisibility(View.GONE);
        }

        // The hint follows the required flag alone, independent of whether the gender layout is
        // shown.
        if (draviviaAplication.getBrand().isGenderRequired()) {
            genderTextLable.setHint(getString(R.string.sign_up_required_gender_caption));
        } else {
            genderTextLable.setHint(getString(R.string.sign_up_gender_caption));
        }

        passwordEditText = view.findViewById(R.id.password);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), passwordEditText,
                TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        passwordText = view.findViewById(R.id.passwordLbl);
        // The pattern message view is found here; passwordPatternStateChecker toggles its
        // visibility.
        signUpPasswordPatternValidationErrorMessage = view
                .findViewById(R.id.sign_up_password_validation_error_text);
        CommonUtils
                .setTextInputLayoutStyle(appContext, passwordText,
                        TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);

        confirmPasswordEditText = view.findViewById(R.id.confirmPassword);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), confirmPasswordEditText,
                TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        confirmPasswordText = view.findViewById(R.id.confirmPasswordLbl);
        CommonUtils.setTextInputLayoutStyle(appContext, confirmPasswordText,
                TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        termsOfUse = view.findViewById(R.id.termOfUse);

        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), termsOfUse,
                TextViewUtils.TextViewTypes.LABELS);

        // Each club row is shown only when its brand flag is on; getExtendedAttributes sends the
        // matching attribute under the same flag.
        bbqClubOptionLayout = view.findViewById(R.id.bbq_club_option_layout);
        whiskeyClubOptionLayout = view.findViewById(R.id.whiskey_club_option_layout);
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isSignUpBbqClubEnabled()) {
            bbqClubOptionLayout.setVisibility(View.VISIBLE);
        } else {
            bbqClubOptionLayout.setVisibility(View.GONE);
        }

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isSignUpWhiskeyClubEnabled()) {
            whiskeyClubOptionLayout.setVisibility(View.VISIBLE);
        } else {
            whiskeyClubOptionLayout.setVisibility(View.GONE);
        }

        bbqClubOptionText = view.findViewById(R.id.bbq_club_option_text);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), bbqClubOptionText,
                TextViewUtils.TextViewTypes.LABELS);
        whiskeyClubOptionText = view.findViewById(R.id.whiskey_club_option_text);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), whiskeyClubOptionText,
                TextViewUtils.TextViewTypes.LABELS);

        accountAgreementLayout = view.findViewById(R.id.accountAgreementLayout);
        accountAgreementLabel = view.findViewById(R.id.accountAgreementLabel);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), accountAgreementLabel,
                TextViewUtils.TextViewTypes.LABELS);
        TextView emailSubscribeLabel = view.findViewById(R.id.emailSubscribeLable);
        // The subscribe label is a format string with the app name inserted into it.
        emailSubscribeLabel.setText(getResources()
                .getString(R.string.sign_up_email_subscribe_label_caption, getResources().getString(R.string.app_name)));
        CommonUtils
                .setTextViewStyle(getActivity().getApplicationContext(), emailSubscribeLabel,
                        TextViewUtils.TextViewTypes.LABELS);

        // Attach the password focus tracker and change watcher that drive the pattern message;
        // both read signUpPasswordPatternValidationErrorMessage found above.
        passwordEditTextFocusableChecker();
        onPasswordTextChanged();
        signUpButton = view.findViewById(R.id.sighUpButton);
        signUpButton.setContentDescription(CommonUtils.getFormattedText(getString(R.string.sign_up_button_caption)));
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), signUpButton,
                TextViewUtils.TextViewTypes.BUTTON);

        signUpButton.setOnClickListener(this);

        // The brand help text is styled only when present in the layout, hence the null check.
        if (draviviaAplication.getBrand().isSignUpHelpTextAvailable()) {
            TextView signUpHlpTxt = view.findViewById(R.id.brand_level_text);
            if (signUpHlpTxt != null) {
                CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), signUpHlpTxt,
                        TextViewUtils.TextViewTypes.LABELS);
            }
        }

        LinearLayout linearLayout = view.findViewById(R.id.sign_up_main_linear_layout);
        // Touching the form background clears focus from the confirm-password field, which fires
        // its focus-loss validation; returning false lets the touch continue to other handlers.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                confirmPasswordEditText.clearFocus();
                return false;
            }
        });

        // Plain HTML text is set first; setUpClickableSpans immediately replaces it with the
        // version carrying clickable and styled spans.
        termsOfUse.setText(Html.fromHtml(getString(R.string.sign_up_terms_caption)));
        setUpClickableSpans();

        accountAgreementLabel.setText(Html.fromHtml(
                getString(R.string.sign_up_account_agreement_caption)));

        accountAgreementCheckBox.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    accountAgreementCheckBox.setError(null);
                }
            }
        });

        // The account agreement row is only ever shown here, never hidden, so without the flag the
        // layout's default visibility applies.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isAccountAgreementEnabled()) {
            accountAgreementLayout.setVisibility(View.VISIBLE);
        }

        // A non-null brand value shows the additional agreement row. An empty value shows it with
        // no link; a non-empty value is the URL opened in the web view.
        String additionalAgreement = DraviviaAplication.getDraviviaAplicationInstance()
                .getBrand().getAdditionalAgreement();

        if (additionalAgreement != null) {
            view.findViewById(R.id.additionalAgreementLayout).setVisibility(View.VISIBLE);
            final TextView additionalAgreementText = view.findViewById(R.id.additionalAgreementLabel);
            CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), additionalAgreementText,
                    TextViewUtils.TextViewTypes.LABELS);
            // The label is the optional agreement text followed by the link text wrapped in a font
            // tag carrying the configured color; either part is skipped when its string resource
            // is empty.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (!getString(R.string.additional_agreement_text).isEmpty()) {
                spannableStringBuilder.append(getString(R.string.additional_agreement_text));
            }
            if (!getString(R.string.additional_agreement_url_text).isEmpty()) {
                String url = "<font color=\"" + ContextCompat.getColor(requireActivity(),
                        R.color.additional_agreement_url_text_color) +
                        "\">" + getString(R.string.additional_agreement_url_text) + "</font>";
                spannableStringBuilder.append(url);
            }
            additionalAgreementText.setText(Html.fromHtml(spannableStringBuilder.toString(), 0));
            if (!additionalAgreement.isEmpty()) {
                // Opens the shared web view screen with the brand URL and a fixed title, passed
                // under the extra keys that screen reads.
                additionalAgreementText.setOnClickListener(v -> {
                    String webpageUrl = additionalAgreement;
                    String actionBarTitle = getString(R.string.additional_agreement_title);
                    Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                    intent.putExtra("common_web_view_url", webpageUrl);
                    intent.putExtra("common_web_view_action_bar_title",
                            actionBarTitle);
                    startActivity(intent);
                });
            }
            additionalAgreementCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    additionalAgreementCheckBox.setError(null);
                }
            });
        }

        // Date, month and location fields are made non-focusable so the keyboard never opens; a
        // tap reaches onClick, which opens the matching picker. The null checks cover the static
        // field left null by an earlier onDestroy.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isSelectBirthMonthEnabled()) {
            if (dobMonthEditText != null) {
                dobMonthEditText.setFocusable(false);
                dobMonthEditText.setClickable(true);
                dobMonthEditText.setOnClickListener(this);
            }
        } else {
            if (dobEditText != null) {
                dobEditText.setFocusable(false);
                dobEditText.setClickable(true);
                dobEditText.setOnClickListener(this);
            }
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isFavoriteLocationEnabled()) {
            if (favoriteLocationEditText != null) {
                favoriteLocationEditText.setFocusable(false);
                favoriteLocationEditText.setClickable(true);
                favoriteLocationEditText.setOnClickListener(this);
            }
        }

        TextView signUpScrReqForgotPwdTnk = view.findViewById(R.id.sign_up_link_to_reset_password_link);
        CommonUtils
                .setTextViewStyle(getActivity().getApplicationContext(), signUpScrReqForgotPwdTnk,
                        TextViewUtils.TextViewTypes.LINKS);
        if (signUpScrReqForgotPwdTnk != null) {
            signUpScrReqForgotPwdTnk.setText(Html.fromHtml(
                    getString(R.string.link_to_request_password_reset_fragment_text)));
            // On tap the whole link text gets a fixed background color as feedback and further
            // taps are disabled before the host is asked to load the forgot-password screen.
            signUpScrReqForgotPwdTnk.setOnClickListener(view1 -> {
                Spannable spannable = Spannable.Factory.getInstance()
                        .newSpannable(Html.fromHtml(
                                getString(R.string.link_to_request_password_reset_fragment_text)));
                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(0xFF00A3CC);
                spannable.setSpan(backgroundColorSpan, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                signUpScrReqForgotPwdTnk.setText(spannable);
                signUpScrReqForgotPwdTnk.setClickable(false);
                if (baseFragmentStatusListener != null) {
                    baseFragmentStatusListener
                            .requestLoadFragment(BaseFragment.LinkType.SIGN_UP_SCR_LINK_FORGOT_PWD);
                }
            });
        }

        final TextInputLayout referralCodeText = view.findViewById(R.id.referralLbl);

        // The referral field is shown and styled only when the referral program is on; otherwise
        // referralCodeEditText stays null and getReferralCode returns null.
        if (draviviaAplication.getBrand().isReferralProgramEnabled()) {
            referralCodeText.setVisibility(View.VISIBLE);

            referralCodeEditText = view.findViewById(R.id.sign_up_referral_code_value);
            CommonUtils
                    .setTextViewStyle(getActivity().getApplicationContext(), referralCodeEditText,
                            TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
            CommonUtils.setTextInputLayoutStyle(appContext, referralCodeText,
                    TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        } else {
            // A NoSuchFieldError around the visibility change is only printed, so the rest of the
            // setup continues.
            try {
                referralCodeText.setVisibility(View.GONE);
            } catch (NoSuchFieldError exception) {
                exception.printStackTrace();
            }

        }
        // The postal field is shown when the brand makes it visible; a mandatory brand gets the
        // required hint, which isSignInDataValid enforces on submit.
        if (draviviaAplication.getBrand().isPostalCodeVisible()) {
            final TextInputLayout postalCodeText = view.findViewById(R.id.postalCodeLbl);
            postalCodeText.setVisibility(View.VISIBLE);

            postalCodeEditText = view.findViewById(R.id.sign_up_postal_code_value);
            CommonUtils
                    .setTextViewStyle(getActivity().getApplicationContext(), postalCodeEditText,
                            TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
            if (draviviaAplication.getBrand().isPostalCodeMandatory()) {
                postalCodeText.setHint(CommonUtils.getEditTextCaseTypeFormattedHint(
                        getString(R.string.sign_up_postal_code_label_caption_required)));
            }
            CommonUtils.setTextInputLayoutStyle(appContext, postalCodeText,
                    TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        } else {
            final TextInputLayout postalCodeText;
            try {
                postalCodeText = view.findViewById(R.id.postalCodeLbl);
                if (postalCodeText != null) {
                    postalCodeText.setVisibility(View.GONE);
                }
            } catch (NoSuchFieldError exception) {
                exception.printStackTrace();
            }

        }

        // The access code field is shown only when required; isSignInDataValid then demands a
        // non-empty value and onClick routes through verifyAccessCode.
        if (draviviaAplication.getBrand().isSignUpAccessCodeRequired()) {
            final TextInputLayout accessCodeText = view.findViewById(R.id.accessCodeLbl);
            CommonUtils.setTextInputLayoutStyle(appContext, accessCodeText,
                    TextViewUtils.TextViewTypes.LABELS);
            accessCodeText.setVisibility(View.VISIBLE);

            accessCodeEditText = view.findViewById(R.id.sign_up_access_code_value);
            CommonUtils
                    .setTextViewStyle(getActivity().getApplicationContext(), accessCodeEditText,
                            TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        } else {

            try {
                final TextInputLayout accessCodeText = view.findViewById(R.id.accessCodeLbl);
                accessCodeText.setVisibility(View.GONE);
            } catch (NoSuchFieldError exception) {
                exception.printStackTrace();
            }

        }

        // Order authentication mode adds a block with phone, address and apartment fields on top
        // of the normal form.
        if (fragmentMode == FragmentMode.ORDER_AUTHENTICATION) {
            LinearLayout additionalOrderItemsLayout = view
                    .findViewById(R.id.fragment_sign_up_additional_order_items_layout);
            additionalOrderItemsLayout.setVisibility(View.VISIBLE);

            // Re-styles the phone field and adds another mask listener for this mode, then marks
            // the field mandatory for screen readers.
            phoneNumberMaskedEditText = view
                    .findViewById(R.id.fragment_sign_up_phone_number_masked_edit_text);
            CommonUtils
                    .setTextViewStyle(getActivity().getApplicationContext(),
                            phoneNumberMaskedEditText,
                            TextViewUtils.TextViewTypes.TEXT_INPUT_MASKED_EDIT_TEXT);

            MaskedTextChangedListener listener = new MaskedTextChangedListener(
                    "([000]) [000]-[0000]",
                    true, phoneNumberMaskedEditText, null,
                    (maskFilled, extractedValue, formattedValue, tailstring) -> {
                    });
            phoneNumberMaskedEditText.addTextChangedListener(listener);
            phoneNumberMaskedEditText.setOnFocusChangeListener(listener);
            phoneNumberMaskedEditText.setInputType(InputType.TYPE_CLASS_PHONE);

            CommonUtils.setContentDescriptionWithOutHint(phoneNumberMaskedEditText,
                    getString(R.string.accessibility_phone_mandatory), getActivity());

            TextInputEditText addressEditText = view
                    .findViewById(R.id.fragment_sign_up_address_edit_text);
            CommonUtils
                    .setTextViewStyle(getActivity().getApplicationContext(), addressEditText,
                            TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
            TextInputLayout addressEditTextLable = view.findViewById(R.id.addressLbl);
            CommonUtils.setTextInputLayoutStyle(appContext, addressEditTextLable,
                    TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);

            TextInputEditText aptSuiteEditText = view
                    .findViewById(R.id.fragment_sign_up_apt_suite_edit_text);
            CommonUtils
                    .setTextViewStyle(getActivity().getApplicationContext(), aptSuiteEditText,
                            TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
            TextInputLayout aptSuiteLable = view.findViewById(R.id.aptSuiteLbl);
            CommonUtils.setTextInputLayoutStyle(appContext, aptSuiteLable,
                    TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);

            // For delivery orders, a non-empty address or apartment argument is copied in and the
            // field disabled so it stays as given. For other order types the address, apartment
            // and the block are hidden. With no arguments at all, the block stays visible and
            // empty.
            final Bundle args = getArguments();

            if (null != args) {
                if (OrderManager.getOrderManagerInstance()
                        .getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                    if (args.containsKey(EXTRAS_SIGN_UP_FRG_ORDER_ADDRESS)) {
                        String address = args.getString(EXTRAS_SIGN_UP_FRG_ORDER_ADDRESS);
                        if (address != null && !address.equals("")) {
                            addressEditText.setText(address);
                            addressEditText.setEnabled(false);
                        }
                    }
                    if (args.containsKey(EXTRAS_SIGN_UP_FRG_ORDER_APT)) {
                        String apt = args.getString(EXTRAS_SIGN_UP_FRG_ORDER_APT);
                        if (apt != null && !apt.equals("")) {
                            aptSuiteEditText.setText(apt);
                            aptSuiteEditText.setEnabled(false);
                        }
                    }
                } else {
                    addressEditText.setVisibility(View.GONE);
                    aptSuiteEditText.setVisibility(View.GONE);
                    additionalOrderItemsLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Outside order mode the phone field is set up again; a required phone also gets a
            // mandatory spoken description. A NoSuchFieldError is only printed.
            try {
                phoneNumberMaskedEditText = view.findViewById(R.id.fragment_sign_up_phone_number_masked_edit_text);
                CommonUtils
                        .setTextViewStyle(getActivity().getApplicationContext(),
                                phoneNumberMaskedEditText,
                                TextViewUtils.TextViewTypes.TEXT_INPUT_MASKED_EDIT_TEXT);
                if (!draviviaAplication.getBrand().isPhoneNumberHiddenOnSignUp()) {
                    phoneNumberLabel.setVisibility(View.VISIBLE);
                    if (phoneNumberMaskedEditText != null) {
                        CommonUtils.setTextInputLayoutStyle(appContext, phoneNumberLabel,
                                TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
                        phoneNumberMaskedEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                        if (draviviaAplication.getBrand().isPhoneNumberRequired()) {
                            CommonUtils.setContentDescriptionWithOutHint(
                                    phoneNumberMaskedEditText,
                                    getString(R.string.accessibility_phone_loyalty_mandatory), getActivity());
                        }

                        MaskedTextChangedListener listener = new MaskedTextChangedListener(
                                "([000]) [000]-[0000]",
                                true, phoneNumberMaskedEditText, null,
                                (maskFilled, extractedValue, formattedValue, tailstring) -> {
                                });
                        phoneNumberMaskedEditText.addTextChangedListener(listener);
                        phoneNumberMaskedEditText.setOnFocusChangeListener(listener);
                    }
                } else {
                    phoneNumberLabel.setVisibility(View.GONE);
                }
            } catch (NoSuchFieldError exception) {
                exception.printStackTrace();
            }
        }

        // Sets up the allergy and dietary section; must run before the watchers and
        // InitializeAccessibility, which read editAllergies and editDietary.
        setupSignupPreferences(view);

        //Text watcher to update the clickability for the Sign up button.
        final TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkSignInFieldsForEmptyValues();
            }

        };

        // Watched fields are the names, email, both passwords, phone and gender. The full date
        // field is watched only when isDateOfBirthEnabled is true, which implies month selection
        // is off, so dobEditText was assigned above.
        firstNameEditText.addTextChangedListener(textWatcher);
        lastNameEditText.addTextChangedListener(textWatcher);
        if (isDateOfBirthEnabled()) {
            dobEditText.addTextChangedListener(textWatcher);
        }
        emailEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);
        confirmPasswordEditText.addTextChangedListener(textWatcher);
        phoneNumberMaskedEditText.addTextChangedListener(textWatcher);
        genderEditText.addTextChangedListener(textWatcher);

        // Evaluates once before any typing, so an empty form starts with the button dimmed and
        // disabled.
        checkSignInFieldsForEmptyValues();

        // Names are only checked on losing focus, and isFirstNameValid and isLastNameValid only
        // enforce text in order authentication mode, so elsewhere the error is cleared.
        firstNameEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (isFirstNameValid()) {
                    firstNameEditText.setError(null);
                } else {
                    firstNameEditText.setError(getString(R.string.first_name_empty_error));
                }
            }
        });


        lastNameEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (isLastNameValid()) {
                    lastNameEditText.setError(null);
                } else {
                    lastNameEditText.setError(getString(R.string.last_name_empty_error));
                }
            }
        });

        // On losing focus the email error comes straight from emailValid: the empty-email message,
        // the invalid-email message, or none.
        emailEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                Pair<Boolean, String> validEmail = emailValid();
                if (!validEmail.first) {
                    emailEditText.setError(validEmail.second);
                } else {
                    emailEditText.setError(null);
                }
            }
        });

        // Phone focus handling in three cases. The first gain of focus is ignored. A later gain
        // with an invalid number sets the error 200 milliseconds later through a Handler, and a
        // valid one clears it. Losing focus sets or clears the error at once. The local named
        // validEmail holds the phone result from phoneNumberValid.
        phoneNumberMaskedEditText.setMaskedInputEditTextFocusChangeListener(hasFocus -> {
            Pair<Boolean, String> validEmail = phoneNumberValid();
            if (hasFocus) {
              // Returning to the field.
                if(isPhoneNumberFirstTimeFocus){
                    isPhoneNumberFirstTimeFocus = false;
                }
               else if(!validEmail.first)
               {
                   Handler handler = new Handler();
                   handler.postDelayed(() -> phoneNumberMaskedEditText
                           .setError(getString(R.string.phone_number_invalid_error))
                           , 200);
                }
                else{
                    phoneNumberMaskedEditText.setError(null);
                }
            } else {
             //Leaving the field.
                if (!validEmail.first) {
                    phoneNumberMaskedEditText.setError(getString(R.string.phone_number_invalid_error));
                } else{
                    phoneNumberMaskedEditText.setError(null);
                }
            }
        });

        // Only registered when the full date field is in use; an empty required date shows the
        // required error on losing focus.
        if (isDateOfBirthEnabled()) {

            dobEditText.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    Pair<Boolean, String> data = dateOfBirthValid();
                    if (!data.first) {
                        dobEditText.setError(getResources()
                                .getString(R.string.date_of_birth_required_error));
                    } else {
                        dobEditText.setError(null);
                    }
                }
            });
        }

        // On losing focus, the length-level rule isValidPassword decides the error; the separate
        // pattern rule is reported through the pattern message instead.
        passwordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (isPasswordValid()) {
                    passwordEditText.setError(null);
                } else {
                    passwordEditText.setError(getString(R.string.password_invalid_error));
                }
            }
        });

        // On losing focus, the confirm field fails when it is not a valid password or differs from
        // the password field, character for character.
        confirmPasswordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (isConfirmPasswordValid()) {
                    confirmPasswordEditText.setError(null);
                } else {
                    confirmPasswordEditText.setError(getString(R.string.password_mismatch_error));
                }
            }
        });

        // Social prefill runs only when social login is enabled; socialSignUpData must already be
        // set through setSocialSignInData for anything to be filled.
        if (AppConfigs.isSocialLoginEnabled()) {
            if (getActivity() != null) {
                updateSocialSignUpData();
            }
        }

        InitializeAccessibility();

        return view;
    }

    /**
     * Returns a pair of validity and message. Empty or whitespace-only text gives the empty-email
     * message, text rejected by isValidEmailWithPlusSignNotAllowed gives the invalid-email
     * message, and otherwise the pair is true with a null message.
     */
    private Pair<Boolean, String> emailValid() {
        Editable email = emailEditText.getText();
        boolean isRequiredFieldsAvailable = false;
        String errorMsg = null;
        if (email == null || emailEditText.getText().toString().trim().equals("")) {
            errorMsg = getString(R.string.email_empty_error);
        } else if (!Validator
                .isValidEmailWithPlusSignNotAllowed(emailEditText.getText().toString().trim())) {
            errorMsg = getString(R.string.email_invalid_error);
        } else {
            isRequiredFieldsAvailable = true;
        }
        return new Pair<>(isRequiredFieldsAvailable, errorMsg);
    }

    /**
     * Two rules chosen by the brand flag. For an optional phone, blank passes because
     * getPhoneNumber returns a single space when there are no digits, but a partial number fails:
     * "(555) 12" has 5 digits and is not blank. For a required phone anything under 10 digits
     * fails, blank included. A null field passes. Reading getPhoneNumber also refreshes
     * formattedPhoneNo.
     */
    private Pair<Boolean, String> phoneNumberValid() {
        boolean isRequiredFieldsAvailable = false;
        String errorMsg = null;
        if (phoneNumberMaskedEditText != null && !draviviaAplication.getBrand().isPhoneNumberRequired()
                && (phoneNumberMaskedEditText.getText() == null || getPhoneNumbersCount() < 10)
                && !getPhoneNumber().equalsIgnoreCase(" ")) {
            errorMsg = getString(R.string.phone_number_invalid_error);

        } else if (phoneNumberMaskedEditText != null && draviviaAplication
                .getBrand().isPhoneNumberRequired() && (phoneNumberMaskedEditText
                .getText() == null || getPhoneNumbersCount() < 10)) {
            errorMsg = getString(R.string.phone_number_invalid_error);
        } else {
            isRequiredFieldsAvailable = true;
        }
        return new Pair<>(isRequiredFieldsAvailable, errorMsg);
    }

    /**
     * In month mode the date never blocks. Otherwise it fails only when DOB is enabled and
     * required, the field exists and is empty; any other case passes with a null message.
     */
    private Pair<Boolean, String> dateOfBirthValid() {
        boolean isRequiredFieldsAvailable = false;
        String errorMsg = null;
        if (!DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isSelectBirthMonthEnabled()) {
            if (isDateOfBirthEnabled() && isDateOfBirthRequired() && dobEditText != null
                    && (dobEditText.getText() == null || Validator
                    .isEmpty(dobEditText.getText().toString().trim()))) {
                errorMsg = getString(R.string.date_of_birth_required_error);
            } else {
                isRequiredFieldsAvailable = true;
            }
        } else {
            isRequiredFieldsAvailable = true;
        }
        return new Pair<>(isRequiredFieldsAvailable, errorMsg);
    }

    /**
     * Passes automatically when the password layout is hidden, as in social sign up; otherwise the
     * text must satisfy isValidPassword.
     */
    private boolean isPasswordValid() {
        return (passwordText.getVisibility() != View.VISIBLE
                || (passwordEditText.getText() != null && Validator
                .isValidPassword(passwordEditText.getText().toString())));
    }

    /**
     * Outside order authentication mode the first name never blocks the button; in that mode it
     * needs at least one non-space character.
     */
    private boolean isFirstNameValid() {
        return (fragmentMode != FragmentMode.ORDER_AUTHENTICATION
                || (firstNameEditText.getText() != null && firstNameEditText.getText().toString()
                .trim().length() > 0));
    }

    /**
     * Same rule as the first name: only order authentication mode requires non-blank text.
     */
    private boolean isLastNameValid() {
        return (fragmentMode != FragmentMode.ORDER_AUTHENTICATION
                || (lastNameEditText.getText() != null && lastNameEditText.getText().toString()
                .trim().length() > 0));
    }

    /**
     * Uses the password layout's visibility, not the confirm layout's; both are hidden together in
     * the social flow. Otherwise the confirm text must be a valid password and equal to the
     * password text exactly, without trimming.
     */
    private boolean isConfirmPasswordValid() {
        return (passwordText.getVisibility() != View.VISIBLE
                || (confirmPasswordEditText.getText() != null && Validator
                .isValidPassword(confirmPasswordEditText.getText().toString())
                && passwordEditText.getText().toString()
                .equals(confirmPasswordEditText.getText().toString())));
    }

    /**
     * Enables the button only when the light checks pass: date, email, both passwords, phone,
     * names and, if gender is enabled and required, a recognized gender. It sets no field errors.
     * Agreements, access code, postal code, location and business account are left to
     * isSignInDataValid after the tap.
     */
    private void checkSignInFieldsForEmptyValues() {

        Pair<Boolean, String> email = emailValid();
        Pair<Boolean, String> phone = phoneNumberValid();
        Pair<Boolean, String> dob = dateOfBirthValid();

        boolean isGenderEnabledAndRequired = false;
        if (draviviaAplication.getBrand().isGenderEnabled() && draviviaAplication.getBrand()
                .isGenderRequired()) {
            isGenderEnabledAndRequired = true;
        }
        String gender = getSelectedGender();

        if (dob.first && email.first && isPasswordValid() && isConfirmPasswordValid() && phone.first
                && isFirstNameValid() && isLastNameValid()
                && (!isGenderEnabledAndRequired || gender != null)) {
            // Background alpha uses a 0 to 255 scale: 255 draws it fully opaque, while 70 leaves
            // it at about 27 percent to show the button as disabled.
            signUpButton.getBackground().setAlpha(255);
            signUpButton.setEnabled(true);
        } else {
            signUpButton.getBackground().setAlpha(70);
            signUpButton.setEnabled(false);
        }

    }

    /**
     * Replaces the terms caption with clickable links for terms and privacy and a bold, larger
     * highlighted phrase; called from onCreateView and again from onResume, after onActivityResult
     * has reset the text.
     */
    private void setUpClickableSpans() {
        if (termsOfUse != null) {
            CommonUtils
                    .setTextViewStyle(getActivity(), termsOfUse, TextViewUtils.TextViewTypes.LABELS);
            // Span offsets come from the plain text of the HTML caption, so they match the
            // SpannableString built from the same text. Each caption string must occur in it:
            // indexOf returns -1 otherwise, and setSpan rejects a negative start. Only the first
            // occurrence of each caption is styled.
            final String termsOfUseEntireText = Html.fromHtml(getString(R.string.sign_up_terms_caption),0).toString();
            String termsOfUseCaption = getString(R.string.terms_of_use_clickable_text);
            String privacyPolicyCaption = getString(R.string.privacy_policy_clickable_text);
            String highlightedText = getString(R.string.sign_up_terms_of_use_highlighted_text);
            SpannableString spannableString = new SpannableString(termsOfUseEntireText);
            ClickableSpan clickableSpanTermOfUse = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // Opens the terms screen with the current subscribe state under request code
                    // 8448, which onActivityResult matches to read the state back.
                    final Intent termsOfUseIntent = new Intent(getActivity(),
                            TermsOfUseActivity.class);
                    termsOfUseIntent.putExtra("tou_key_is_checked", true);
                    if (emailSmsSubscribeCheckBox != null) {
                        termsOfUseIntent.putExtra("es_key_is_checked",
                                emailSmsSubscribeCheckBox.isChecked());
                    }
                    startActivityForResult(termsOfUseIntent,
                            8448);

                }
            };
            ClickableSpan clickableSpanPrivacyPolicy = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // The privacy link opens the shared web view with the URL and title from
                    // string resources.
                    final String webpageUrl = (getString(R.string.web_page_link_to_load_on_privacy_policy));
                    final String actionBarTitle = getString(R.string.privacy_policy_action_bar_text);
                    final Intent termsOfUseIntent = new Intent(getActivity(),
                            CommonWebViewActivity.class);
                    termsOfUseIntent
                            .putExtra("common_web_view_url", webpageUrl);
                    termsOfUseIntent.putExtra("common_web_view_action_bar_title", actionBarTitle);
                    startActivity(termsOfUseIntent);
                }
            };

            ForegroundColorSpan foregroundColorSpanTermOfUse = new ForegroundColorSpan(
                    getResources().getColor(R.color.terms_of_use_clickable_text_color));

            ForegroundColorSpan foregroundColorSpanPrivacyPolicy = new ForegroundColorSpan(
                    getResources().getColor(R.color.privacy_policy_clickable_text_color));

            ForegroundColorSpan foregroundColorHighlighted = new ForegroundColorSpan(
                    getResources().getColor(R.color.highlighted_text_color));

            // The highlighted phrase gets its own color, bold style and 1.1 times the surrounding
            // text size.
            StyleSpan heightLightedTextStyleSpan = new StyleSpan(Typeface.BOLD);

            RelativeSizeSpan heightLightedTextRelativeSizeSpan = new RelativeSizeSpan(1.1f);

            spannableString.setSpan(clickableSpanTermOfUse,
                    termsOfUseEntireText.indexOf(termsOfUseCaption),
                    termsOfUseEntireText.indexOf(termsOfUseCaption) + termsOfUseCaption.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(clickableSpanPrivacyPolicy,
                    termsOfUseEntireText.indexOf(privacyPolicyCaption),
                    termsOfUseEntireText.indexOf(privacyPolicyCaption) + privacyPolicyCaption.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(foregroundColorSpanTermOfUse,
                    termsOfUseEntireText.indexOf(termsOfUseCaption),
                    termsOfUseEntireText.indexOf(termsOfUseCaption) + termsOfUseCaption.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(foregroundColorSpanPrivacyPolicy,
                    termsOfUseEntireText.indexOf(privacyPolicyCaption),
                    termsOfUseEntireText.indexOf(privacyPolicyCaption) + privacyPolicyCaption.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(foregroundColorHighlighted,
                    termsOfUseEntireText.indexOf(highlightedText),
                    termsOfUseEntireText.indexOf(highlightedText) + highlightedText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(heightLightedTextStyleSpan,
                    termsOfUseEntireText.indexOf(highlightedText),
                    termsOfUseEntireText.indexOf(highlightedText) + highlightedText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(heightLightedTextRelativeSizeSpan,
                    termsOfUseEntireText.indexOf(highlightedText),
                    termsOfUseEntireText.indexOf(highlightedText) + highlightedText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            termsOfUse.setText(spannableString);

            // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links
            // would be drawn but never react.
            termsOfUse.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Prefills names and the email from social data, each only when non-empty. A known email also
     * locks the field and greys its text and hint. Hiding both password layouts switches off the
     * password rules in the validators.
     */
    private void updateSocialSignUpData() {

        if (null != socialSignUpData) {

            if (!CommonUtils.isStringEmpty(socialSignUpData.getFirstName())) {
                firstNameEditText.setText(socialSignUpData.getFirstName());
            }

            if (!CommonUtils.isStringEmpty(socialSignUpData.getLastName())) {
                lastNameEditText.setText(socialSignUpData.getLastName());
            }

            if (!CommonUtils.isStringEmpty(socialSignUpData.getUserName())) {
                emailEditText.setText(socialSignUpData.getUserName());
                emailEditText.setEnabled(false);
                emailEditText.setTextColor(ContextCompat.getColor(this.requireActivity(), R.color.edit_hint));
                emailText.setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(this.requireActivity(), R.color.edit_hint)));
            }

            passwordText.setVisibility(View.GONE);
            confirmPasswordText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the app config's required flag for DOB, or false when any part of the config is
     * missing or month selection is on.
     */
    private boolean isDateOfBirthRequired() {

        if (null != webAppConfig && null != webAppConfig.getSignUp() && null != webAppConfig
                .getSignUp().getDateOfBirth() && !DraviviaAplication.getDraviviaAplicationInstance()
                .getBrand().isSelectBirthMonthEnabled()) {
            return webAppConfig.getSignUp().getDateOfBirth().isRequired();
        }

        return false;
    }

    /**
     * Returns the app config's enabled flag for DOB under the same conditions as
     * isDateOfBirthRequired, so in month mode both are false.
     */
    private boolean isDateOfBirthEnabled() {

        if (null != webAppConfig && null != webAppConfig.getSignUp() && null != webAppConfig
                .getSignUp().getDateOfBirth() && !DraviviaAplication.getDraviviaAplicationInstance()
                .getBrand().isSelectBirthMonthEnabled()) {
            return webAppConfig.getSignUp().getDateOfBirth().isEnabled();
        }

        return false;
    }

    /**
     * Builds the allergy and dietary section unless the helper reports it disabled, in which case
     * the whole block is hidden. Each half hides independently by brand flag, and the header
     * disappears only when both halves are off.
     */
    private void setupSignupPreferences(View view) {
        alleDietUtil = new AllergiesDietaryUtil(getContext());
        isDisableSignupPreferences = alleDietUtil.isDisableOption();

        if (!isDisableSignupPreferences) {

            lblAllergies = view.findViewById(R.id.lbl_allergies);
            lblDietary = view.findViewById(R.id.lbl_dietary);

            if (!DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                    .isAllergiesEnabled()) {
                lblAllergies.setVisibility(View.GONE);
            }
            if (!DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                    .isDietaryPreferencesEnabled()) {
                lblDietary.setVisibility(View.GONE);
            }

            TextView textviewHeader = view.findViewById(R.id.txt_allergies_dietary_header);

            if (!DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                    .isDietaryPreferencesEnabled() && !DraviviaAplication
                    .getDraviviaAplicationInstance().getBrand().isAllergiesEnabled()) {
                textviewHeader.setVisibility(View.GONE);
            }

            editAllergies = view.findViewById(R.id.edit_allergies);
            editDietary = view.findViewById(R.id.edit_dietary);

            CommonUtils
                    .setTextViewStyle(getActivity().getApplicationContext(), editAllergies,
                            TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
            CommonUtils
                    .setTextViewStyle(getActivity().getApplicationContext(), editDietary,
                            TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
            CommonUtils.setTextInputLayoutStyle(appContext, lblAllergies,
                    TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
            CommonUtils.setTextInputLayoutStyle(appContext, lblDietary,
                    TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
            CommonUtils.setTextViewStyle(appContext, textviewHeader,
                    TextViewUtils.TextViewTypes.LABELS);

            // All options are loaded before the captions are read; the same caption strings are
            // what getExtendedAttributes compares the field text against.
            alleDietUtil.generatePreferenceData(AllergiesDietaryUtil.OPTION_VIEW_ALL);
            String allegLblCaption;
            String dietLblCaption;
            // Captions are converted to camel case or lower-cased by brand flag before being
            // passed to the header formatter for the hints.
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                    .isDietaryPreferencesAndAllergiesTextCamelCaseEnabled()) {
                allegLblCaption = CommonUtils.convertToCamelCase(alleDietUtil.getPrefAllergies());
                dietLblCaption = CommonUtils.convertToCamelCase(alleDietUtil.getPrefDietary());
            } else {
                allegLblCaption = alleDietUtil.getPrefAllergies().toLowerCase();
                dietLblCaption = alleDietUtil.getPrefDietary().toLowerCase();
            }

            lblAllergies.setHint(CommonUtils.getEditTextHeaderCaseTypeFormattedText(allegLblCaption));
            lblDietary.setHint(CommonUtils.getEditTextHeaderCaseTypeFormattedText(dietLblCaption));

            // Both the field and its label open the bottom sheet, so a tap anywhere on the row
            // works.
            editAllergies
                    .setOnClickListener(
                            view1 -> openBottomSheet(AllergiesDietaryUtil.OPTION_ALLERGIES));

            lblAllergies
                    .setOnClickListener(
                            view1 -> openBottomSheet(AllergiesDietaryUtil.OPTION_ALLERGIES));

            editDietary
                    .setOnClickListener(
                            view1 -> openBottomSheet(AllergiesDietaryUtil.OPTION_DIETARY));

            lblDietary
                    .setOnClickListener(
                            view1 -> openBottomSheet(AllergiesDietaryUtil.OPTION_DIETARY));
        } else {
            view.findViewById(R.id.layout_signup_pref).setVisibility(View.GONE);
        }
    }

    /**
     * Passes the field's current text to the sheet so it can open with the existing choices.
     */
    private void openBottomSheet(String optionType) {
        String selectedText = alleDietUtil.getEditString(optionType, editAllergies, editDietary);
        alleDietUtil.openAllergiesDietaryBottomSheet(SignUpFragment.this, optionType, selectedText);
    }

    /**
     * Called back by the bottom sheet; an option type other than allergies is treated as dietary.
     * The helper stores the list and redraws only the matching field.
     */
    @Override
    public void selectedOptionAllergiesDietary(String optionType, List<String> selectedItems) {

        if (optionType.equals(AllergiesDietaryUtil.OPTION_ALLERGIES)) {
            alleDietUtil.setSelectedAllegeList(selectedItems);
            alleDietUtil.updateEditTextViews(optionType, editAllergies, null);
        } else {
            alleDietUtil.setSelectedDieatList(selectedItems);
            alleDietUtil.updateEditTextViews(optionType, null, editDietary);
        }
    }

    /**
     * Only request code 8448, the terms screen, with RESULT_OK is handled. The returned subscribe
     * state is copied to the checkbox when data is present, and the caption is reset to plain
     * HTML; onResume then rebuilds the spans.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8448 && resultCode == Activity.RESULT_OK) {
            if(data != null){
                final boolean isCheckedFromTermsOfUse = data.getBooleanExtra("es_key_is_checked",false);
                if(emailSmsSubscribeCheckBox != null){
                    emailSmsSubscribeCheckBox.setChecked(isCheckedFromTermsOfUse);
                }
            }
            termsOfUse.setText(Html.fromHtml(getString(R.string.sign_up_terms_caption)));
            termsOfUse.setClickable(true);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The reference for the userSignUpServiceConnection.
     */
    private final ServiceConnection userSignUpServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Registers this fragment for sign-up results as soon as the service connects; before
            // that, signUp and verifyAccessCode have no service to call.
            userSignUpService = (UserSignUpService) ((LocalBinder) service).getService();
            if (userSignUpService != null) {
                userSignUpService.setUserSignUpListener(SignUpFragment.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            userSignUpService = null;
        }
    };

    /**
     * Closing the progress dialog whenever the fragment stops keeps it from staying on screen; a
     * request still running then completes without it.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopProgressDialog();
    }

    /**
     * Unbinds both services. The social service is bound only on demand, and unbinding a
     * connection that was never bound throws IllegalArgumentException, which the catch absorbs so
     * the rest of onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (getActivity() != null) {
                getActivity().unbindService(userSignUpServiceConnection);
                getActivity().unbindService(socialLoginServiceConnection);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Resets the static not-say flag and both static date fields so the next instance does not
        // reuse views from this one.
        isIdRatherNotSaySelectedForDOB = false;
        dobEditText = null;
        dobMonthEditText = null;

        super.onDestroy();
    }

    /**
     * Invoke registration service.
     */
    @Override
    public void onClick(View view) {

        // A tap on the sign-up button clears the per-attempt popup state first, so each attempt
        // can show at most one validation popup.
        if (view == signUpButton) {
            /*
             * Reset the validationPopup and required fields.
             */
            isValidationErrorPopUpVisible = false;
            isRequiredFieldsFilledInOrder = false;
            // The social path skips the password pattern check because the password fields are
            // hidden.
            if (socialSignUpData != null) {
                if (isSignInDataValid()) {
                    clearErrorText();
                    // The not-say preferences are saved before the network call, so they stay
                    // saved even if the sign up later fails.
                    if (isIdRatherNotSaySelectedForGender) {
                        CommonUtils.saveBooleanPreference(getActivity(),
                                "id_rather_not_say_gender_pref_key",
                                true);
                    }
                    if (isIdRatherNotSaySelectedForDOB) {
                        CommonUtils.saveBooleanPreference(getActivity(),
                                "id_rather_not_say_dob_pref_key",
                                true);
                    }
                    // With a required access code the code is verified first; its listener then
                    // validates again and calls signUp.
                    if (draviviaAplication.getBrand().isSignUpAccessCodeRequired()) {
                        verifyAccessCode();
                    } else {
                        signUp();
                    }
                }
            } else if (Validator.isValidPassword(passwordEditText
                    .getText().
                            toString())
                    && !Validator.isValidPasswordPattern(passwordEditText
                    .getText().
                            toString())) {
                // A password that passes isValidPassword but fails isValidPasswordPattern stops
                // here with the pattern message; no other field is validated on this tap.
                signUpPasswordPatternValidationErrorMessage.setVisibility(View.VISIBLE);
            } else if (isSignInDataValid()) {
                clearErrorText();
                if (isIdRatherNotSaySelectedForGender) {
                    CommonUtils.saveBooleanPreference(getActivity(),
                            "id_rather_not_say_gender_pref_key",
                            true);
                }
                if (isIdRatherNotSaySelectedForDOB) {
                    CommonUtils.saveBooleanPreference(getActivity(),
                            "id_rather_not_say_dob_pref_key",
                            true);
                }
                if (draviviaAplication.getBrand().isSignUpAccessCodeRequired()) {
                    verifyAccessCode();
                } else {
                    signUp();
                }
            }

        } else if (view.getId() == R.id.dob) {
            // The remaining taps come from the picker-style fields and are routed by view id to
            // their dialogs.
            openDatePicker();
        } else if (view.getId() == R.id.dob_month) {
            MonthPickerDialog();
        } else if (view.getId() == R.id.sign_up_fragment_edit_text_gender) {
            openGenderSelectionDialog();
        } else if (view.getId() == R.id.favorite_location) {
            LocationPickerDialog();
        } else if (view.getId() == R.id.edit_text_fragment_sign_up_card_business_account) {
            openBusinessAccountDialog();
        }
    }

    /**
     * Clears errors on every field before a submit. The favorite location and business account
     * fields are non-null whenever their brand flags are on, since onCreateView assigns them under
     * those same flags.
     */
    private void clearErrorText() {
        if (null != firstNameEditText) {
            firstNameEditText.setError(null);
        }

        if (null != lastNameEditText) {
            lastNameEditText.setError(null);
        }

        emailEditText.setError(null);

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isSelectBirthMonthEnabled()) {
            if (null != dobMonthEditText) {
                dobMonthEditText.setError(null);
            }
        } else {
            if (null != dobEditText) {
                dobEditText.setError(null);
            }
        }
        confirmPasswordEditText.setError(null);
        passwordEditText.setError(null);

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isFavoriteLocationEnabled()) {
            favoriteLocationEditText.setError(null);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isBusinessAccountRequired()) {
            editTextBusinessAccount.setError(null);
        }
        accountAgreementCheckBox.setError(null);
        additionalAgreementCheckBox.setError(null);
    }

    /**
     * Open date picker.
     */
    private void openDatePicker() {
        // Opens the DOB sheet on the last chosen date, telling it whether DOB is required; the
        // listener writes the result into the static fields.
        SelectDateOfBirthBottomSheet selDOBFragment = new SelectDateOfBirthBottomSheet(
                selectedDateOfBirth,
                isDateOfBirthRequired(), new SelectDateOfBirthBottomSheet.OnDatePickerEventListener() {

            @Override
            public void onNotSay() {
                // Choosing not to say shows the not-say text and empties dateOfBirth, so
                // getDOBSelected returns null.
                isIdRatherNotSaySelectedForDOB = true;
                dobEditText.setText(R.string.dob_optional_selection_i_d_rather_not_say_text);
                dateOfBirth = "";
            }

            @Override
            public void onDone(Date date) {
                // For 5 March 1990 this stores "1990-03-05" in dateOfBirth and shows "March 05";
                // the month name comes from DateFormat in the device locale.
                selectedDateOfBirth = date;
                String dayOfMonth = (String) DateFormat.format("dd", date);
                String month = (String) DateFormat.format("MM", date);

                String year = (String) DateFormat.format("yyyy", date);

                dateOfBirth = year + "-" + month + "-" + dayOfMonth;
                String formattedDateValue = (String) DateFormat.format("MMMM", date) + " "
                        + dayOfMonth;
                dobEditText.setText(formattedDateValue);
                dobEditText.setError(null);
            }
        });
        selDOBFragment.show(getFragmentManager(), "select_dob_fragment");
    }

    /**
     * Perform sign up action.
     */
    private void signUp() {

        // Submits only with a connection; offline, the no-internet dialog appears and
        // isSignUpError makes its RETRY call signUp again.
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            // Names are trimmed, and blank names become null. The email and password are trimmed
            // before sending. Language and source are fixed strings; gender, date and referral
            // code may be null.
            final SignUpRequest eqSignUp = new SignUpRequest(
                    firstNameEditText != null
                            && !firstNameEditText.getText().toString().trim()
                            .equalsIgnoreCase("") ? firstNameEditText.getText()
                            .toString()
                            .trim() : null,
                    lastNameEditText != null
                            && !lastNameEditText.getText().toString().trim()
                            .equalsIgnoreCase("") ? lastNameEditText.getText()
                            .toString()
                            .trim() : null,
                    emailEditText.getText().toString().trim(), "EN",
                    "THROUGH_AN_ANDROID",
                    getSelectedGender(), getDOBSelected(),
                    passwordEditText.getText().toString().trim(), getReferralCode(),
                    getExtendedAttributes());

            // The address carries only the postal code, an empty string when none was entered.
            Address address = new Address();
            address.setPostalCode(getPostalCode());
            eqSignUp.setAddress(address);

            // Both branches set the same digits-only phone; a blank field sends a single space,
            // from getPhoneNumber.
            if (fragmentMode == FragmentMode.ORDER_AUTHENTICATION) {
                eqSignUp.setPhoneNumber(getPhoneNumber());
            } else if (phoneNumberMaskedEditText != null) {
                eqSignUp.setPhoneNumber(getPhoneNumber());

            }

            // In the social flow the request carries the social JWT and provider, which the server
            // checks; an invalid JWT comes back through onSignUpError.
            if (null != socialSignUpData) {
                eqSignUp.setJwt(socialSignUpData.getJwt());
                eqSignUp.setAuthenticationProvider(socialSignUpData.getAuthenticationProvider());
            }

            // Kept for analytics in onSignUpSuccess before the progress dialog opens and the
            // request goes out.
            signUpRequest = eqSignUp;
            showProgressDialog();
            // With a reCAPTCHA client the request is sent from the token callback, after the token
            // arrives; otherwise it is sent at once with a null token. A DraviviaException in
            // either path closes the progress dialog and shows the generic dialog with RETRY.
            if(CaptchaManager.getInstance().getRecaptchaTasksClient() != null){
                CaptchaManager.getInstance().getCaptchaToken(captchaToken -> {
                    try {
                        userSignUpService.signUp(eqSignUp, captchaToken);
                    } catch (DraviviaException exception) {
                        exception.printStackTrace();
                        isSignUpError = true;
                        stopProgressDialog();
                        CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                    }
                });
            }else {
                try {
                    userSignUpService.signUp(eqSignUp, null);
                } catch (DraviviaException exception) {
                    exception.printStackTrace();
                    isSignUpError = true;
                    stopProgressDialog();
                    CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            }
        } else {
            isSignUpError = true;
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     *  Verify access code
     */
    private void verifyAccessCode() {
        // Offline, the no-internet dialog appears and isVerifyAccessCodeError makes its RETRY call
        // this method again.
        if(CommonUtils.isConnectionAvailable(getActivity())){
            try {

                // The listener is attached before each request so the result reaches
                // verifyAccessCodeListener. While the service is not connected nothing is sent and
                // no progress dialog appears.
                if (userSignUpService != null) {
                    userSignUpService.
                            setVerifyAccessCodeListener(verifyAccessCodeListener);
                    userSignUpService
                            .verifyAccessCode(accessCodeEditText.getText().toString());
                    showProgressDialog();
                }
            } catch (DraviviaException e) {
                // A DraviviaException only closes the progress dialog; no alert is shown and the
                // error flag is left unchanged.
                e.printStackTrace();
                stopProgressDialog();
            }
        }else {
            isVerifyAccessCodeError = true;
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Builds the extended attributes sent with the request, keyed by string resources. Values are
     * mostly "TRUE" or "FALSE", plus postal code, month, location, affiliation, install URL and
     * preference text. Each call also fires the analytics deep-link calls, once per signUp.
     */
    private HashMap<String, String> getExtendedAttributes() {
        HashMap<String, String> extendedAttributes = new HashMap<>();

        if (draviviaAplication.getBrand().isPostalCodeVisible()) {
            extendedAttributes
                    .put(getResources().getString(R.string.sign_up_postal_code_attribute_key),
                            getPostalCode());
        }

        // Transactional SMS is always "TRUE"; marketing SMS and email subscription both follow the
        // single subscribe checkbox.
        extendedAttributes
                .put(getResources().getString(R.string.attribute_key_transactional_sms), "TRUE");

        if (emailSmsSubscribeCheckBox.isChecked()) {
            extendedAttributes
                    .put(getResources().getString(R.string.attribute_key_marketing_sms), "TRUE");
            extendedAttributes.put(getResources().getString(
                    R.string.sign_up_email_subscribe_check_box_value_attribute_key), "TRUE");
        } else {
            extendedAttributes
                    .put(getResources().getString(R.string.attribute_key_marketing_sms), "FALSE");
            extendedAttributes.put(getResources().getString(
                    R.string.sign_up_email_subscribe_check_box_value_attribute_key), "FALSE");
        }

        // Club attributes are only sent when the club row was shown, with "TRUE" or "FALSE" from
        // the checkbox.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isSignUpBbqClubEnabled()) {
            if (bbqClubOptionCheckBox.isChecked()) {
                extendedAttributes.put(getResources().getString(
                        R.string.sign_up_user_bbq_club_option_attribute_value), "TRUE");
            } else {
                extendedAttributes.put(getResources().getString(
                        R.string.sign_up_user_bbq_club_option_attribute_value), "FALSE");
            }
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isSignUpWhiskeyClubEnabled()) {
            if (whiskeyClubOptionCheckBox.isChecked()) {
                extendedAttributes.put(getResources().getString(
                        R.string.sign_up_user_whiskey_club_option_attribute_value), "TRUE");
            } else {
                extendedAttributes.put(getResources().getString(
                        R.string.sign_up_user_whiskey_club_option_attribute_value), "FALSE");
            }
        }

        // In month mode the month key is always present: the stored upper-cased month when the
        // field has text, an empty string otherwise.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isSelectBirthMonthEnabled()) {
            if (dobMonthEditText != null && !dobMonthEditText.getText().toString().trim()
                    .equalsIgnoreCase("")) {
                extendedAttributes
                        .put(getResources().getString(R.string.sign_up_user_birth_month_attribute_value),
                                birthMonth);
            } else {
                extendedAttributes
                        .put(getResources().getString(R.string.sign_up_user_birth_month_attribute_value),
                                "");
            }
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isFavoriteLocationEnabled()) {
            // In location mode the key is always present: the stored upper-cased location when the
            // field has text, an empty string otherwise.
            if (favoriteLocationEditText != null && !favoriteLocationEditText.getText().toString()
                    .trim()
                    .equalsIgnoreCase("")) {
                extendedAttributes
                        .put(getResources().getString(R.string.sign_up_user_favorite_location_attribute_value), favoriteLocation);
            } else {
                extendedAttributes
                        .put(getResources().getString(R.string.sign_up_user_favorite_location_attribute_value), "");
            }
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isBusinessAccountRequired()) {
            // "TRUE" only when the chosen text equals the business-account-true string resource
            // exactly after trimming; any other choice sends "FALSE".
            if (null != editTextBusinessAccount && editTextBusinessAccount.getText().toString().trim().equals(getString(R.string.business_account_value_true))) {
                extendedAttributes.put("BUSINESS_ACCOUNT", "TRUE");
            } else {
                extendedAttributes.put("BUSINESS_ACCOUNT", "FALSE");
            }
        }
        // The affiliation pair comes entirely from string resources and is sent on every sign up.
        extendedAttributes.put(getResources().getString(R.string.sign_up_user_affiliation_attribute_key),
                getResources().getString(R.string.sign_up_user_affiliation_attribute_value));
        // With the Facebook event manager on, the install URL is added to the map; otherwise
        // getDeepLinkUrl gets null and adds nothing.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isFacebookEventManagerEnabled()) {
            getDeepLinkUrl(extendedAttributes);
        } else {
            getDeepLinkUrl(null);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isSegmentEventsTrackEnabled()) {
            SegmentEvents.getInstance().callDeepLinkOpen(getContext());
        }

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isHeapAnalyticsEnabled()) {
            HeapEvents.getInstance().callDeepLinkOpen();
        }

        // Allergies are sent upper-cased, and only when the field is non-empty and differs,
        // ignoring case, from the caption text.
        if (!isDisableSignupPreferences && editAllergies != null) {
            String allergies = editAllergies.getText().toString();
            if (!allergies.equalsIgnoreCase(alleDietUtil.getPrefAllergies()) &&
                    !allergies.isEmpty()) {
                extendedAttributes.put(getResources()
                                .getString(R.string.sign_up_user_allergies_attribute_value),
                        allergies.toUpperCase());
            }

        }
        // Dietary text follows the allergy rule: non-empty, different from the caption and
        // upper-cased.
        if (!isDisableSignupPreferences && editDietary != null) {
            String dietary = editDietary.getText().toString();
            if (!dietary.equalsIgnoreCase(alleDietUtil.getPrefDietary()) && !dietary.isEmpty()) {
                extendedAttributes
                        .put(getResources().getString(R.string.sign_up_user_dietary_attribute_value),
                                dietary.toUpperCase());
            }
        }
        return extendedAttributes;
    }

    /**
     * Adds the install URL from DeepLinkHandler to the given map under its resource key; nothing
     * is added when the URL is null or empty or the map is null. It returns nothing.
     */
    private void getDeepLinkUrl(HashMap<String, String> extendedAttributes) {
        String urlAppInstall = FacebookEventManager.DeepLinkHandler.getAppInstall();
        if (urlAppInstall != null) {
            if (!urlAppInstall.isEmpty() && extendedAttributes != null) {
                extendedAttributes.put(
                        getResources().getString(R.string.sign_up_user_app_install_from_fb),
                        urlAppInstall);
            }
        }
    }

    /**
     * Returns the trimmed referral code only when the program is on and the field has text;
     * otherwise null, so no referral is sent.
     */
    private String getReferralCode() {

        if (draviviaAplication.getBrand().isReferralProgramEnabled()
                && referralCodeEditText != null
                && !referralCodeEditText.getText().toString().trim()
                .equalsIgnoreCase("")) {
            return referralCodeEditText.getText().toString().trim();
        }

        return null;
    }

    /**
     * Returns the trimmed postal code when shown and filled, otherwise an empty string rather than
     * null; both the address and the attribute use this value.
     */
    private String getPostalCode() {

        if (draviviaAplication.getBrand().isPostalCodeVisible()
                && postalCodeEditText != null
                && !postalCodeEditText.getText().toString().trim()
                .equalsIgnoreCase("")) {
            return postalCodeEditText.getText().toString().trim();
        }

        return "";
    }

    /**
     * Reports analytics, stores the order customer in order mode, then branches on whether this
     * was a social sign up. isSignUpError is cleared so a later generic dialog does not retry the
     * sign up.
     */
    @Override
    public void onSignUpSuccess(SignUpResponse signUpResponse) {

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isSegmentEventsTrackEnabled() && null != signUpRequest) {
            SegmentEvents.getInstance().callSignUp(getContext(), signUpRequest, formattedPhoneNo);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isHeapAnalyticsEnabled() && null != signUpRequest) {
            HeapEvents.getInstance().callSignUp(signUpRequest, formattedPhoneNo);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isFacebookEventManagerEnabled()) {
            FacebookEventManager.getInstance().logCompleteRegistrationEvent(getActivity(), "Signup");
        }

        isSignUpError = false;
        // In order mode the customer is built from the form, with the digits-only phone from
        // getPhoneNumber, so the order can proceed with these details.
        if (fragmentMode == FragmentMode.ORDER_AUTHENTICATION) {
            Customer customer = new Customer();
            customer.setEmail(emailEditText.getText().toString());
            customer.setFirstName(firstNameEditText.getText().toString());
            customer.setLastName(lastNameEditText.getText().toString());
            customer.setPhone(getPhoneNumber());
            OrderManager.getOrderManagerInstance().setCustomer(customer);
        }
        if (null == socialSignUpData) {
            stopProgressDialog();
            // Credentials are saved only for a verified account.
            if(signUpResponse.isVerified()){
                CommonUtils.saveUserCredentials(emailEditText.getText().toString(), false, null);
            }
            // The DEFAULT login flow shows a toast and moves to the sign-in screen with the email
            // prefilled, finishing this activity whether or not the account is verified.
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getLoginFlow()
                    == IBrandProperties.LoginFlow.DEFAULT) {
                Toast.makeText(DraviviaAplication.getContext(),
                        R.string.sign_up_successfully_notification, Toast.LENGTH_LONG).show();
                Intent signInIntent = new Intent(getActivity(), SignInActivity.class);
                signInIntent.putExtra("isSignUp", true);
                signInIntent.putExtra("signUpEmail", emailEditText.getText().toString().trim());
                getActivity().startActivity(signInIntent);
                getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                getActivity().finish();
            } else {
                // Other flows show the verification sheet when the account is unverified and
                // verification is by email or SMS code. Otherwise the host is told sign up
                // succeeded, with a needs-verification flag and the trimmed email and password.
                if (!signUpResponse.isVerified() && (AppConfigs.getUserAccountVerificationType().equalsIgnoreCase(AppConfigResponse.UserAccountVerificationType.EMAIL_CODE.toString()) || AppConfigs.getUserAccountVerificationType().equalsIgnoreCase(AppConfigResponse.UserAccountVerificationType.SMS_CODE.toString()))) {
                    showAccountVerificationDialog();
                } else {
                    if (baseFragmentStatusListener != null) {
                        baseFragmentStatusListener
                                .isProcessSuccessful(ProcessType.SIGN_UP, true,
                                        !signUpResponse.isVerified(), emailEditText.getText().toString().trim(), passwordEditText.getText().toString().trim());
                    }
                }
            }
        } else {
            // In the social flow the progress dialog stays open and the user is signed in through
            // the social service; the login callbacks close it.
            checkAccountAvailabilityForSocialSignUp = false;
            socialSignIn();
        }
    }

    /**
     * Chooses an alert from the error text. A custom error needs a message that is non-empty, not
     * "Error" and not "Exception Occurred.", and a description that is non-null, non-empty and not
     * "Error". An "Invalid JWT" message also sets the flag that sends OK to sign in.
     */
    @Override
    public void onSignUpError(DraviviaException exception) {
        stopProgressDialog();
        isSignUpError = true;
        if (null != exception && null != exception.getErrorMessage() && !exception.getErrorMessage()
                .equals("") && !exception.getErrorMessage().equalsIgnoreCase("Error")
                && !exception.getErrorMessage().equalsIgnoreCase("Exception Occurred.") && null != exception.getErrorDescription() && !exception.getErrorDescription().equalsIgnoreCase("Error") && !exception.getErrorDescription().equalsIgnoreCase("")) {
            if(exception.getErrorMessage().equalsIgnoreCase("Invalid JWT")){
                isSocialSignUpErrorJwt = true;
                CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.
                                getErrorDescription(getActivity().getApplicationContext()),false);
            }else{
                CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.
                                getErrorDescription(getActivity().getApplicationContext()));
            }
        } else if (null != exception && null != exception.getErrorMessage() && exception
                .getErrorMessage()
                .equalsIgnoreCase("Exception Occurred.") && null != exception.getErrorDescription()
                && exception.getErrorDescription()
                .contains("javax" +
                        ".net.ssl.SSLException")) {
            // A message of "Exception Occurred." whose description contains
            // javax.net.ssl.SSLException is treated as a connection problem and shown as the
            // no-internet dialog through the activity's fragment manager.
            CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(),
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        } else {
            // Every other case shows the generic dialog; since isSignUpError is set, its RETRY
            // validates again and calls signUp.
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * To perform social sign in.
     */
    private void socialSignIn() {
        // Offline, only a toast is shown; no dialog or retry is offered.
        if(CommonUtils.isConnectionAvailable(getActivity()))
        {
            if (null != socialLoginService) {

                // Sends the social username, provider and JWT, with a reCAPTCHA token when a
                // client exists; a DraviviaException goes to onSocialLoginError, which closes the
                // progress dialog.
                if(CaptchaManager.getInstance().getRecaptchaTasksClient() != null){
                    CaptchaManager.getInstance().getCaptchaToken(captchaToken -> {
                        try {
                            socialLoginService
                                    .requestSocialSignIn(socialSignUpData.getUserName(),
                                            socialSignUpData
                                                    .getAuthenticationProvider(),
                                            socialSignUpData.getJwt(), captchaToken);
                        } catch (DraviviaException exception) {
                            exception.printStackTrace();
                            onSocialLoginError(exception);
                        }
                    });
                }else {
                    try {
                        socialLoginService
                                .requestSocialSignIn(socialSignUpData.getUserName(),
                                        socialSignUpData.getAuthenticationProvider(),
                                        socialSignUpData.getJwt(), null);
                    } catch (DraviviaException exception) {
                        exception.printStackTrace();
                        onSocialLoginError(exception);
                    }
                }


            } else {
                /* Bind the SocialLoginService service */
                final Intent serviceIntent = new Intent(
                        getActivity().getApplicationContext(), SocialLoginService.class);

                // When the service is not yet bound, binding it is the only action; the connection
                // callback calls socialSignIn again to send the request.
                getActivity()
                        .bindService(serviceIntent, socialLoginServiceConnection,
                                Context.BIND_AUTO_CREATE);
            }
        }else{
            Toast.makeText(DraviviaAplication.getContext(), getString(R.string.no_internet_connection_available_text), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves credentials together with the authentication response and reports a finished sign in,
     * not a sign up, to the host.
     */
    @Override
    public void onSocialLoginSuccess(AuthenticationResponse authenticationResponse) {
        stopProgressDialog();
        CommonUtils.saveUserCredentials(emailEditText.getText().toString(), true, authenticationResponse);
        if (baseFragmentStatusListener != null) {
            baseFragmentStatusListener.isProcessSuccessful(ProcessType.SIGN_IN, true, false, null, null);
        }
    }

    /**
     * When the flag is false, the account already exists from onSignUpSuccess, so a failed
     * follow-up sign in is still reported as a finished sign up with the success toast.
     */
    @Override
    public void onSocialLoginError(DraviviaException exception) {
        stopProgressDialog();
        if (!checkAccountAvailabilityForSocialSignUp) {
            Toast.makeText(DraviviaAplication.getContext(),
                    R.string.sign_up_successfully_notification, Toast.LENGTH_LONG).show();
            if (baseFragmentStatusListener != null) {
                baseFragmentStatusListener.isProcessSuccessful(ProcessType.SIGN_UP, true, false, null, null);
            }
        }
        checkAccountAvailabilityForSocialSignUp = false;
    }

    /**
     * Shows the verification sheet for the entered email and digits-only phone. The sheet drives
     * this fragment's progress dialog through the callbacks, and a successful verification saves
     * credentials and reports the sign up with the trimmed email and password.
     */
    private void showAccountVerificationDialog() {
        AccountVerificationBottomSheetFragment smsVerificationBottomSheetFragment = new AccountVerificationBottomSheetFragment();
        smsVerificationBottomSheetFragment.setData(emailEditText.getText().toString(), getPhoneNumber(), new AccountVerificationBottomSheetFragment.OnAccountVerificationActionListener() {
            @Override
            public void showProgress() {
                showProgressDialog();
            }

            @Override
            public void hideProgress() {
                stopProgressDialog();
            }

            @Override
            public void onVerifySuccess() {
                CommonUtils.saveUserCredentials(emailEditText.getText().toString(), false, null);
                if (baseFragmentStatusListener != null) {
                    baseFragmentStatusListener
                            .isProcessSuccessful(ProcessType.SIGN_UP, true,
                                    false, emailEditText.getText().toString().trim(), passwordEditText.getText().toString().trim());
                }
            }
        });
        if (getActivity() != null) {
            smsVerificationBottomSheetFragment.show(getActivity().getSupportFragmentManager(), "SmsVerificationBottomSheetFragment");
        }
    }

    /**
     * Gets the customProgressDialog.
     */
    private void showProgressDialog() {
        showCustomProgressDialog(getString(R.string.prog_title_signup));
    }

    /**
     * Dismiss the customProgressDialog.
     */
    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    /**
     * To check the validity of sing up data.
     *
     * @return TRUE is sing in data is valid, FALSE otherwise.
     */
    private boolean isSignInDataValid() {

        // Runs every rule in turn without stopping at the first failure, so all failing fields
        // show their errors at once. isRequiredFieldsFilledInOrder follows the latest check and
        // gates the popups for DOB, favorite location and business account.
        boolean isDataValid = true;

        // A required first name must be non-blank; a null field is skipped.
        if (draviviaAplication.getBrand().isFirstNameRequired()) {
            if (null != firstNameEditText) {
                if (firstNameEditText.getText() == null || Validator
                        .isEmpty(firstNameEditText.getText().toString().trim())) {
                    firstNameEditText.setError(getString(R.string.first_name_empty_error));
                    isDataValid = false;
                    isRequiredFieldsFilledInOrder = false;
                } else {
                    firstNameEditText.setError(null);
                    isRequiredFieldsFilledInOrder = true;
                }
            }
        }
        if (draviviaAplication.getBrand().isLastNameRequired()) {
            if (null != lastNameEditText) {
                if (lastNameEditText.getText() == null || Validator
                        .isEmpty(lastNameEditText.getText().toString().trim())) {
                    lastNameEditText.setError(getString(R.string.last_name_empty_error));
                    isDataValid = false;
                    isRequiredFieldsFilledInOrder = false;
                } else {
                    lastNameEditText.setError(null);
                    isRequiredFieldsFilledInOrder = true;
                }
            }
        }

        // Gender passes when it is not enabled, not required, or getSelectedGender recognizes the
        // text; the error is cleared only when gender is both enabled and required.
        if (!draviviaAplication.getBrand().isGenderEnabled() || !draviviaAplication.getBrand()
                .isGenderRequired()
                || getSelectedGender() != null) {
            if (draviviaAplication.getBrand().isGenderEnabled() && draviviaAplication
                    .getBrand().isGenderRequired()) {
                genderEditText.setError(null);
                isRequiredFieldsFilledInOrder = true;
            }
        } else {
            genderEditText.setError(getString(R.string.gender_name_empty_error));
            isDataValid = false;
        }

        // Order mode checks both names again, whatever the brand's required flags say, and a
        // required phone must have 10 digits and must not be blank.
        if (fragmentMode == FragmentMode.ORDER_AUTHENTICATION) {
            if (firstNameEditText.getText() != null && firstNameEditText.getText()
                    .toString()
                    .trim().length() > 0) {
                firstNameEditText.setError(null);
                isRequiredFieldsFilledInOrder = true;
            } else {
                firstNameEditText.setError(getString(R.string.first_name_empty_error));
                isDataValid = false;
                isRequiredFieldsFilledInOrder = false;
            }
            if (lastNameEditText.getText() != null && lastNameEditText.getText()
                    .toString()
                    .trim().length() > 0) {
                lastNameEditText.setError(null);
                isRequiredFieldsFilledInOrder = true;
            } else {
                lastNameEditText.setError(getString(R.string.last_name_empty_error));
                isDataValid = false;
                isRequiredFieldsFilledInOrder = false;
            }
            if (draviviaAplication.getBrand().isPhoneNumberRequired()) {
                if (phoneNumberMaskedEditText != null && phoneNumberMaskedEditText
                        .getText() != null && (phoneNumberMaskedEditText.getText().toString().equals
                        ("") || getPhoneNumbersCount() < 10 || getPhoneNumber().equalsIgnoreCase(" "))) {
                    phoneNumberMaskedEditText
                            .setError(getString(R.string.phone_number_invalid_error));
                    isDataValid = false;
                    isRequiredFieldsFilledInOrder = false;
                }
            }
        }

        //Validate the email id
        if (emailEditText.getText() == null || emailEditText.getText().toString().trim().equals("")) {
            emailEditText.setError(getString(R.string.email_empty_error));
            isDataValid = false;
            isRequiredFieldsFilledInOrder = false;
        } else if (!Validator
                .isValidEmailWithPlusSignNotAllowed(emailEditText.getText().toString().trim())) {
            emailEditText.setError(getString(R.string.email_invalid_error));
            isDataValid = false;
            isRequiredFieldsFilledInOrder = false;
        } else if (null != firstNameEditText) {
            emailEditText.setError(null);
            isRequiredFieldsFilledInOrder = true;
        }
        // Password rules apply only without social data; with social data the fields are hidden
        // and skipped.
        if (socialSignUpData == null) {
            if (passwordEditText.getText() == null || !Validator
                    .isValidPassword(passwordEditText.getText().toString())) {
                passwordEditText.setError(getString(R.string.password_invalid_error));
                isDataValid = false;
                isRequiredFieldsFilledInOrder = false;
            } else if (null != firstNameEditText) {
                passwordEditText.setError(null);
                isRequiredFieldsFilledInOrder = true;
            }
            if (confirmPasswordEditText.getText() == null || (!Validator
                    .isValidPassword(confirmPasswordEditText.getText().toString())
                    || !passwordEditText.getText().toString()
                    .equals(confirmPasswordEditText.getText().toString()))) {
                confirmPasswordEditText.setError(getString(R.string.password_mismatch_error));
                isDataValid = false;
                isRequiredFieldsFilledInOrder = false;
            } else if (null != firstNameEditText) {
                confirmPasswordEditText.setError(null);
                isRequiredFieldsFilledInOrder = true;
            }
        }

        // With all earlier fields valid and the required date empty, isRequiredFieldsFilledInOrder
        // is true from the confirm-password check, so the popup appears once.
        // isValidationErrorPopUpVisible then suppresses the location and business account popups
        // for this attempt.
        if (isDateOfBirthEnabled() && isDateOfBirthRequired()) {
            if (dobEditText != null && (dobEditText.getText() == null || Validator
                    .isEmpty(dobEditText.getText().toString().trim()))) {
                if (!isValidationErrorPopUpVisible && isRequiredFieldsFilledInOrder) {
                    CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(),
                            customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType
                                    .CUSTOM_ERROR, getResources().getString(R.string
                                    .date_of_birth_required_error));
                    isValidationErrorPopUpVisible = true;
                    isRequiredFieldsFilledInOrder = false;
                }
                dobEditText.setError(getResources().getString(R.string.date_of_birth_required_error));
                isDataValid = false;
            } else if (dobEditText != null && null != firstNameEditText) {
                dobEditText.setError(null);
                isRequiredFieldsFilledInOrder = true;
            }
        }

        // The month field's error is always cleared; an empty month never blocks sign up.
        if (dobMonthEditText != null && firstNameEditText != null) {
            dobMonthEditText.setError(null);
        }

        // A required, empty favorite location fails with a field error, plus a popup under the
        // same gate as the date.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isFavoriteLocationEnabled()) {
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                    .isFavoriteLocationRequired()) {
                if (favoriteLocationEditText != null && (favoriteLocationEditText.getText() == null
                        || Validator
                        .isEmpty(favoriteLocationEditText.getText().toString().trim()))) {
                    if (!isValidationErrorPopUpVisible && isRequiredFieldsFilledInOrder) {
                        CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(),
                                customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType
                                        .CUSTOM_ERROR, getResources().getString(R.string
                                        .favorite_location_required_error));
                        isValidationErrorPopUpVisible = true;
                        isRequiredFieldsFilledInOrder = false;
                    }
                    favoriteLocationEditText.setError(
                            getString(R.string.favorite_location_required_error));
                    isDataValid = false;
                } else if (favoriteLocationEditText != null) {
                    favoriteLocationEditText.setError(null);
                    isRequiredFieldsFilledInOrder = true;
                }
            }
        }

        // A business account choice is mandatory whenever the flag is on; editTextBusinessAccount
        // is non-null then, since onCreateView assigns it under the same flag.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isBusinessAccountRequired()) {
            if (editTextBusinessAccount.getText() == null || Validator
                    .isEmpty(editTextBusinessAccount.getText().toString().trim())) {
                if (!isValidationErrorPopUpVisible && isRequiredFieldsFilledInOrder) {
                    CommonUtils.displayAlertDialog(requireActivity().getSupportFragmentManager(),
                            customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType
                                    .CUSTOM_ERROR, getResources().getString(R.string
                                    .please_select_your_account_type));
                    isValidationErrorPopUpVisible = true;
                    isRequiredFieldsFilledInOrder = false;
                }
                editTextBusinessAccount.setError(getString(R.string.please_select_your_account_type));
                isDataValid = false;
            } else {
                editTextBusinessAccount.setError(null);
                isRequiredFieldsFilledInOrder = true;
            }
        }

        // These two phone rules match phoneNumberValid but also set the field error; neither
        // changes isRequiredFieldsFilledInOrder.
        if (phoneNumberMaskedEditText != null && !draviviaAplication.getBrand().isPhoneNumberRequired() && (phoneNumberMaskedEditText
                .getText() == null || getPhoneNumbersCount() < 10) && !getPhoneNumber().equalsIgnoreCase(" ")) {
            phoneNumberMaskedEditText.setError(getString(R.string.phone_number_invalid_error));
            isDataValid = false;
        }
        if (phoneNumberMaskedEditText != null && draviviaAplication.getBrand().isPhoneNumberRequired() && (phoneNumberMaskedEditText
                .getText() == null || getPhoneNumbersCount() < 10)) {
            phoneNumberMaskedEditText.setError(getString(R.string.phone_number_invalid_error));
            isDataValid = false;
        }

        // A non-blank first name has its error cleared here, whichever earlier rule set it.
        if (firstNameEditText != null && firstNameEditText.getText() != null
                && !Validator.isEmpty(firstNameEditText.getText().toString().trim())) {
            firstNameEditText.setError(null);
        }

        // The agreement boxes must be ticked whenever their rows are shown; the error text is the
        // same for both.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .isAccountAgreementEnabled()) {
            if (!accountAgreementCheckBox.isChecked()) {
                accountAgreementCheckBox
                        .setError(getString(R.string.account_agreement_not_accept_error));
                isDataValid = false;
            }
        }

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .getAdditionalAgreement() != null) {
            if (!additionalAgreementCheckBox.isChecked()) {
                additionalAgreementCheckBox
                        .setError(getString(R.string.account_agreement_not_accept_error));
                isDataValid = false;
            }
        }

         // Only presence is checked here; whether the code is accepted is decided by
         // verifyAccessCode after validation passes.
         if (draviviaAplication.getBrand().isSignUpAccessCodeRequired()) {
            if (null != accessCodeEditText) {
                if (accessCodeEditText.getText() == null || Validator
                        .isEmpty(accessCodeEditText.getText().toString().trim())) {
                    accessCodeEditText.setError(getString(R.string.access_code_empty_error));
                    isDataValid = false;
                } else {
                    accessCodeEditText.setError(null);
                }
            }
        }

        // Postal code has three tiers: blank passes unless mandatory, text failing isValidZipCode
        // with the maximum length from the integer resource gets the validation error, and text
        // failing isValidPostalCode gets the invalid error.
        if (draviviaAplication.getBrand().isPostalCodeVisible()) {
            if (null != postalCodeEditText) {
                if (postalCodeEditText.getText() == null || Validator.isEmpty(postalCodeEditText.
                        getText().toString().trim())) {
                    if(!draviviaAplication.getBrand().isPostalCodeMandatory()) {
                      postalCodeEditText.setError(null);
                    }else{
                       postalCodeEditText.setError(getString(R.string.postal_code_empty_error));
                       isDataValid = false;
                    }
                } else if(!Validator.isValidZipCode(postalCodeEditText.getText().toString().trim(), getResources().getInteger(R.integer.max_length_for_zip_code))){
                    postalCodeEditText.setError(getString(R.string.postal_code_validation_error));
                    isDataValid = false;
                }else{
                     if(Validator.isValidPostalCode(postalCodeEditText.getText().toString().trim())){
                         postalCodeEditText.setError(null);
                     }else{
                         postalCodeEditText.setError(getString(R.string.postal_code_invalid_error));
                         isDataValid = false;
                     }
                }
            }
        }

        // Any failure scrolls the form to its bottom.
        if(!isDataValid)
        {
            parentLayout.scrollTo(0, parentLayout.getBottom());
        }

        return isDataValid;
    }

    /**
     * Returns the stored date only while the field shows a date, so an empty field or the not-say
     * text yields null and no date is sent.
     */
    private String getDOBSelected() {

        if (!dateOfBirth.equalsIgnoreCase("") && !dobEditText.getText().toString().trim().isEmpty()
                && !dobEditText.getText().toString().trim()
                .equalsIgnoreCase(getString(R.string.dob_optional_selection_i_d_rather_not_say_text))) {
            return dateOfBirth;
        }
        return null;
    }

    /**
     * Single-choice list with nothing preselected. The rather-not-say entry sets the flag; every
     * choice is shown in the field, which fires the watcher and rechecks the button.
     */
    private void openGenderSelectionDialog() {
        final String[] genderArrays = getResources()
                .getStringArray(R.array.optional_gender_selection);

        final ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, genderArrays);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(
                R.string.sign_up_optional_gender_dialog_title)
                .setSingleChoiceItems(arrayAdapter, -1,
                        (dialog, which) -> {
                            if (genderArrays[which]
                                    .equalsIgnoreCase(getString(R.string.gender_optional_selection_i_d_rather_not_say_text))) {
                                isIdRatherNotSaySelectedForGender = true;
                            }
                            genderEditText.setText(genderArrays[which]);
                            dialog.cancel();
                        });
        builder.create().show();
    }

    /**
     * Maps the shown text, trimmed and ignoring case, to "FEMALE", "MALE" or "I'D RATHER NOT SAY"
     * by comparing with the string resources; any other text, empty included, gives null.
     */
    private String getSelectedGender() {

        if (null != genderEditText) {

            if (genderEditText.getText().toString().trim().equalsIgnoreCase(getActivity()
                    .getResources().getString(R.string.optional_gender_selection_female_text))) {
                return "FEMALE";
            } else if (genderEditText.getText().toString().trim()
                    .equalsIgnoreCase(getActivity().getResources()
                            .getString(R.string.optional_gender_selection_male_text))) {
                return "MALE";
            } else if (genderEditText.getText().toString().trim()
                    .equalsIgnoreCase(getActivity().getResources()
                            .getString(R.string.gender_optional_selection_i_d_rather_not_say_text))) {
                return "I'D RATHER NOT SAY";
            }

        }
        return null;
    }

    /**
     * Every activity started for a result, including the terms screen, also gets the upward screen
     * transition.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(getActivity());
    }

    /**
     * Writes the static birthMonth and dobMonthEditText through the class name, so the choice
     * lands in whatever the static fields hold when the tap happens.
     */
    public void MonthPickerDialog() {

        final String[] months = getResources()
                .getStringArray(R.array.month_selection);
        final ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, months);
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(getActivity()).setTitle(
                R.string.birth_month_dialog_title)
                .setSingleChoiceItems(arrayAdapter, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                SignUpFragment.birthMonth = months[which].toUpperCase();

                                SignUpFragment.dobMonthEditText.setText(months[which]);
                                SignUpFragment.dobMonthEditText.setError(null);
                                dialog.cancel();
                            }
                        });
        materialAlertDialogBuilder.create().show();
    }

    /**
     * Stores the upper-cased choice in the static field and shows the original text in this
     * instance's field, clearing its error.
     */
    public void LocationPickerDialog() {

        final String[] locations = getResources()
                .getStringArray(R.array.location_selection);
        final ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, locations);
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(getActivity()).setTitle(
                R.string.favorite_location_dialog_title)
                .setSingleChoiceItems(arrayAdapter, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                SignUpFragment.favoriteLocation = locations[which].toUpperCase();

                                SignUpFragment.this.favoriteLocationEditText.setText(locations[which]);
                                SignUpFragment.this.favoriteLocationEditText.setError(null);
                                dialog.cancel();
                            }
                        });
        materialAlertDialogBuilder.create().show();
    }

    /**
     * Shows the business account options with nothing preselected; the chosen text is stored as-is
     * and later compared with the true-value string in getExtendedAttributes.
     */
    public void openBusinessAccountDialog() {
        final String[] styles = getResources().getStringArray(R.array.business_account_values);

        final ArrayAdapter arrayAdapter = new ArrayAdapter<String>(requireActivity(),
                android.R.layout.simple_spinner_dropdown_item, styles);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity()).setSingleChoiceItems(arrayAdapter, -1,
                (dialog, which) -> {
                    editTextBusinessAccount
                            .setText(styles[which]);
                    editTextBusinessAccount.setError(null);
                    dialog.cancel();
                }
        );

        builder.create().show();
    }

    /**
     * Starts reCAPTCHA only when the config is present and active, has a non-empty key and enables
     * it for account creation; the completion callback is empty.
     */
    private void initRecaptcha(){
        Recaptcha captcha = AppConfigs.getRecaptcha();
        if(captcha != null && captcha.getIsActive() && captcha.getKeyId() != null
                && !captcha.getKeyId().isEmpty() && captcha.getEnableFor() != null && captcha.getEnableFor().isCreateAccount()){
            CaptchaManager.getInstance().initCaptcha(getActivity().getApplication(), captcha.getKeyId(), isInitialized -> {
            });
        }
    }

    /**
     * Sets a focus listener that records the password field's focus and re-checks the pattern
     * message when focus leaves.
     */
    public void passwordEditTextFocusableChecker() {
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (!b) {
                    SignUpFragment.this.isPasswordEditTextHasFocus = false;
                    SignUpFragment.this.passwordPatternStateChecker();
                } else {
                    SignUpFragment.this.isPasswordEditTextHasFocus = true;
                }
            }
        });
    }

    /**
     * Without focus, the message shows exactly when the password passes isValidPassword but fails
     * the pattern. With focus it is only hidden, once both rules pass, so the message never
     * appears mid-typing.
     */
    public void passwordPatternStateChecker() {
        if (!isPasswordEditTextHasFocus) {
            if (Validator.isValidPassword(passwordEditText.getText().toString())
                    && !Validator.isValidPasswordPattern(passwordEditText.getText().toString())) {
                signUpPasswordPatternValidationErrorMessage.setVisibility(View.VISIBLE);
            } else {
                signUpPasswordPatternValidationErrorMessage.setVisibility(View.GONE);
            }
        } else {
            if (Validator.isValidPassword(passwordEditText.getText().toString())
                    && Validator.isValidPasswordPattern(passwordEditText.getText().toString())
                    && signUpPasswordPatternValidationErrorMessage.getVisibility() == View.VISIBLE) {
                signUpPasswordPatternValidationErrorMessage.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Re-checks the pattern message on each text change, both during the change and after it is
     * applied.
     */
    public void onPasswordTextChanged() {
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordPatternStateChecker();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordPatternStateChecker();
            }
        });
    }

    private static String formatDate(int year, int month, int day) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MM-dd-yyyy",
                Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        calendar.set(year, month, day);
        return dateFormatter.format(calendar.getTime());
    }

    /**
     * Counts digits only; "(555) 123-4567" gives 10, the minimum the phone rules accept.
     */
    private int getPhoneNumbersCount() {
        String phoneNumber = phoneNumberMaskedEditText.getText().toString();
        phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
        return phoneNumber.length();
    }

    /**
     * Must be called before onCreateView for the prefill and the social paths in onClick and
     * signUp to apply; null keeps the normal flow.
     */
    public void setSocialSignInData(
            SocialSignInData socialSignUpData) {
        this.socialSignUpData = socialSignUpData;
    }

    /**
     * Stores the masked text in formattedPhoneNo and returns its digits; "(555) 123-4567" returns
     * "5551234567", and a field with no digits returns a single space, which the validators treat
     * as blank.
     */
    private String getPhoneNumber(){
        formattedPhoneNo = phoneNumberMaskedEditText.getText().toString();
        String phoneNumber = formattedPhoneNo.replaceAll("[^0-9]", "");
        phoneNumber = phoneNumber.matches("") ? " " : phoneNumber;
        return phoneNumber;
    }

    /**
     * Rebuilds the terms spans on each resume, after onActivityResult has reset the caption to
     * plain HTML.
     */
    @Override
    public void onResume() {
        super.onResume();
        setUpClickableSpans();
    }

    /**
     * Attaches accessibility delegates that replace each field's spoken text with a resource
     * string chosen by whether the field has text and whether it is required. For example, a
     * required gender field showing "Male" reports the mandatory-input string formatted with
     * "Male".
     */
    private void InitializeAccessibility() {

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isGenderEnabled()) {
            if (genderEditText != null) {
                genderEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host,
                                                                  AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        if (genderEditText.getText() != null && genderEditText.getText().length() != 0) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isGenderRequired()) {
                                info.setText(getString(R.string.accessbility_settings_gender_mandatory_input_text_field, genderEditText.getText().toString()));
                            } else {
                                info.setText(getString(R.string.accessbility_settings_gender_input_text_field, genderEditText.getText().toString()));
                            }
                        } else {
                            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isGenderRequired()) {
                                info.setText(getString(R.string.accessbility_settings_gender_mandatory_text_field));
                            } else {
                                info.setText(getString(R.string.accessbility_settings_gender_text_field));
                            }
                        }
                    }
                });
            }
        }

        if (isDateOfBirthEnabled()) {
            if (dobEditText != null) {
                dobEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host,
                                                                  AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        if (dobEditText.getText() != null && dobEditText.getText().length() != 0) {
                            if (isDateOfBirthRequired()) {
                                info.setText(getString(R.string.accessbility_settings_dob_mandatory_input_text_field, dobEditText.getText().toString()));
                            } else {
                                info.setText(getString(R.string.accessbility_settings_dob_input_text_field, dobEditText.getText().toString()));
                            }
                        } else {
                            if (isDateOfBirthRequired()) {
                                info.setText(getString(R.string.accessbility_settings_dob_mandatory_text_field));
                            } else {
                                info.setText(getString(R.string.accessbility_settings_dob_text_field));
                            }
                        }
                    }
                });
            }
        }

        // Reads the disable option again so the allergy and dietary delegates are only attached
        // when that section was built.
        alleDietUtil = new AllergiesDietaryUtil(getContext());
        isDisableSignupPreferences = alleDietUtil.isDisableOption();

        if (!isDisableSignupPreferences) {
            if (editAllergies != null) {
                editAllergies.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host,
                                                                  AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        if (editAllergies.getText() != null && editAllergies.getText().length() != 0) {
                            info.setText(getString(R.string.accessbility_settings_allergies_input_text_field, editAllergies.getText().toString()));
                        } else {
                            info.setText(getString(R.string.accessbility_settings_allergies_text_field));
                        }
                    }
                });
            }
            if (editDietary != null) {
                editDietary.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host,
                                                                  AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        if (editDietary.getText() != null && editDietary.getText().length() != 0) {
                            info.setText(getString(R.string.accessbility_settings_dietary_input_text_field, editDietary.getText().toString()));
                        } else {
                            info.setText(getString(R.string.accessbility_settings_dietary_text_field));
                        }
                    }
                });
            }
        }

        if (draviviaAplication.getBrand().isFavoriteLocationEnabled()) {
            if (null != favoriteLocationEditText) {
                favoriteLocationEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host,
                                                                  AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        if (favoriteLocationEditText.getText() != null && favoriteLocationEditText.getText().length() != 0) {
                            if (draviviaAplication.getBrand().isFavoriteLocationRequired()) {
                                info.setText(getString(R.string.accessbility_signup_favorite_location_mandatory_input_text_field, favoriteLocationEditText.getText().toString()));
                            } else {
                                info.setText(getString(R.string.accessbility_signup_favorite_location_input_text_field, favoriteLocationEditText.getText().toString()));
                            }
                        } else {
                            if (draviviaAplication.getBrand().isFavoriteLocationRequired()) {
                                info.setText(getString(R.string.accessbility_signup_favorite_location_mandatory_text_field));
                            } else {
                                info.setText(getString(R.string.accessbility_signup_favorite_location_text_field));
                            }
                        }
                    }
                });
            }
        }
        if (null != editTextBusinessAccount) {
            editTextBusinessAccount.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                                                              AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (editTextBusinessAccount.getText() != null && editTextBusinessAccount.getText().length() != 0) {
                        if (draviviaAplication.getBrand().isBusinessAccountRequired()) {
                            info.setText(getString(R.string.accessbility_signup_business_account_mandatory_input_text_field, editTextBusinessAccount.getText().toString()));
                        } else {
                            info.setText(getString(R.string.accessbility_signup_business_account_input_text_field, editTextBusinessAccount.getText().toString()));
                        }
                    } else {
                        if (draviviaAplication.getBrand().isBusinessAccountRequired()) {
                            info.setText(getString(R.string.accessbility_signup_business_account_mandatory_text_field));
                        } else {
                            info.setText(getString(R.string.accessbility_signup_business_account_text_field));
                        }
                    }
                }
            });
        }
        if (dobMonthEditText != null && draviviaAplication.getBrand().isSelectBirthMonthEnabled()) {
            dobMonthEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                                                              AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (dobMonthEditText.getText() != null && dobMonthEditText.getText().length() != 0) {
                        info.setText(getString(R.string.accessbility_signup_birth_month_input_text_field, dobMonthEditText.getText().toString()));
                    } else {
                        info.setText(getString(R.string.accessbility_signup_birth_month_text_field));
                    }
                }
            });
        }

        if (firstNameEditText != null) {

            firstNameEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (firstNameEditText.getText() != null && firstNameEditText.getText().length() != 0) {
                        if (draviviaAplication.getBrand().isFirstNameRequired()) {
                            info.setText(getString(R.string.accessbility_settings_first_name_mandatory_input_text_field, firstNameEditText.getText().toString()));
                        } else {
                            info.setText(getString(R.string.accessbility_settings_first_name_input_text_field, firstNameEditText.getText().toString()));
                        }
                    } else {
                        if (draviviaAplication.getBrand().isFirstNameRequired()) {
                            info.setText(getString(R.string.accessbility_settings_first_name_mandatory_text_field));
                        } else {
                            info.setText(getString(R.string.accessbility_settings_first_name_text_field));
                        }
                    }
                }
            });
        }
        if (lastNameEditText != null) {
            lastNameEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (lastNameEditText.getText() != null && lastNameEditText.getText().length() != 0) {
                        if (draviviaAplication.getBrand().isLastNameRequired()) {
                            info.setText(getString(R.string.accessbility_settings_last_name_mandatory_input_text_field, lastNameEditText.getText().toString()));
                        } else {
                            info.setText(getString(R.string.accessbility_settings_last_name_input_text_field, lastNameEditText.getText().toString()));
                        }
                    } else {
                        if (draviviaAplication.getBrand().isLastNameRequired()) {
                            info.setText(getString(R.string.accessbility_settings_last_name_mandatory_text_field));
                        } else {
                            info.setText(getString(R.string.accessbility_settings_last_name_text_field));
                        }
                    }
                }
            });

        }
        if (phoneNumberMaskedEditText != null) {
            phoneNumberMaskedEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (phoneNumberMaskedEditText.getText() != null && phoneNumberMaskedEditText.getText().length() != 0) {
                        if (draviviaAplication.getBrand().isPhoneNumberRequired()) {
                            info.setText(getString(R.string.accessbility_settings_phone_number_mandatory_input_text_field, phoneNumberMaskedEditText.getText().toString()));
                        } else {
                            info.setText(getString(R.string.accessbility_settings_phone_number_input_text_field, phoneNumberMaskedEditText.getText().toString()));
                        }
                    } else {
                        if (draviviaAplication.getBrand().isPhoneNumberRequired()) {
                            info.setText(getString(R.string.accessbility_settings_phone_number_mandatory_text_field));
                        } else {
                            info.setText(getString(R.string.accessbility_settings_phone_number_text_field));
                        }
                    }
                }
            });
        }
        if (emailEditText != null) {
            emailEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (emailEditText.getText() != null && emailEditText.getText().length() != 0) {
                        info.setText(getString(R.string.accessbility_settings_email_mandatory_input_text_field, emailEditText.getText().toString()));
                    } else {
                        info.setText(getString(R.string.accessbility_settings_email_mandatory_text_field));
                    }
                }
            });
        }

        if (referralCodeEditText != null) {

            referralCodeEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (referralCodeEditText.getText() != null && referralCodeEditText.getText().length() != 0) {
                        info.setText(getString(R.string.accessbility_signup_referral_code_input_text_field, referralCodeEditText.getText().toString()));
                    } else {
                        info.setText(getString(R.string.accessbility_signup_referral_code_text_field));
                    }
                }
            });

        }
        if (referralCodeEditText != null) {

            referralCodeEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (referralCodeEditText.getText() != null && referralCodeEditText.getText().length() != 0) {
                        info.setText(getString(R.string.accessbility_signup_referral_code_input_text_field, referralCodeEditText.getText().toString()));
                    } else {
                        info.setText(getString(R.string.accessbility_signup_referral_code_text_field));
                    }
                }
            });

        }
        if (passwordEditText != null) {

            passwordEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // Both password delegates mark the node as not a password and report fixed
                    // strings that never include the typed text, only whether the field is empty.
                    info.setPassword(false);
                    if (passwordEditText.getText() != null && passwordEditText.getText().length() != 0) {
                        info.setText(getString(R.string.accessbility_signup_password_input_text_field));
                    } else {
                        info.setText(getString(R.string.accessbility_signup_password_text_field));
                    }
                }
            });

        }
        if (confirmPasswordEditText != null) {
            confirmPasswordEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host,
                                                              AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setPassword(false);
                    if (confirmPasswordEditText.getText() != null && confirmPasswordEditText.getText().length() != 0) {
                        info.setText(getString(R.string.accessbility_signup_confirm_password_input_text_field));
                    } else {
                        info.setText(getString(R.string.accessbility_signup_confirm_password_text_field));
                    }
                }
            });
        }

        if (draviviaAplication.getBrand().isPostalCodeVisible()) {

            if (postalCodeEditText != null) {
                postalCodeEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host,
                                                                  AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        if (postalCodeEditText.getText() != null && postalCodeEditText.getText().length() != 0) {
                            info.setText(getString(R.string.accessbility_signup_postal_code_input_text_field, postalCodeEditText.getText().toString()));
                        } else {
                            info.setText(getString(R.string.accessbility_signup_postal_code_text_field));
                        }
                    }
                });
            }
        }

        if (draviviaAplication.getBrand().isSignUpAccessCodeRequired()) {

            if (accessCodeEditText != null) {
                accessCodeEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host,
                                                                  AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        if (accessCodeEditText.getText() != null && accessCodeEditText.getText().length() != 0) {
                            info.setText(getString(R.string.accessbility_signup_access_code_input_text_field, accessCodeEditText.getText().toString()));
                        } else {
                            info.setText(getString(R.string.accessbility_signup_access_code_text_field));
                        }
                    }
                });
            }
        }
    }
}
