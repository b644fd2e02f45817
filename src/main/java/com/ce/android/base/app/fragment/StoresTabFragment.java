/*
 * Lists stores as rows in a vertical layout, using one request for page 0 with up to 50 stores.
 * The request is built from the fragment arguments: the delivery latitude and longitude, and the
 * catering flag. OrderTypeSelectionViewModel runs the request and posts the result to
 * getLocationsLiveData as an event that holds either a response or an exception. The observer
 * rebuilds the rows or shows the error text. Tapping the row of a store that takes orders starts
 * OrdersTabActivity for that store and finishes the current activity.
 */
package com.ce.android.base.app.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.OrdersTabActivity;
import com.ce.android.base.app.util.ViewModelUtils;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.StoresRequest;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel;

/**
 * The brand's stores, nearest first when a delivery location came with the intent; choosing a
 * store that takes orders opens the order-method screen for it.
 */
public class StoresTabFragment extends Fragment {

    /**
     * Only page 0 is requested, so at most this many stores are listed.
     */
    private static final int STORES_PER_PAGE = 50;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stores_tab, container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Missing arguments become an empty Bundle, so the reads below get Bundle defaults: 0.0
        // for the coordinates and false for catering.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout storesLayout = view.findViewById(R.id.stores_list_layout);
        TextView messageTextView = view.findViewById(R.id.stores_message_text);
        // The factory builds the view model from the application's network service and database.
        // Its unchecked cast to T is why onViewCreated suppresses unchecked warnings.
        OrderTypeSelectionViewModel viewModel = ViewModelUtils.viewModel(this, OrderTypeSelectionViewModel.class, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new OrderTypeSelectionViewModel(DraviviaAplication.getApplicationNetworkService(), DraviviaAplication.getDataBase());
            }
        });
        // Observed with the view's lifecycle owner, so the observer goes away with the view. A
        // null from getContentIfNotHandled matches neither instanceof test and leaves the views
        // unchanged.
        viewModel.getLocationsLiveData().observe(getViewLifecycleOwner(), event -> {
            Either<StoresResponse, DraviviaException> either = event.getContentIfNotHandled();
            if (either instanceof Either.Left) {
                // Cleared first, so a second successful result replaces the rows instead of adding
                // to them.
                storesLayout.removeAllViews();
                for (Store store : ((Either.Left<StoresResponse, DraviviaException>) either).component1().getStores()) {
                    storesLayout.addView(storeRow(getLayoutInflater(), storesLayout, store, args));
                }
                // The same text view serves as the empty message and the error message. After a
                // success it is visible only when no rows were added.
                messageTextView.setVisibility(storesLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
                messageTextView.setText(R.string.stores_empty_text);
            } else if (either instanceof Either.Right) {
                // The error branch keeps any rows already shown and puts the exception's
                // description in the message view.
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(((Either.Right<StoresResponse, DraviviaException>) either).component1().getErrorDescription(getContext()));
            }
        });
        Paging paging = new Paging();
        paging.setCount(STORES_PER_PAGE);
        paging.setCurrentPage(0);
        Location location = new Location("");
        // The argument keys are read exactly as written; they must match the keys the caller puts
        // in the Bundle.
        location.setLatitude(args.getDouble("store_delivery location_lat"));
        location.setLongitude(args.getDouble("store_delivery location_log"));
        StoresRequest request = new StoresRequest();
        request.setPaging(paging);
        request.setLocation(location);
        // The same catering flag is passed on to OrdersTabActivity when a row is tapped.
        request.setCatering(args.getBoolean("is_catering"));
        viewModel.getLocations(request);
    }

    /**
     * Inflates one row without attaching it, so the caller adds it. The methods label picks one of
     * four strings. For example, a store with pickup only gets the pickup text, and a store with
     * neither method gets the no-online-orders text.
     */
    private View storeRow(LayoutInflater inflater, ViewGroup parent, Store store, Bundle args) {
        View row = inflater.inflate(R.layout.store_list_item, parent, false);
        ((TextView) row.findViewById(R.id.store_item_title)).setText(store.getTitle());
        boolean takesOrders = store.isPickupOrdersAccepted() || store.isDeliveryOrdersAccepted();
        String methods = store.isPickupOrdersAccepted() && store.isDeliveryOrdersAccepted() ? getString(R.string.stores_pickup_and_delivery_text)
                : store.isPickupOrdersAccepted() ? getString(R.string.order_method_screen_pickup_order_method_text)
                : store.isDeliveryOrdersAccepted() ? getString(R.string.order_method_screen_delivery_order_method_text)
                : getString(R.string.stores_no_online_orders_text);
        ((TextView) row.findViewById(R.id.store_item_methods)).setText(methods);
        // Stores that take no orders get a disabled row with no click listener.
        row.setEnabled(takesOrders);
        if (!takesOrders) {
            return row;
        }
        // Passes the store, a flag marking it as chosen by hand, and the catering flag. Finishing
        // this activity keeps the store list from staying behind the new screen.
        row.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), OrdersTabActivity.class);
            intent.putExtra("location.store", store);
            intent.putExtra("location.store_manually_changed", true);
            intent.putExtra("is_catering", args.getBoolean("is_catering"));
            startActivity(intent);
            requireActivity().finish();
        });
        return row;
    }
}
