/*
 * Supplies the delivery parts of the base page: the address views, the address checks and the
 * address passed on with the order. For a signed-in user it requests the client's saved addresses
 * and turns each one into a radio button tagged with its index in savedAddresses. A checked button
 * wins over the typed fields in the validity check, the returned address and the delivery location
 * alike. Without one, the typed street and city are required, and the apartment and postal code
 * are optional. Only a saved address with both coordinates yields a delivery location for the
 * store list.
 */
package com.ce.android.base.app.fragment;

import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.ViewModelUtils;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery page of the order-method screen: a saved address of the signed-in user or one
 * typed in (street and city required), and the delivery time.
 */
public class OrdersDeliveryFragment extends OrdersBaseFragment {

    /**
     * Kept in the same order as the radio buttons, so each button's tag is its index here.
     */
    private final List<Address> savedAddresses = new ArrayList<>();
    private RadioGroup savedAddressGroup;
    private EditText streetEditText;
    private EditText aptEditText;
    private EditText cityEditText;
    private EditText postalCodeEditText;

    @Override
    protected OrderType getOrderType() {
        return OrderType.ORDER_TYPE_DELIVERY;
    }

    @Override
    protected void initAddressViews(View view) {
        view.findViewById(R.id.order_method_address_layout).setVisibility(View.VISIBLE);
        savedAddressGroup = view.findViewById(R.id.order_method_saved_addresses);
        streetEditText = view.findViewById(R.id.order_method_street_edit_text);
        aptEditText = view.findViewById(R.id.order_method_apt_edit_text);
        cityEditText = view.findViewById(R.id.order_method_city_edit_text);
        postalCodeEditText = view.findViewById(R.id.order_method_postal_code_edit_text);
        // When signed out, no saved addresses are requested, so the group stays empty and the
        // typed address is the only choice.
        if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null) {
            return;
        }
        OrderTypeSelectionViewModel viewModel = ViewModelUtils.viewModel(requireActivity(), OrderTypeSelectionViewModel.class,
                new ViewModelProvider.Factory() {
                    @NonNull
                    @Override
                    @SuppressWarnings("unchecked")
                    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                        return (T) new OrderTypeSelectionViewModel(DraviviaAplication.getApplicationNetworkService(), DraviviaAplication.getDataBase());
                    }
                });
        // Each success rebuilds the list and the buttons from scratch, so a repeated result does
        // not duplicate rows; a failure leaves them as they were. A null delivery list yields no
        // buttons.
        viewModel.getAddressListLiveData().observe(getViewLifecycleOwner(), either -> {
            if (either instanceof Either.Left) {
                AddressListResponse response = ((Either.Left<AddressListResponse, DraviviaException>) either).component1();
                savedAddresses.clear();
                savedAddressGroup.removeAllViews();
                if (response.getDeliveryAddressList() != null) {
                    savedAddresses.addAll(response.getDeliveryAddressList());
                }
                for (int i = 0; i < savedAddresses.size(); i++) {
                    RadioButton button = new RadioButton(getContext());
                    // RadioGroup tracks the checked button by id, so each button needs an id of
                    // its own.
                    button.setId(View.generateViewId());
                    // The index ties the button back to savedAddresses in selectedSavedAddress.
                    button.setTag(i);
                    button.setText(label(savedAddresses.get(i)));
                    savedAddressGroup.addView(button);
                }
            }
        });
        // The request uses the app's client id; the answer reaches the observer above.
        viewModel.getAddressList(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
    }

    /**
     * e.g. alias 'Home', street 'Oak Rd 4' and city 'Riverton' give 'Home: Oak Rd 4, Riverton'; a
     * null or empty alias gives 'Oak Rd 4, Riverton'.
     */
    private static String label(Address address) {
        String line = address.getStreet1() + ", " + address.getCity();
        return address.getAddressAlias() == null || address.getAddressAlias().isEmpty() ? line : address.getAddressAlias() + ": " + line;
    }

    @Override
    protected boolean isAddressValid() {
        if (selectedSavedAddress() != null) {
            return true;
        }
        // Both fields are checked before returning, so a missing street and a missing city show
        // both errors at once.
        boolean valid = true;
        if (streetEditText.getText().toString().trim().isEmpty()) {
            streetEditText.setError(getString(R.string.order_method_street_required_text));
            valid = false;
        }
        if (cityEditText.getText().toString().trim().isEmpty()) {
            cityEditText.setError(getString(R.string.order_method_city_required_text));
            valid = false;
        }
        return valid;
    }

    @Override
    protected Address getDeliveryAddress() {
        // Never null here: without a saved choice the address is built from the trimmed fields,
        // with empty ones as empty strings. onStartOrderClicked calls isAddressValid before this.
        Address saved = selectedSavedAddress();
        if (saved != null) {
            return saved;
        }
        Address address = new Address();
        address.setStreet1(streetEditText.getText().toString().trim());
        address.setAptSuite(aptEditText.getText().toString().trim());
        address.setCity(cityEditText.getText().toString().trim());
        address.setPostalCode(postalCodeEditText.getText().toString().trim());
        return address;
    }

    private Address selectedSavedAddress() {
        // With nothing checked the id is -1, findViewById finds no view, and the result is null.
        View checked = savedAddressGroup.findViewById(savedAddressGroup.getCheckedRadioButtonId());
        return checked == null ? null : savedAddresses.get((Integer) checked.getTag());
    }

    @Override
    protected Location getDeliveryLocation() {
        Address saved = selectedSavedAddress();
        // Typed addresses, and saved ones missing either coordinate, give no location, so the
        // store list gets none.
        if (saved == null || saved.getLat() == null || saved.getLon() == null) {
            return null;
        }
        Location location = new Location("");
        location.setLatitude(saved.getLat());
        location.setLongitude(saved.getLon());
        return location;
    }
}
