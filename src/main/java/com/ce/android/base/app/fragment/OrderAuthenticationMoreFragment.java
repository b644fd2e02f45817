/*
 * Collects and confirms the signed-in user's first name, last name and phone number before an
 * order goes on to payment. On creation it fetches the account from the user management service,
 * binding to that service first if needed, and fills the three fields from the result. If the
 * account already holds all three values and they pass validation, it skips the form and continues
 * at once; otherwise it reveals the input container. Pressing Done validates the fields and sends
 * an update only when a value differs from the fetched account. The flow then fetches a gift card
 * when the app config enables gift cards, and ends in proceedWithDone, which stores a Customer on
 * the order manager and notifies the listener. Two error flags record which request failed, so a
 * dialog retry or a late service bind reruns the right one.
 */
package com.ce.android.base.app.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.IntercomManager;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.masked_edit_text.MaskedTextInputEditText;
import com.ce.sdk.services.giftcard.GiftCardListener;
import com.ce.sdk.services.giftcard.GiftCardService;
import com.ce.sdk.services.user.UserManagementListener;
import com.ce.sdk.services.user.UserManagementService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.redmadrobot.inputmask.MaskedTextChangedListener;

import java.util.HashMap;

/**
 * Implements GiftCardListener so that gift card service results are delivered straight to this
 * fragment's onGiftCardSuccess and onGiftCardError.
 */
public class OrderAuthenticationMoreFragment extends BaseFragment implements GiftCardListener {

    public static final String ORDER_AUTH_MORE_INFO_FRG_TAG = "order_auth_more_info_frg_tag";
    /**
     * Receives the final done callback; when it is null, proceedWithDone only closes the progress
     * dialog.
     */
    private OrderAuthenticationMoreInfoListener orderAuthenticationMoreInfoListener = null;
    private Button doneButton;
    private static final String TAG = OrderAuthenticationMoreFragment.class.getSimpleName();
    private TextInputEditText firstNameEditText;
    private TextInputEditText lastNameEditText;
    private MaskedTextInputEditText phoneNumberMaskedEditText;
    /**
     * The last account fetched. It is set in setUserValues and read by isUpdated,
     * updateUserDetails and proceedWithDone for values this screen does not edit, such as email,
     * gender, date of birth and user id.
     */
    private UserDetailsResponse userDetailsResponse = null;
    /**
     * True while the last details fetch has not succeeded, including while the service is still
     * binding; the retry handler and onServiceConnected check it before isUpdateUserDetailsError.
     */
    private boolean isGetUserDetailsError = false;
    /**
     * True while the last details update has not succeeded; it is cleared only by
     * onUpdateUserDetailsSuccess.
     */
    private boolean isUpdateUserDetailsError = false;
    /**
     * Environment name handed to IntercomManager when the account is fetched successfully.
     */
    private String appEnv = null;
    /**
     * Screen height in pixels, also passed to the chat registration.
     */
    private int deviceHeight;

    /**
     * Set visible only when the fetched details are incomplete or fail validation, so that the
     * user can complete them.
     */
    private LinearLayout llContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceHeight = getResources().getDisplayMetrics().heightPixels;
        // Mode 0 is Context.MODE_PRIVATE; the app_environment key falls back to "Production" when
        // it is absent.
        SharedPreferences pref = getActivity().getSharedPreferences("myPreference", 0);
        appEnv = pref.getString("app_environment", "Production");
        if(appEnv==null){
            appEnv="Production";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View infoMoreView = inflater.inflate(R.layout.fragment_order_authentication_more_card, container, false);
        TextView descriptionText = (TextView) infoMoreView.findViewById(R.id.description_text);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), descriptionText, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setupSurface(infoMoreView,getActivity());
        llContainer = infoMoreView.findViewById(R.id.ll_container);
        doneButton = (Button) infoMoreView.findViewById(R.id.fragment_auth_more_info_done_button);
        CommonUtils.setTextViewStyle(getActivity(), doneButton, TextViewUtils.TextViewTypes.BUTTON);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "Done Button Clicked.");
                // isValidData runs all three field checks and shows their errors. An unchanged
                // form skips the network update and goes straight on to the gift card step.
                if (isValidData()) {
                    if (isUpdated()) {
                        updateUserDetails();
                    } else {
                        proceedToPaymentWithGiftCardIntegration();
                    }
                }
            }
        });

        firstNameEditText = (TextInputEditText) infoMoreView.findViewById(R.id.fragment_auth_more_info_first_name_edit_text);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), firstNameEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        TextInputLayout firstNameInputLayout = (TextInputLayout)infoMoreView.findViewById(R.id.firstNameLbl);
        CommonUtils.setTextInputLayoutStyle(getActivity().getApplicationContext(),firstNameInputLayout, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        lastNameEditText = (TextInputEditText) infoMoreView.findViewById(R.id.fragment_auth_more_info_last_name_edit_text);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), lastNameEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT);
        TextInputLayout lastNameInputLayout = (TextInputLayout)infoMoreView.findViewById(R.id.lastNameLbl);
        CommonUtils.setTextInputLayoutStyle(getActivity().getApplicationContext(),lastNameInputLayout, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        phoneNumberMaskedEditText = (MaskedTextInputEditText) infoMoreView.findViewById(R.id.fragment_auth_more_info_phone_number_masked_edit_text);
        CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), phoneNumberMaskedEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_MASKED_EDIT_TEXT);
        TextInputLayout phoneNumberLabelInputLayout = (TextInputLayout)infoMoreView.findViewById(R.id.phone_number_label);
        CommonUtils.setTextInputLayoutStyle(getActivity().getApplicationContext(),phoneNumberLabelInputLayout, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT);
        // Brings up the phone keypad for the masked field.
        phoneNumberMaskedEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        // Mask syntax from the input mask library: each [000] group takes digits. Typing
        // 5551234567 displays as "(555) 123-4567", and getPhoneNumber later strips this back to
        // "5551234567".
        final MaskedTextChangedListener phoneNumberListener=new MaskedTextChangedListener(
                "([000]) [000]-[0000]",
                true,
                phoneNumberMaskedEditText,
                null,
                (b, s, formattedValue, extractedValue) -> {
                });
        // The same mask listener is attached both as a text watcher and as a focus listener.
        phoneNumberMaskedEditText.addTextChangedListener(phoneNumberListener);
        phoneNumberMaskedEditText.setOnFocusChangeListener(phoneNumberListener);
        // Starts the account fetch; its result fills the fields through setUserValues in the
        // listener callback.
        getUserDetails();
        // One shared watcher re-runs checkSignInFieldsForEmptyValues on every edit in any of the
        // three fields, so the Done button state follows the input.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkSignInFieldsForEmptyValues();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        };

        firstNameEditText.addTextChangedListener(textWatcher);
        lastNameEditText.addTextChangedListener(textWatcher);
        phoneNumberMaskedEditText.addTextChangedListener(textWatcher);
        // Sets the initial button state; with all fields still empty, this dims and disables Done.
        checkSignInFieldsForEmptyValues();

        // Name errors appear only when focus leaves the field, not while the user is typing.
        firstNameEditText.setOnFocusChangeListener((view, hasFocus) -> {

            if(!hasFocus){
                if(isValidName(firstNameEditText)) {
                    firstNameEditText.setError(null);
                }else{
                    firstNameEditText.setError(getString(R.string.first_name_empty_error));
                }
            }
        });
        lastNameEditText.setOnFocusChangeListener((view, hasFocus) -> {

            if(!hasFocus){
                if(isValidName(lastNameEditText)) {
                    lastNameEditText.setError(null);
                }else{
                    lastNameEditText.setError(getString(R.string.last_name_empty_error));
                }
            }
        });

        // The first time the phone field gains focus, no error is shown, so an untouched field
        // stays quiet. On later focus gains an invalid number gets its error posted after 200 ms.
        // On focus loss the error is set or cleared immediately.
        phoneNumberMaskedEditText.setMaskedInputEditTextFocusChangeListener(hasFocus -> {

            if(hasFocus) {
                if (isPhoneNumberFirstTimeFocus) {
                    isPhoneNumberFirstTimeFocus = false;
                } else {
                    if(!isValidPhoneNumber()){
                        Handler handler = new Handler();
                        handler.postDelayed(() -> phoneNumberMaskedEditText.setError(getString(R.string.phone_number_invalid_error)), 200);
                    }else {
                        phoneNumberMaskedEditText.setError(null);
                    }
                }
            }else{
                if(!isValidPhoneNumber()){
                    phoneNumberMaskedEditText.setError(getString(R.string.phone_number_invalid_error));
                }else {
                    phoneNumberMaskedEditText.setError(null);
                }
            }

        });

        initializeAccessibility();

        return infoMoreView;
    }

    /**
     * Starts true and is cleared on the first phone focus gain; after that, each focus gain
     * re-validates the number.
     */
    private Boolean isPhoneNumberFirstTimeFocus = true;

    /**
     * Null text or whitespace-only text is invalid; for example, "  " trims to length 0. This
     * check does not set any error.
     */
    private boolean isValidName(TextInputEditText nameEditText){
        return !(nameEditText.getText() == null || nameEditText.getText().toString().trim().length() <= 0);
    }

    /**
     * Needs at least 10 digits once non-digits are removed. For example, "(555) 123-45" leaves 8
     * digits and fails, while "(555) 123-4567" leaves 10 and passes.
     */
    private boolean isValidPhoneNumber(){
        return !(getPhoneNumber() == null || getPhoneNumbersCount() < 10);
    }

    /**
     * A missing config, or a gift card section that is absent or inactive, goes straight to
     * proceedWithDone. An active gift card goes through getGiftCard, and each of its outcomes also
     * reaches proceedWithDone.
     */
    private void proceedToPaymentWithGiftCardIntegration() {
        AppConfigResponse configResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        if (configResponse != null) {
            if (configResponse.getGiftCard() != null && configResponse.getGiftCard().isIsActive()) {
                getGiftCard();
            } else {
                proceedWithDone();
            }
        } else {
            proceedWithDone();
        }
    }

    /**
     * Has three branches. With no connection, it shows a no-internet dialog. If the service is not
     * bound yet, it sets the error flag and binds, and onServiceConnected re-runs the update once
     * validation and the change check still pass. Otherwise it sends the request, and the result
     * arrives in userManagementListener.
     */
    private void updateUserDetails() {
        Log.v(TAG, "Updating User data.");
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            if (userManagementService != null) {
                // The listener is reattached before each request so that the callbacks reach this
                // fragment.
                userManagementService.setUserManagementListener(userManagementListener);
                try {
                    showProgressDialog(getString(R.string.prog_title_update_user_details));
                    UpdateUserDetailsRequest updateUserDetailsRequest = new UpdateUserDetailsRequest();
                    updateUserDetailsRequest.setFirstName(firstNameEditText.getText().toString());
                    updateUserDetailsRequest.setLastName(lastNameEditText.getText().toString());
                    // Only the digits are sent, for example "5551234567".
                    updateUserDetailsRequest.setPhoneNumber(getPhoneNumber());
                    // Gender, email and date of birth are copied from the fetched account so that
                    // the update carries them over unchanged; this requires a completed fetch
                    // first.
                    updateUserDetailsRequest.setGender(userDetailsResponse.getGender());
                    updateUserDetailsRequest.setEmail(userDetailsResponse.getEmail());
                    updateUserDetailsRequest.setDateOfBirth(userDetailsResponse.getDateOfBirth());
                    // Language and acquisition fields are fixed values for every update sent from
                    // this screen.
                    updateUserDetailsRequest.setBaseLanguagePrefrerence("EN");
                    updateUserDetailsRequest.setHowAcquired("THROUGH_AN_ANDROID");
                    // An empty map is sent as the extended attributes.
                    updateUserDetailsRequest.setExtendedAttributes(new HashMap<>());
                    userManagementService.updateUserAccountDetails(updateUserDetailsRequest);
                } catch (DraviviaException e) {
                    stopProgressDialog();
                    e.printStackTrace();
                    isUpdateUserDetailsError = true;
                    CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {
                // The flag marks the update as pending, so that the service-connected callback
                // knows to retry it.
                isUpdateUserDetailsError = true;
                Intent serviceIntent = new Intent(getActivity().getApplicationContext(), UserManagementService.class);
                getActivity().bindService(serviceIntent, userManagementServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            isUpdateUserDetailsError = true;
            // The flag stays set, so pressing retry on the no-internet dialog runs the update
            // again.
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Acts only on RETRY from dialogs that are not CUSTOM_ERROR, so server-described update errors
     * are shown without a retry. If both flags are set, the fetch is retried first, because no
     * update can be built without it. An update retry happens only if the fields still validate
     * and differ from the account.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (event, dialogType) -> {
        if(dialogType!=CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR && event==CustomAlertDialog.ButtonEvent.RETRY){
            if (isGetUserDetailsError) {
                getUserDetails();
            } else if (isUpdateUserDetailsError) {
                if (isValidData()) {
                    if (isUpdated()) {
                                updateUserDetails();
                            }
                        }
                    }

                }
    };

    private UserManagementService userManagementService;
    /**
     * Receives the fetch and update results for the requests that getUserDetails and
     * updateUserDetails send.
     */
    private UserManagementListener userManagementListener = new UserManagementListener() {
        @Override
        public void onGetUserDetailsSuccess(UserDetailsResponse userDetailsResponse) {
            isGetUserDetailsError = false;
            Log.v(TAG, "Received User Detail:" + userDetailsResponse);
            if (userDetailsResponse != null) {
                // Caches the account under "user_details_cache" in the application's simple cache
                // before filling the form.
                DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().put("user_details_cache", userDetailsResponse);
                setUserValues(userDetailsResponse);
                // Auto-continue path. An account with first "Ann", last "Lee" and phone
                // "5551234567" passes both checks, and the flow moves on to the gift card step
                // with the progress dialog still showing. If the account has phone "555", the form
                // is shown with a phone error from isValidData. A blank name shows the form
                // without errors, because isValidData is not called in that case.
                if (isUserDetailsAvailable(userDetailsResponse)) {
                    if (isValidData())
                        proceedToPaymentWithGiftCardIntegration();
                    else {
                        stopProgressDialog();
                        llContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    stopProgressDialog();
                    llContainer.setVisibility(View.VISIBLE);
                }
                // Chat registration runs only when the brand supplies chat data; the two analytics
                // sign-in events each depend on their own brand flag.
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getIntercomChatData() != null) {
                    IntercomManager.registerIntercomChat(appEnv, userDetailsResponse, DraviviaAplication.getDraviviaAplicationInstance().getBrand().getIntercomChatData(),deviceHeight);
                }

                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                    SegmentEvents.getInstance().callSignIn(getContext(),userDetailsResponse.getEmail());
                }
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                    HeapEvents.getInstance().callSignIn(userDetailsResponse.getEmail());
                }
            } else {
                // A null response closes the progress dialog and shows a generic error dialog.
                stopProgressDialog();
                CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }

        }

        @Override
        public void onGetUserDetailsError(DraviviaException exception) {
            isGetUserDetailsError = true;
            stopProgressDialog();
            // Auth failures, matched case-insensitively as "invalid_token" or "unauthorized", are
            // sent back through CommonUtils.goToBackOnAuthFailed instead of showing a dialog.
            if (exception != null && exception.getErrorDescription() != null && (exception.getErrorDescription().equalsIgnoreCase("invalid_token") || exception.getErrorDescription().equalsIgnoreCase("unauthorized"))) {
                CommonUtils.goToBackOnAuthFailed(getActivity(), getFragmentManager());
            } else {
                CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }

        @Override
        public void onUpdateUserDetailsSuccess(UpdateUserDetailsResponse updateUserDetailsResponse) {
            // Clears the update flag. A non-null response continues to the gift card step, and the
            // progress dialog is left open while that runs.
            isUpdateUserDetailsError = false;
            if (updateUserDetailsResponse != null) {
                proceedToPaymentWithGiftCardIntegration();
            } else {
                stopProgressDialog();
                CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }

        @Override
        public void onUpdateUserDetailsError(DraviviaException exception) {
            isUpdateUserDetailsError = true;
            stopProgressDialog();
            if (exception != null && exception.getErrorDescription() != null && (exception.getErrorDescription().equalsIgnoreCase("invalid_token") || exception.getErrorDescription().equalsIgnoreCase("unauthorized"))) {
                CommonUtils.goToBackOnAuthFailed(getActivity(), getFragmentManager());
            } else{
                // The server's error description is shown as a CUSTOM_ERROR dialog, which the
                // retry handler ignores. Without a description, a generic error dialog that can be
                // retried is shown instead.
                if(exception!=null && exception.getErrorDescription()!=null) {
                    CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription());
                }else {
                    CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            }
        }
    };

    /**
     * Bound lazily from getUserDetails or updateUserDetails. On connect it resumes whichever
     * request the flags mark as pending, checking the fetch before the update.
     */
    private ServiceConnection userManagementServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The service hands back a LocalBinder, and getService returns the service instance
            // used for all later calls.
            userManagementService = ((LocalBinder<UserManagementService>) service).getService();
            if (userManagementService != null) {
                userManagementService.setUserManagementListener(userManagementListener);
                if (isGetUserDetailsError) {
                    getUserDetails();
                } else if (isUpdateUserDetailsError) {
                    if (isValidData()) {
                        if (isUpdated()) {
                            updateUserDetails();
                        }
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the reference makes the next request bind again instead of calling a
            // disconnected service.
            userManagementService = null;
        }
    };

    private GiftCardService giftCardService;
    /**
     * Bound lazily from getGiftCard; once connected, it calls getGiftCard again, and this time the
     * fetch runs against the bound service.
     */
    private final ServiceConnection giftCardConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            giftCardService = ((LocalBinder<GiftCardService>) service).getService();
            if (giftCardService != null) {
                giftCardService.setGiftCardListener(OrderAuthenticationMoreFragment.this);
                getGiftCard();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            giftCardService = null;
        }
    };

    /**
     * No connection, or an exception from the service, leads straight to proceedWithDone, so gift
     * card problems never stop the order flow. An unbound service is bound first, and
     * giftCardConnection re-enters this method when the bind completes.
     */
    private void getGiftCard() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            if (giftCardService != null) {
                try {
                    giftCardService.setGiftCardListener(OrderAuthenticationMoreFragment.this);
                    // The result arrives in onGiftCardSuccess or onGiftCardError.
                    giftCardService.getMyGiftCard(null);
                } catch (DraviviaException e) {
                    Log.e(TAG, e.getErrorMessage());
                    proceedWithDone();
                }
            } else {
                getActivity().bindService(new Intent(getActivity(), GiftCardService.class), giftCardConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            Log.e(TAG, "No internet");
            proceedWithDone();
        }
    }

    @Override
    public void onGiftCardSuccess(GiftCardResponse giftCardResponse) {
        // Only a response that carries a card identifier becomes the order's default gift card;
        // the flow continues to proceedWithDone in both branches.
        if (giftCardResponse != null && giftCardResponse.getCardIdentifier() != null) {
            OrderManager.getOrderManagerInstance().setDefaultGiftCard(giftCardResponse);
            proceedWithDone();
        } else
            proceedWithDone();
    }

    @Override
    public void onGiftCardError(DraviviaException e) {
        // A gift card failure is not shown to the user; the flow simply continues.
        proceedWithDone();
    }

    /**
     * method to set orderAuthenticationMoreInfoListener
     *
     * @param orderAuthenticationMoreInfoListener
     */
    public void setOrderAuthenticationMoreInfoListener(OrderAuthenticationMoreInfoListener orderAuthenticationMoreInfoListener) {
        this.orderAuthenticationMoreInfoListener = orderAuthenticationMoreInfoListener;
    }

    /**
     * True only when first name, last name and phone are all non-null and non-blank after
     * trimming. For example, a last name of "   " makes it false.
     */
    private boolean isUserDetailsAvailable(UserDetailsResponse userDetailsResponse) {
        return !(userDetailsResponse == null || userDetailsResponse.getLastName() == null || userDetailsResponse.getLastName().trim().equalsIgnoreCase("") || userDetailsResponse.getFirstName() == null || userDetailsResponse.getFirstName().trim().equalsIgnoreCase("") || userDetailsResponse.getPhoneNumber() == null || userDetailsResponse.getPhoneNumber().trim().equalsIgnoreCase(""));

    }

    /**
     * Stores the account and fills the fields. An empty phone leaves the masked field's current
     * text untouched.
     */
    private void setUserValues(UserDetailsResponse userDetailsResponse) {
        if (userDetailsResponse != null) {
            this.userDetailsResponse = userDetailsResponse;
            firstNameEditText.setText(userDetailsResponse.getFirstName());
            lastNameEditText.setText(userDetailsResponse.getLastName());
            if (!CommonUtils.isStringEmpty(userDetailsResponse.getPhoneNumber()))
                phoneNumberMaskedEditText.setText(userDetailsResponse.getPhoneNumber());

            // When the brand does not allow name editing and the extended attribute EMPLOYEE
            // equals "TRUE", compared case-insensitively, both name fields are disabled and greyed
            // out.
            if (!DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFirstNameLastNameEditable() && userDetailsResponse.getExtendedAttributes() != null && "TRUE".equalsIgnoreCase(userDetailsResponse.getExtendedAttributes().get("EMPLOYEE"))) {
                firstNameEditText.setEnabled(false);
                lastNameEditText.setEnabled(false);
                firstNameEditText.setBackgroundResource(R.color.edit_text_disabled_color);
                lastNameEditText.setBackgroundResource(R.color.edit_text_disabled_color);
            }
        }
    }

    /**
     * Follows the same three branches as updateUserDetails. With no connection it shows a
     * no-internet dialog. With no service it flags and binds, and onServiceConnected calls this
     * method again. Otherwise it shows progress and requests the account.
     */
    private void getUserDetails() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            if (userManagementService != null) {
                userManagementService.setUserManagementListener(userManagementListener);
                try {
                    showProgressDialog(getString(R.string.prog_title_get_user_data));
                    userManagementService.getUserAccountDetails();
                } catch (DraviviaException e) {
                    stopProgressDialog();
                    // Keeps the flag set so that retry from the generic error dialog fetches
                    // again.
                    isGetUserDetailsError = true;
                    e.printStackTrace();
                    CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {
                isGetUserDetailsError = true;
                Intent serviceIntent = new Intent(getActivity().getApplicationContext(), UserManagementService.class);
                getActivity().bindService(serviceIntent, userManagementServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            isGetUserDetailsError = true;
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private void showProgressDialog(String title) {
        showCustomProgressDialog(title);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    /**
     * Counts the digits only; for example, "(555) 123-4567" gives 10.
     */
    private int getPhoneNumbersCount() {
        return phoneNumberMaskedEditText.getText().toString().replaceAll("[^0-9]", "").length();
    }

    /**
     * Returns the digits only, in the form sent to the server and stored on the Customer; an empty
     * field gives "".
     */
    private String getPhoneNumber() {
        return phoneNumberMaskedEditText.getText().toString().replaceAll("[^0-9]", "");

    }

    @Override
    public void onDestroy() {
        // Each connection is unbound in its own try block, so a failure on the first one does not
        // skip the second. Unbinding a connection that was never bound throws, and that exception
        // is caught and logged here.
        try {
            getActivity().unbindService(userManagementServiceConnection);
        } catch (Exception e) {
            Log.v(TAG, "Exception Occurred:" + e.getMessage());
            e.printStackTrace();
        }

        try {
            getActivity().unbindService(giftCardConnection);
        } catch (Exception e) {
            Log.v(TAG, "Exception Occurred:" + e.getMessage());
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * True when any field differs from the fetched account. Names are compared ignoring case, so
     * "ann" against "Ann" counts as unchanged. The phone has parentheses, hyphens and spaces
     * removed, so "(555) 123-4567" becomes "5551234567" and is compared with the stored value. A
     * stored value in another format, such as one with a leading "+1", counts as changed.
     */
    private boolean isUpdated() {
        return !firstNameEditText.getText().toString().equalsIgnoreCase(userDetailsResponse.getFirstName()) || !lastNameEditText.getText().toString().equalsIgnoreCase(userDetailsResponse.getLastName()) || !phoneNumberMaskedEditText.getText().toString().replace("(", "").replace(")", "").replace("-", "").replace(" ", "").equalsIgnoreCase(userDetailsResponse.getPhoneNumber());
    }

    /**
     * Returns true only when all three checks pass; each check also sets or clears the error on
     * its own field.
     */
    private boolean isValidData() {
        // Non-short-circuit so every field shows its error.
        return (isFirstNameValid() & isLastNameValid() & isPhoneNumberValid());

    }

    private boolean isFirstNameValid() {
        if (firstNameEditText.getText().toString().trim().isEmpty()) {
            firstNameEditText.setError(getString(R.string.first_name_empty_error));
            return false;
        } else {
            firstNameEditText.setError(null);
            return true;
        }
    }

    private boolean isLastNameValid() {
        if (lastNameEditText.getText().toString().trim().isEmpty()) {
            lastNameEditText.setError(getString(R.string.last_name_empty_error));
            return false;
        } else {
            lastNameEditText.setError(null);
            return true;
        }
    }

    /**
     * Fails on blank text or fewer than 10 digits; unlike isValidPhoneNumber, it also sets or
     * clears the field error.
     */
    private boolean isPhoneNumberValid() {
        if (phoneNumberMaskedEditText.getText().toString().trim().isEmpty() || getPhoneNumbersCount() < 10) {
            phoneNumberMaskedEditText.setError(getString(R.string.phone_number_invalid_error));
            return false;
        } else {
            phoneNumberMaskedEditText.setError(null);
            return true;
        }
    }

    /**
     * Builds the Customer from the values currently typed in, plus the email and user id from the
     * fetched account, so a completed fetch must come first. With no listener it only closes the
     * progress dialog; with a listener, it calls onDoneButtonClicked and leaves the dialog alone.
     */
    private void proceedWithDone() {
        Customer customer = new Customer();
        customer.setEmail(userDetailsResponse.getEmail());
        customer.setFirstName(firstNameEditText.getText().toString());
        customer.setLastName(lastNameEditText.getText().toString());
        customer.setPhone(getPhoneNumber());
        customer.setCustomerId(userDetailsResponse.getUserId());
        OrderManager.getOrderManagerInstance().setCustomer(customer);
        if (orderAuthenticationMoreInfoListener != null) {
            orderAuthenticationMoreInfoListener.onDoneButtonClicked();
        } else {
            stopProgressDialog();
        }
    }

    /**
     * Implemented by the host to continue the order once customer details are stored.
     */
    public interface OrderAuthenticationMoreInfoListener {
        void onDoneButtonClicked();
    }

    /**
     * Each delegate makes accessibility services read the field's current text inside a formatted
     * string, or a plain prompt string when the field is empty.
     */
    private void initializeAccessibility() {
        firstNameEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (firstNameEditText.getText() != null && firstNameEditText.getText().length() != 0) {
                    info.setText(getString(R.string.accessbility_more_info_first_name_input_text_field, firstNameEditText.getText().toString()));
                } else {
                    info.setText(getString(R.string.accessbility_more_info_first_name_text_field));
                }
            }
        });

        lastNameEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (lastNameEditText.getText() != null && lastNameEditText.getText().length() != 0) {
                    info.setText(getString(R.string.accessbility_more_info_last_name_input_text_field, lastNameEditText.getText().toString()));
                } else {
                    info.setText(getString(R.string.accessbility_more_info_last_name_text_field));
                }
            }
        });

        phoneNumberMaskedEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (phoneNumberMaskedEditText.getText() != null && phoneNumberMaskedEditText.getText().length() != 0) {
                    info.setText(getString(R.string.accessbility_more_info_phone_number_input_text_field, phoneNumberMaskedEditText.getText().toString()));
                } else {
                    info.setText(getString(R.string.accessbility_more_info_phone_number_text_field));
                }
            }
        });
    }

    /**
     * Uses the checks that set no errors, so typing never shows error messages here. Alpha 255 is
     * a fully opaque background; 70 out of 255 dims the disabled button to about 27 percent.
     */
    private void checkSignInFieldsForEmptyValues(){
        if(isValidName(firstNameEditText) && isValidName(lastNameEditText) && isValidPhoneNumber()
                ){
            doneButton.getBackground().setAlpha(255);
            doneButton.setEnabled(true);
        }else{
            doneButton.getBackground().setAlpha(70);
            doneButton.setEnabled(false);
        }
    }
}
