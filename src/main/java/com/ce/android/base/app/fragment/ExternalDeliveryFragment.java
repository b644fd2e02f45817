/*
 * Shows one store's partner delivery links as buttons. The host passes the store through setStore
 * before the view is built. onViewCreated then observes the order-method view model's links result
 * and, only when a store is set, asks for that store's links. A list of links adds one button per
 * link, and each button opens its link's URL with ACTION_VIEW. A failure instead shows the error's
 * description in the message text.
 */
package com.ce.android.base.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.ViewModelUtils;
import com.dravivia.sdk.data.jackson.order.ExternalLink;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.OrderMethodApi;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.OrderMethodViewModel;

import java.util.List;

/**
 * The delivery page for brands that deliver through partners: the store's external delivery
 * links, each opening the partner's page.
 */
public class ExternalDeliveryFragment extends Fragment {

    /**
     * Read only in onViewCreated, so a store set after the view exists requests nothing.
     */
    private Store store;

    public void setStore(Store store) {
        this.store = store;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_external_delivery, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LinearLayout links = view.findViewById(R.id.external_delivery_links_layout);
        TextView message = view.findViewById(R.id.external_delivery_message_text);
        // The factory builds the view model on the SDK's order-method API; the links requested at
        // the end of this method arrive through its external-links live data.
        OrderMethodViewModel viewModel = ViewModelUtils.viewModel(this, OrderMethodViewModel.class, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new OrderMethodViewModel(OrderMethodApi.Companion.create());
            }
        });
        viewModel.getExternalLinksLiveData().observe(getViewLifecycleOwner(), event -> {
            // If this returns null, neither instanceof check below matches and the observer does
            // nothing.
            Either<List<ExternalLink>, DraviviaException> either = event.getContentIfNotHandled();
            if (either instanceof Either.Left) {
                List<ExternalLink> list = ((Either.Left<List<ExternalLink>, DraviviaException>) either).component1();
                // The message shows only for an empty list: zero links leave it visible with no
                // buttons, while one or more links hide it.
                message.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                for (ExternalLink link : list) {
                    Button button = new Button(getContext());
                    button.setText(link.getTitle());
                    // Each button captures its own link, so a tap opens that link's URL in
                    // whichever app handles ACTION_VIEW for it.
                    button.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()))));
                    links.addView(button);
                }
            } else if (either instanceof Either.Right) {
                message.setVisibility(View.VISIBLE);
                message.setText(((Either.Right<List<ExternalLink>, DraviviaException>) either).component1().getErrorDescription(getContext()));
            }
        });
        // Without a store no request is made here, so the observer above gets nothing from this
        // page.
        if (store != null) {
            viewModel.getExternalLinks(store.getStoreId());
        }
    }
}
