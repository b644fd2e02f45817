/*
 * Lists the user's saved delivery addresses and lets them add, edit or delete one through a
 * SettingsAddressViewModel. onCreateView builds the view model, sets up Places, requests the list
 * and subscribes to four LiveData streams; each stream carries an Either that is routed to a
 * success or an error callback. Adding or editing opens a bottom-sheet form, and the address field
 * there launches AddressSearchActivity; the result arrives in addressDataLauncher and is stored by
 * setUpAddress. On Apply, the form passes through isGoodAddressData, then addNewDeliveryAddress,
 * then callAddressesAddEditService, then addEditAddressNow. Form values, eventAction,
 * addressPosition and the validation flags are fields shared by all these steps, and each new form
 * or list action overwrites them.
 */
package com.ce.android.base.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.AddressSearchActivity;
import com.ce.android.base.app.adapters.AddressAdapter;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CommonUtilsKt;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest;
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.SettingsAddressViewModel;

import java.util.Collections;
import java.util.List;

public class SettingsAddressFragment extends RootFragment {

    private static final String TAG = "AppLogSettAddr";
    /**
     * Holds the list from the last successful load. Adapter positions index into it: edit replaces
     * the item at addressPosition and delete removes it.
     */
    private List<Address> addressesList;
    /**
     * Read by isAddressValid and addNewDeliveryAddress to choose the out-of-delivery-distance
     * path. The only assignment here resets it to true when the address text was edited by hand.
     */
    private boolean isInDeliveryDistance = true;
    private RecyclerView recyclerAddress;
    private ProgressBar progressAddr;
    private TextView txtEmptyAddrList;
    private LinearLayout layoutStreetNo, layoutPostalCode;
    private EditText editStreetNo, editPostalCode, editAddrName;
    /**
     * Form values copied from the bottom-sheet fields when Apply is pressed.
     * callAddressesAddEditService later rewrites addressAutoComplete to include the street number
     * and postal code.
     */
    private String addressAutoComplete, addressSuite, addressStreetNo, addressPostalCode, addressName;
    /**
     * The object that addEditAddressNow mutates and sends. It is set from the adapter row on edit,
     * or from the search result in setUpAddress. When adding, it stays null until a search result
     * arrives.
     */
    private Address deliveryAddress = null;
    private AddressAdapter adapterAddresses;
    private AutoCompleteTextView autoCompleteTxt;
    private LatLng latLng;
    /**
     * True once a search result has been stored by setUpAddress; isAddressValid reads it to decide
     * whether a digit-led address is accepted.
     */
    private boolean addressIsReceived = false;
    /**
     * Set to false by isAddressValid when the street number is missing. addNewDeliveryAddress
     * reads it to pick the missing-street-number message.
     */
    private boolean addressHasStreetNumber = true;
    /**
     * Set by isAddressValid when the address text is empty. It selects the empty-address message
     * in addNewDeliveryAddress.
     */
    private boolean addressIsEmpty = false;
    private String deleteAddressId;
    /**
     * Adapter position of the row being edited or deleted. It is used by addEditAddressNow for
     * list replacement and by updateAdapter for removal.
     */
    private int addressPosition;
    private SettingsAddressViewModel settingsAddressViewModel;
    /**
     * Holds an ACTION ordinal, set by the add button or the adapter callbacks. It decides between
     * an update request and an add request, and which progress title is shown.
     */
    private int eventAction;
    /**
     * Reset to false each time the form opens and set to true once the address row is tapped. An
     * edit that never touched the address therefore skips isAddressValid in addNewDeliveryAddress.
     */
    private boolean isAddressClicked;
    private DeliveryTextWatcher textWatcher;
    /**
     * Fragment-level copy of the watcher's edit flag, which isAddressValid reads. Any hand-typed
     * change to the address makes validation fail until a new search result clears it.
     */
    private boolean isTextWatcherEdited;
    private enum ACTION {
        ADD,
        EDIT,
        DELETE
    }

    /**
     * The launcher is registered in a field initializer, so registration happens while the
     * fragment is being created, as the Activity Result API requires. A non-OK result, or one with
     * no data, leaves every field unchanged.
     */
    private final ActivityResultLauncher<Intent> addressDataLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                // Missing coordinate extras come back as 0.0 rather than failing.
                Double latitude = data.getDoubleExtra("latitude_key", 0.0);
                Double longitude = data.getDoubleExtra("longitude_key", 0.0);

                AddressComponents addressComponents = data.getParcelableExtra("address_key");
                if (latitude != null && longitude != null) {
                    // The coordinates are kept in the field as well as in OrderManager, because
                    // setUpAddress pushes latLng to OrderManager again.
                    latLng = new LatLng(latitude, longitude);
                    //update it to single source
                    OrderManager.getOrderManagerInstance().setDeliveryLatLng(latLng);
                }
                if (addressComponents != null) {
                    // Builds an Address from the returned components plus the coordinates; the
                    // formatted form of that Address becomes the visible field text.
                    Address address = CommonUtilsKt.INSTANCE.constructTheAddress(addressComponents, latitude, longitude);
                    // Both edited flags are cleared before and after setText so the search result
                    // is not counted as a manual edit. setUpAddress runs after setText, so the
                    // validation triggered by setText still sees the previous addressIsReceived.
                    textWatcher.setEdited(false);
                    isTextWatcherEdited = false;
                    autoCompleteTxt.setText(CommonUtilsKt.INSTANCE.getFormattedAddress(address));
                    textWatcher.setEdited(false);
                    isTextWatcherEdited = false;
                    // Removes any "required" error left on the field by an earlier validation.
                    autoCompleteTxt.setError(null);
                    setUpAddress(address);
                }
            }
        }
    });
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_address, container, false);

        // The factory hands the view model the application's network service; the unchecked cast
        // is needed because create is generic.
        this.settingsAddressViewModel = ViewModelUtils.viewModel(this, SettingsAddressViewModel.class, new ViewModelProvider.Factory() {

            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new SettingsAddressViewModel(DraviviaAplication.getApplicationNetworkService());
            }
        });
        // Runs before any form can open, because openGoogleAddressView refuses to start the search
        // when Places is not initialized.
        initializePlacesApiInDelivery();
        inits(view);

        // The request is issued before the observers attach; LiveData still hands its latest value
        // to an observer once that observer becomes active.
        getAddressesList();

        observeAddressListLiveData();
        observeAddAddressStatus();
        observeUpdateStatus();
        observeDeleteStatus();

        return view;
    }
    /**
     * The first call builds the adapter with its edit and delete callbacks and shows the list.
     * Later calls push the newly loaded list into the existing adapter, or switch to the empty
     * view when the list has no items.
     */
    private void setupAdapter() {
        if (adapterAddresses == null) {
            recyclerAddress.setHasFixedSize(true);
            recyclerAddress.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Both callbacks record the row position and the action before acting, because the
            // later request and callback steps read those fields rather than parameters.
            adapterAddresses = new AddressAdapter(addressesList, new AddressAdapter.AddressActionsListener() {
                @Override
                public void editAddress(Address address, int position) {
                    addressPosition = position;
                    // This starts as true, so if validation on Apply fails without clearing it,
                    // the empty-address message is the one shown.
                    addressIsEmpty = true;
                    eventAction = ACTION.EDIT.ordinal();
                    deliveryAddress = address;
                    openAddressForm(address);
                }

                @Override
                public void deleteAddress(final String addressId, int position) {
                    deleteAddressId = addressId;
                    addressPosition = position;
                    eventAction = ACTION.DELETE.ordinal();
                    // The request is sent immediately; this code has no confirmation step before
                    // deletion.
                    deleteAddressNow();
                }
            });

            recyclerAddress.setAdapter(adapterAddresses);
            goneNoAddressView();
        } else {
            if (addressesList.size() > 0) {
                adapterAddresses.updateAdapterView(addressesList);
                goneNoAddressView();
            } else {
                showNoAddressView();
            }

        }
    }

    private void updateAdapter() {
        try {
            // Removes the deleted row locally instead of reloading. For example, with three
            // addresses, deleting position 1 leaves two addresses and refreshes the adapter. Any
            // exception here, such as a position outside the list, falls back to showing the
            // spinner and fetching the whole list again.
            addressesList.remove(addressPosition);
            if (addressesList.size() > 0)
                adapterAddresses.notifyDataSetChanged();
            else
                showNoAddressView();
        } catch (Exception e) {
            addressReloadViewVisibility();
            getAddressesList();
        }
    }

    private void deleteAddressNow() {

        // Connectivity is checked first. The progress dialog opened here is closed by
        // onDeleteAddressSuccess or onDeleteAddressError.
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            settingsAddressViewModel.deleteAddress(deleteAddressId);
            showProgressDialog(getString(R.string.prog_title_delete_address));
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Each of these three helpers leaves exactly one of the list, the spinner or the empty-text
     * view visible.
     */
    private void addressReloadViewVisibility() {
        recyclerAddress.setVisibility(View.GONE);
        txtEmptyAddrList.setVisibility(View.GONE);
        progressAddr.setVisibility(View.VISIBLE);
    }
    private void showNoAddressView() {
        recyclerAddress.setVisibility(View.GONE);
        progressAddr.setVisibility(View.GONE);
        txtEmptyAddrList.setVisibility(View.VISIBLE);
    }
    private void goneNoAddressView() {
        progressAddr.setVisibility(View.GONE);
        txtEmptyAddrList.setVisibility(View.GONE);
        recyclerAddress.setVisibility(View.VISIBLE);
    }

    /**
     * Initialize views
     * @param v Root view
     */
    private void inits(View v) {
        recyclerAddress = v.findViewById(R.id.recycler_address);
        MaterialButton btnAddAddress = v.findViewById(R.id.btn_add_address);
        progressAddr = v.findViewById(R.id.progress_address);
        txtEmptyAddrList = v.findViewById(R.id.txt_empty_address_list);
        //accessibility support
        btnAddAddress.setContentDescription(CommonUtils.getFormattedText(getString(R.string.add_a_new_address)));
        //customize items
        CommonUtils.setTextViewStyle(getContext(), btnAddAddress, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getContext(), txtEmptyAddrList, TextViewUtils.TextViewTypes.EDIT_TEXT);

        //add address clicked
        btnAddAddress.setOnClickListener(view -> {
            // A null address gives a blank form, and ADD makes addEditAddressNow send a
            // single-address add request.
            eventAction = ACTION.ADD.ordinal();
            openAddressForm(null);
        });
    }

    /**
     * Builds a fresh bottom sheet on every call and rebinds the shared field views
     * (layoutStreetNo, editStreetNo and the rest) to it. Validation and Apply therefore always
     * read the newest sheet. When an address is passed in, its values fill the fields.
     */
    private void openAddressForm(Address address) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireActivity(), R.style.DialogStyle);
        WindowManager.LayoutParams params = bottomSheetDialog.getWindow().getAttributes();
        //set window animation
        params.windowAnimations = R.style.bottomDialogAnimation;
        //expand the bottom sheet once the dialog is shown
        bottomSheetDialog.setOnShowListener(dialogInterface -> new Handler().postDelayed(() -> {
            // design_bottom_sheet is the Material container inside BottomSheetDialog; posting the
            // call lets it run after the dialog's views exist.
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }, 0));
        // Inflate the layout for the bottom sheet
        View bottomSheetContent = this.getLayoutInflater().inflate(R.layout.bottom_sheet_address_form, null);
        bottomSheetDialog.setContentView(bottomSheetContent);

        LinearLayout nameOfAddress = bottomSheetContent.findViewById(R.id.layout_name_of_address);
        LinearLayout layoutAddress = bottomSheetContent.findViewById(R.id.layout_address);
        layoutStreetNo = bottomSheetContent.findViewById(R.id.layout_street_no);
        layoutPostalCode = bottomSheetContent.findViewById(R.id.layout_postal_code);
        LinearLayout layoutApartmentSuite = bottomSheetContent.findViewById(R.id.layout_apartment_suite);
        LinearLayout layoutSaveDeliveryAddress = bottomSheetContent.findViewById(R.id.save_delivery_address_layout);
        MaterialButton btnAddressApply = bottomSheetContent.findViewById(R.id.btn_address_apply);
        autoCompleteTxt = bottomSheetContent.findViewById(R.id.order_delivery_address_auto_complete_text_view);
        EditText editSuite = bottomSheetContent.findViewById(R.id.edit_apartment_suite);
        editStreetNo = bottomSheetContent.findViewById(R.id.edit_street_no);
        editPostalCode = bottomSheetContent.findViewById(R.id.edit_postal_code);
        editAddrName = bottomSheetContent.findViewById(R.id.edit_name_of_address);
        nameOfAddress.setVisibility(View.VISIBLE);
        // Cleared for every new form, so an earlier tap on the address row does not carry over.
        isAddressClicked = false;
        if (null != address) {
            String nameOfAddressStr = address.getAddressAlias();
            // Joins street1, street2, city and country as one string; an empty result leaves the
            // address field untouched.
            String fullAddress = getFullAddress(address);
            String suite = address.getAptSuite(); // apartment & suite
            String streetNumber = address.getStreet1();
            String postalCode = address.getPostalCode();

            //address name
            editAddrName.setText(nameOfAddressStr);
            //full address
            if (fullAddress.length() > 0) {
                addressAutoComplete = fullAddress;
                autoCompleteTxt.setText(fullAddress);
                setVisibilityEditsFields(autoCompleteTxt, editSuite);
            }
            //suite
            if (null != suite) {
                addressSuite = suite;
                editSuite.setText(suite);
            }
            //Street number if needed; a street1 with both digits and letters is a full street
            //line that already holds its number
            if (null != streetNumber && (TextUtils.isDigitsOnly(streetNumber) || !streetNumber.matches(".*\\d.*"))) {
                // For example, "12" or "Oak Lane" shows the street-number field prefilled, while
                // "12 Oak Lane" leaves the field at its layout default.
                layoutStreetNo.setVisibility(View.VISIBLE);
                addressStreetNo = streetNumber;
                editStreetNo.setText(streetNumber);
            }

            //Postal Code if needed
            if (null != postalCode) {
                // Here a stored postal code shows the field prefilled. After a new search,
                // setUpAddress instead hides the field when the result already has a postal code.
                layoutPostalCode.setVisibility(View.VISIBLE);
                addressPostalCode = postalCode;
                editPostalCode.setText(postalCode);
            }
        } else {
            // Only these two are cleared for a new address; the street number, postal code and
            // name are always re-read from their fields on Apply.
            addressAutoComplete = null;
            addressSuite = null;
        }
        // watch changes in the address field
        textWatcher = new DeliveryTextWatcher(autoCompleteTxt);
        autoCompleteTxt.addTextChangedListener(textWatcher);
        // this view is never shown in this screen
        layoutSaveDeliveryAddress.setVisibility(View.GONE);
        // click actions
        nameOfAddress.setOnClickListener(v -> {
            //focus on the edit text
            editAddrName.setError(null);
            editAddrName.requestFocus();
            //show up the key board
            CommonUtils.showSoftKeyboard(getActivity(), editAddrName);
        });
        layoutAddress.setOnClickListener(v -> {
            // Marks the address as touched, so an edit must now pass isAddressValid before it is
            // sent.
            isAddressClicked = true;
            autoCompleteTxt.setError(null);

            // with Google geocoding open the address search, otherwise focus on the address field
            if (AppConfigs.getPlaceClientType().equals(IBrandProperties.PlaceClientType.GOOGLE_GEO_CODE)) {
                // open google address dialog
                openGoogleAddressView();
            } else {
                //focus on the edit text
                autoCompleteTxt.requestFocus();
            }
        });
        //focus on the suite field
        layoutApartmentSuite.setOnClickListener(v -> {
            editSuite.requestFocus();
            //open up the key board
            CommonUtils.showSoftKeyboard(getActivity(), editSuite);
        });
        // apply clicked
        btnAddressApply.setOnClickListener(v -> {
            // Every form value is copied into the shared fields here, because the validation and
            // request steps read the fields, not the views.
            addressAutoComplete = autoCompleteTxt.getText().toString();
            addressSuite = editSuite.getText().toString();
            addressStreetNo = editStreetNo.getText().toString();
            addressPostalCode = editPostalCode.getText().toString();
            addressName = editAddrName.getText().toString();

            // isGoodAddressData only checks that the form is filled in. The sheet is dismissed
            // after addNewDeliveryAddress returns, whether that call sent a request or showed an
            // error dialog.
            if (isGoodAddressData()) {
                addNewDeliveryAddress();
                bottomSheetDialog.dismiss();
            }
        });
        // For the Google geocoding client, both a tap and gaining focus open the search screen, so
        // moving focus by keyboard also opens it. Any other client shows an error dialog as soon
        // as the form is built.
        if (AppConfigs.getPlaceClientType().equals(IBrandProperties.PlaceClientType.GOOGLE_GEO_CODE)) {
            autoCompleteTxt.setOnClickListener(v -> {
                openGoogleAddressView();
            });
            autoCompleteTxt.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    openGoogleAddressView();
                }
            });
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getResources().getString(R.string.order_delivery_empty_address_error_text));
        }
        //customize items
        CommonUtils.setTextViewStyle(getContext(), btnAddressApply, TextViewUtils.TextViewTypes.ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON);
        CommonUtils.setTextViewStyle(getContext(), editAddrName, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getContext(), editSuite, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getContext(), editStreetNo, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getContext(), editPostalCode, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getContext(), autoCompleteTxt, TextViewUtils.TextViewTypes.EDIT_TEXT);
        // show bottom sheet
        bottomSheetDialog.show();
    }

    private void openGoogleAddressView() {
        // Places is set up only when the brand has an API key; without one, the user sees an error
        // instead of the search screen.
        if (Places.isInitialized()) {
            autoCompleteTxt.setError(null);
            startAutocompleteActivity();
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.error_message_places_api_key_empty));
        }
    }

    /**
     * Check if all address fields are ok
     * @return -> If address is ok, return true, else false
     */
    private boolean isGoodAddressData() {
        //check address if is properly filled from auto places
        boolean isValid = true;
        // Every check runs and marks its own field with an error, so all problems show at once
        // rather than only the first.
        if (addressAutoComplete.isEmpty()) {
            autoCompleteTxt.setError(getString(R.string.address_is_required));
            isValid = false;
        }
        //check address name
        if (addressName.isEmpty()) {
            editAddrName.setError(getString(R.string.address_name_is_required));
            isValid = false;
        }
        //check the street number
        if (layoutStreetNo.getVisibility() == View.VISIBLE) {
            if (this.addressStreetNo != null && this.addressStreetNo.isEmpty()) {
                editStreetNo.setError(getString(R.string.street_no_is_required));
                isValid = false;
            } else if (this.addressStreetNo.length() > getResources().getInteger(R.integer.max_length_for_address_street_number)) {
                editStreetNo.setError(getString(R.string.adress_street_number_validation_error));
                isValid = false;
            }
        }
        //check the Postal Code
        if (layoutPostalCode.getVisibility() == View.VISIBLE) {
            if (this.addressPostalCode != null && this.addressPostalCode.isEmpty()) {
                editPostalCode.setError(getString(R.string.postal_code_is_required));
                isValid = false;
            } else if (this.addressPostalCode.length() > getResources().getInteger(R.integer.max_length_for_zip_code)) {
                editPostalCode.setError(getString(R.string.postal_code_validation_error));
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Turns the validated form into a request by mutating deliveryAddress. The name, street
     * number, postal code and suite override the searched values, and city falls back to state
     * when it is empty.
     */
    private void addEditAddressNow() {

        if (CommonUtils.isConnectionAvailable(getActivity())) {
            // show progress dialog
            showProgressDialog(getProgressTitle());
            try {
                //set null for accepting this address as new
                deliveryAddress.setAddressId(null);
                if (addressName.isEmpty()) {
                    if (!addressSuite.isEmpty()) {
                        // For example, with name empty, suite "4B", street1 "Oak Lane" and street2
                        // "Springfield", the alias becomes "4B,Oak Lane,Springfield".
                        deliveryAddress.setAddressAlias(addressSuite + "," + deliveryAddress.getStreet1() + "," + deliveryAddress.getStreet2());
                    } else {
                        deliveryAddress.setAddressAlias(deliveryAddress.getStreet1() + "," + deliveryAddress.getStreet2());
                    }
                } else {
                    deliveryAddress.setAddressAlias(addressName);
                }
                if (addressStreetNo != null && !addressStreetNo.isEmpty()) {
                    // We need to add the street number as prefix at the beginning of street1
                    if (AppConfigs.getPlaceClientType().equals(IBrandProperties.PlaceClientType.MAP_BOX)) {
                        if (deliveryAddress.getStreet1() != null && !deliveryAddress.getStreet1().isEmpty()) {
                            deliveryAddress.setStreet1(addressStreetNo + " " + deliveryAddress.getStreet1());
                        } else {
                            deliveryAddress.setStreet1(addressStreetNo);
                        }
                    } else {
                        deliveryAddress.setStreet1(addressStreetNo);
                    }
                }
                if (addressPostalCode != null && !addressPostalCode.isEmpty()) {
                    deliveryAddress.setPostalCode(addressPostalCode);
                }
                deliveryAddress.setAptSuite(addressSuite);
                if (deliveryAddress.getCity() == null || deliveryAddress.getCity().isEmpty()) {
                    deliveryAddress.setCity(deliveryAddress.getState());
                }

                AddEditAddressRequest addEditAddressRequest;

                // An edit replaces the row in the local list and sends the whole list as an
                // update; an add sends only the new address.
                if (eventAction == ACTION.EDIT.ordinal()) {
                    // case edit address
                    addressesList.set(addressPosition, deliveryAddress);
                    addEditAddressRequest = new AddEditAddressRequest(SDKContext.getContextInstance().getClientId(), addressesList);
                    settingsAddressViewModel.updateAddress(addEditAddressRequest);
                } else if (eventAction == ACTION.ADD.ordinal()) {
                    // case add address
                    addEditAddressRequest = new AddEditAddressRequest(SDKContext.getContextInstance().getClientId(), Collections.singletonList(deliveryAddress));
                    settingsAddressViewModel.addAddress(addEditAddressRequest);
                }
            } catch (Exception e) {
                // Any failure while building the request closes the progress dialog, so the screen
                // is not left blocked.
                stopProgressDialog();
                e.fillInStackTrace();
            }
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private String getProgressTitle() {
        String progressTitle;
        // Only EDIT gets the edit title; ADD and any other value get the add-new title.
        if (eventAction == ACTION.EDIT.ordinal()) {
            progressTitle = getString(R.string.prog_title_address_edit);
        } else {
            progressTitle = getString(R.string.prog_title_address_add_new);
        }
        return progressTitle;
    }

    private void addNewDeliveryAddress() {
        // The first matching branch wins. An edit whose address row was never tapped is sent as it
        // is. Otherwise isAddressValid runs first and updates the flags, and a non-null
        // deliveryAddress is also required. When those fail, the flags choose the message in
        // order: empty, distance, street number, not received, then the generic empty message.
        if (eventAction == ACTION.EDIT.ordinal() && !isAddressClicked) {
            callAddressesAddEditService();
        } else if (isAddressValid() && deliveryAddress != null) {
            callAddressesAddEditService();
        } else if (addressIsEmpty) {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getResources().getString(R.string.order_delivery_empty_address_error_text));
        } else if (!isInDeliveryDistance) {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getResources().getString(R.string.orders_delivery_not_in_delivery_distance_error_message));
        } else if (!addressHasStreetNumber) {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getResources().getString(R.string.order_delivery_empty_street_number_error_text));
        } else if (!addressIsReceived) {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getResources().getString(R.string.order_delivery_wrong_address_error));
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getResources().getString(R.string.order_delivery_empty_address_error_text));
        }
    }

    private void callAddressesAddEditService() {
        // Builds the display string saved in OrderManager. For example, number "12", text "Oak
        // Lane, Springfield" and postal code "A1B" become "12, Oak Lane, Springfield, A1B"; an
        // empty part is left out along with its separator.
        if (null != addressPostalCode && !addressPostalCode.isEmpty() && null != addressStreetNo && !addressStreetNo.isEmpty()) {
            this.addressAutoComplete = this.addressStreetNo + ", " + this.addressAutoComplete + ", " + this.addressPostalCode;
        } else if (null != addressStreetNo && !addressStreetNo.isEmpty()) {
            this.addressAutoComplete = this.addressStreetNo + ", " + this.addressAutoComplete;
        } else if (null != addressPostalCode && !addressPostalCode.isEmpty()) {
            this.addressAutoComplete = this.addressAutoComplete + ", " + this.addressPostalCode;
        }
        OrderManager.getOrderManagerInstance().setFullAddress(addressAutoComplete);
        //check if the suite is needed & added
        if (isSuiteAvailable()) {
            if (!addressSuite.isEmpty()) {
                deliveryAddress.setAptSuite(addressSuite);
                OrderManager.getOrderManagerInstance().setAptSuite(addressSuite);
            } else OrderManager.getOrderManagerInstance().setAptSuite("");

            addEditAddressNow();
        }
    }

    /**
     * Verify if the suite is needed or added
     * @return If ok, return true, else false
     */
    private boolean isSuiteAvailable() {
        boolean available = true;
        //check if the suite_no is required but missing
        boolean areSuiteRequired = DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSuiteNoRequired();
        // Fails only when the brand requires a suite number and none was entered, showing the
        // matching error dialog.
        if (areSuiteRequired && addressSuite.isEmpty()) {
            available = false;
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getResources().getString(R.string.order_delivery_suite_no_required_error));
        }
        return available;
    }
    /**
     * Initialize the Places API used by the address search.
     */
    private void initializePlacesApiInDelivery() {
        final String placeApiKey = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPlacesApiKey();
        //Check the place api
        if (placeApiKey != null && !placeApiKey.isEmpty()) {
            // The isInitialized guard means Places is set up once per process. A missing key is
            // only logged, and openGoogleAddressView reports it to the user later.
            if (!Places.isInitialized()) {
                Places.initializeWithNewPlacesApiEnabled(requireActivity().getApplicationContext(), placeApiKey);
            }
        } else {
            Log.d(TAG, getString(R.string.error_message_places_api_key_empty));
        }
    }
    private String getFullAddress(Address deliveryAddress) {
        String fullAddress;
        fullAddress = "";
        // Parts are joined with ", " and empty parts are skipped. For example, street1 "12 Oak
        // Lane", an empty street2, city "Springfield" and country "US" give "12 Oak Lane,
        // Springfield, US".
        if (!CommonUtils.isStringEmpty(deliveryAddress.getStreet1())) {
            fullAddress = fullAddress + deliveryAddress.getStreet1();
        }
        if (!CommonUtils.isStringEmpty(deliveryAddress.getStreet2())) {
            fullAddress = fullAddress + ", " + deliveryAddress.getStreet2();
        }
        if (!CommonUtils.isStringEmpty(deliveryAddress.getCity())) {
            fullAddress = fullAddress + ", " + deliveryAddress.getCity();
        }
        if (!CommonUtils.isStringEmpty(deliveryAddress.getCountry())) {
            fullAddress = fullAddress + ", " + deliveryAddress.getCountry();
        }
        return fullAddress;
    }

    /**
     * Show places screen for address search
     */
    private void startAutocompleteActivity() {
        Intent intent = new Intent(requireActivity(), AddressSearchActivity.class);
        // The chosen place comes back through addressDataLauncher.
        addressDataLauncher.launch(intent);
    }

    /**
     * Make the address and suite fields visible
     * @param pLaceAutoComplete AutoCompleteTextView field
     * @param edtSuite EditText
     */
    private void setVisibilityEditsFields(AutoCompleteTextView pLaceAutoComplete, EditText edtSuite) {
        pLaceAutoComplete.setVisibility(View.VISIBLE);
        edtSuite.setVisibility(View.VISIBLE);
    }

    /** Start Service Call-backs */
    public void onAddAddressSuccess() {
        Log.d(TAG, "onAddAddressSuccess");
        stopProgressDialog();
        CommonUtils.hideSoftKeyboard(getActivity());
        // A successful add reloads the list from the server rather than inserting the row locally.
        addressReloadViewVisibility();
        getAddressesList();
    }

    /**
     * This select representation view to represent error messages
     * @param e -> Return Dravivia exception if api call get some error
     */
    public void onAddAddressError(DraviviaException e) {
        Log.d(TAG, "onAddAddressError");
        stopProgressDialog();

        // Shows the exception's own description when it has one, otherwise a generic error dialog.
        if (e != null && e.getErrorDescription(getActivity()) != null) {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(getActivity()));
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    public void onEditAddressSuccess() {
        Log.d(TAG, "onEditAddressSuccess");
        stopProgressDialog();
        CommonUtils.hideSoftKeyboard(getActivity());
        // An edit success also reloads, so the list shows the server's stored values.
        addressReloadViewVisibility();
        getAddressesList();
    }

    /**
     * An edit error closes the progress dialog and keyboard, shows the error and reloads the list
     * so the unsaved change is dropped.
     */
    public void onEditAddressError(DraviviaException e) {
        Log.d(TAG, "onEditAddressError");
        stopProgressDialog();
        CommonUtils.hideSoftKeyboard(getActivity());
        addressReloadViewVisibility();
        getAddressesList();

        if (e != null && e.getErrorDescription(getActivity()) != null) {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(getActivity()));
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    public void onDeleteAddressSuccess() {
        Log.d(TAG, "onDeleteAddressSuccess");
        stopProgressDialog();
        CommonUtils.hideSoftKeyboard(getActivity());
        // Unlike add and edit, a successful delete only updates the local list; it reloads only if
        // updateAdapter fails.
        updateAdapter();
    }

    public void onDeleteAddressError(DraviviaException e) {
        Log.d(TAG, "onDeleteAddressError");
        stopProgressDialog();

        if (e != null && e.getErrorDescription(getActivity()) != null) {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(getActivity()));
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    public void onAddressListServiceSuccess(AddressListResponse addressListResponse) {
        Log.d(TAG, "onAddressListServiceSuccess");
        stopProgressDialog();
        // The loaded list replaces the local one completely; positions taken from the old adapter
        // rows no longer apply.
        addressesList = addressListResponse.getDeliveryAddressList();
        loadAddressesList();
    }

    public void onAddressListError(DraviviaException e) {
        Log.d(TAG, "onAddressListError");
        stopProgressDialog();

        if (e != null && e.getErrorDescription(getActivity()) != null) {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getErrorDescription(getActivity()));
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }
    /** End service call-backs */

    private void loadAddressesList() {
        // A null or empty response list shows the empty-address text instead of the list.
        if (null != addressesList && !addressesList.isEmpty()) {
            setupAdapter();
        } else {
            showNoAddressView();
        }
    }

    /**
     * Return if the address is valid or not
     * @return True if valid, false otherwise
     */
    private boolean isAddressValid() {
        // address was not modified by the user after searching
        if (!isTextWatcherEdited) {

            if (String.valueOf(autoCompleteTxt.getText()).isEmpty()) {
                addressIsEmpty = true;
                addressIsReceived = false;
                return false;
            } else {

                // get the first part of the address
                if (String.valueOf(autoCompleteTxt.getText()).split(",")[0].matches(".*\\d+.*")) {
                    if (!isInDeliveryDistance) {
                        addressIsEmpty = false;
                        return false;
                    } else if (!addressIsReceived) {
                        addressIsEmpty = false;
                        addressHasStreetNumber = true;
                        return false;
                    } else {
                        addressHasStreetNumber = true;
                        addressIsEmpty = false;
                        return true;
                    }
                } else {

                    if (layoutStreetNo.getVisibility() == View.VISIBLE) {
                        if (this.addressStreetNo != null && this.addressStreetNo.isEmpty()) {
                            addressHasStreetNumber = false;
                            addressIsEmpty = false;
                            return false;
                        }
                    } else {
                        addressHasStreetNumber = false;
                        addressIsEmpty = false;
                        return false;
                    }
                }
            }
        } else {
            // Resets the distance flag so the out-of-distance message is not shown for a
            // hand-edited address.
            isInDeliveryDistance = true;
            return false;
        }

        return true;
    }

    /**
     * Stores a search result as the address to send, marks it as received and pushes it with its
     * coordinates to OrderManager. It then shows the postal-code and street-number fields only
     * where the result lacks them.
     */
    private void setUpAddress(Address address) {
        autoCompleteTxt.setError(null);
        addressIsReceived = true;
        deliveryAddress = address;

        OrderManager.getOrderManagerInstance().setDeliveryLatLng(latLng);
        OrderManager.getOrderManagerInstance().setAddress(deliveryAddress);

        String streetNumber = deliveryAddress.getStreet1();
        String postalCode = deliveryAddress.getPostalCode();
        //show the postal code and street number fields only when missing
        if (null != postalCode && !postalCode.isEmpty()) {
            layoutPostalCode.setVisibility(View.GONE);
        } else layoutPostalCode.setVisibility(View.VISIBLE);

        // For example, street1 "Oak Lane" shows the field and "12" hides it. "12 Oak Lane", or a
        // null street1, also shows it.
        if (streetNumber != null && !streetNumber.matches(".*\\d.*")) {
            layoutStreetNo.setVisibility(View.VISIBLE);
        } else if (streetNumber != null && TextUtils.isDigitsOnly(streetNumber)) {
            layoutStreetNo.setVisibility(View.GONE);
        } else {
            layoutStreetNo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The result comes back through observeAddressListLiveData, not as a return value.
     */
    public void getAddressesList() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            settingsAddressViewModel.getAddressList(SDKContext.getContextInstance().getClientId());
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private void showProgressDialog(String message) {
        showCustomProgressDialog(message);
    }
    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    /**
     *  Listeners
     */
    private void observeAddressListLiveData() {
        settingsAddressViewModel.getAddressListLiveData().observe(getViewLifecycleOwner(), result -> {
            // Either.Left carries the response and Either.Right carries the error; any other
            // result is ignored.
            if (result instanceof Either.Left) {
                AddressListResponse addressListResponse= ((Either.Left<AddressListResponse, DraviviaException>) result).component1();
                onAddressListServiceSuccess(addressListResponse);
            } else if (result instanceof Either.Right) {
                DraviviaException mainRequestException = ((Either.Right<AddressListResponse, DraviviaException>) result).component1();
                onAddressListError(mainRequestException);
            }
        });
    }

    private void observeAddAddressStatus() {
        settingsAddressViewModel.getAddAddressStatusLiveData().observe(getViewLifecycleOwner(), event -> {
            // Only non-null content from getContentIfNotHandled is handled. Left means success,
            // and anything else is treated as an Either.Right error.
            Either<Boolean,DraviviaException> content = event.getContentIfNotHandled();
            if (content != null) {
                if (content instanceof Either.Left) {
                    onAddAddressSuccess();
                } else {
                    DraviviaException draviviaException = ((Either.Right<Boolean, DraviviaException>) content).getValue();
                    onAddAddressError(draviviaException);
                }
            }
        });
    }

    private void observeUpdateStatus() {
        // Update results go to the edit callbacks, which reload the list on both success and
        // failure.
        settingsAddressViewModel.getUpdateAddressStatusLiveData().observe(getViewLifecycleOwner(), event -> {
            Either<Boolean,DraviviaException> content = event.getContentIfNotHandled();
            if (content != null) {
                if (content instanceof Either.Left) {
                    onEditAddressSuccess();
                } else {
                    DraviviaException draviviaException = ((Either.Right<Boolean, DraviviaException>) content).getValue();
                    onEditAddressError(draviviaException);
                }
            }
        });
    }

    private void observeDeleteStatus() {
        // Delete results go to the delete callbacks; on success the row is removed locally using
        // addressPosition.
        settingsAddressViewModel.getDeleteAddressStatusLiveData().observe(getViewLifecycleOwner(), event -> {
            Either<Boolean,DraviviaException> content = event.getContentIfNotHandled();
            if (content != null) {
                if (content instanceof Either.Left) {
                    onDeleteAddressSuccess();
                } else {
                    DraviviaException draviviaException = ((Either.Right<Boolean, DraviviaException>) content).getValue();
                    onDeleteAddressError(draviviaException);
                }
            }
        });
    }

    /**
     * Tracks whether the address text was changed by hand. It also re-runs isAddressValid after
     * each change, so the validation flags stay current while the user types.
     */
    private class DeliveryTextWatcher implements TextWatcher {
        private final String TAG = DeliveryTextWatcher.class.getSimpleName();
        private final View view;
        private boolean isEdited;

        private DeliveryTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.v(TAG, "[DeliveryTextWatcher::onTextChanged]Text:" + s + "::Count:" + count);
            //identifying add/remove case
            if (Math.abs(count - before) == 1) {
                isEdited = true;
                isTextWatcherEdited = true;
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
            Log.v(TAG, "[DeliveryTextWatcher::afterTextChanged]Text:" + s.toString() + "::Count:" + s.length());
            // Only the address field triggers validation, although the watcher stores whichever
            // view it was built with.
            if (this.view.getId() == R.id.order_delivery_address_auto_complete_text_view) {
                isAddressValid();
            }
        }

        /**
         * Changes only this watcher's own flag; the fragment-level isTextWatcherEdited has to be
         * cleared separately, as the search-result handler does.
         */
        public void setEdited(boolean isEdited) {
            this.isEdited = isEdited;
        }
        public boolean getEdited() {
            return this.isEdited;
        }
    }
}
