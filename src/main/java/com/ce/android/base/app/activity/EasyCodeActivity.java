/*
 * Turns a typed easy-order code into an open order screen through two chained requests. lookUpCode
 * asks OrderMethodViewModel for the preset order. Its success stores the preset and asks
 * OrderTypeSelectionViewModel for the preset's location, and that success opens OrdersTabActivity
 * with both the preset and the store. One progress dialog spans both requests. It is closed when
 * the store arrives, or in showError, which also shows the failure text under the field.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.ViewModelUtils;
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.OrderMethodApi;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.OrderMethodViewModel;
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel;

/**
 * Easy order: the user types the code of an order set up in advance (store, order type, time
 * and items); its store is looked up and the order-method screen opens with the preset.
 */
public class EasyCodeActivity extends BaseActivity {

    /** Restriction types of a preset order. */
    public enum OrderRestricMode {
        /**
         * value carries the mode's string form.
         */
        RESTRICTED_ORDER("RESTRICTED_ORDER");

        public final String value;

        OrderRestricMode(String value) {
            this.value = value;
        }
    }

    private EditText codeEditText;
    private TextView errorTextView;
    /**
     * Set by the first request's success and read by openOrderMethod. The second request starts
     * only after it is set, so it is always in place when the store arrives.
     */
    private PresetOrderConfig presetOrderConfig;
    private OrderMethodViewModel orderMethodViewModel;
    private OrderTypeSelectionViewModel orderTypeSelectionViewModel;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_code);
        codeEditText = findViewById(R.id.easy_code_edit_text);
        errorTextView = findViewById(R.id.easy_code_error_text);
        findViewById(R.id.easy_code_back_button).setOnClickListener(v -> finish());
        findViewById(R.id.easy_code_continue_button).setOnClickListener(v -> lookUpCode());

        // One factory serves both view models. Any class other than OrderMethodViewModel gets an
        // OrderTypeSelectionViewModel, so the factory must only be asked for these two.
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return modelClass == OrderMethodViewModel.class
                        ? (T) new OrderMethodViewModel(OrderMethodApi.Companion.create())
                        : (T) new OrderTypeSelectionViewModel(DraviviaAplication.getApplicationNetworkService(), DraviviaAplication.getDataBase());
            }
        };
        orderMethodViewModel = ViewModelUtils.viewModel(this, OrderMethodViewModel.class, factory);
        orderTypeSelectionViewModel = ViewModelUtils.viewModel(this, OrderTypeSelectionViewModel.class, factory);
        orderMethodViewModel.getPresetOrderLiveData().observe(this, event -> {
            // A null content matches neither branch below and is ignored.
            Either<PresetOrderConfig, DraviviaException> either = event.getContentIfNotHandled();
            if (either instanceof Either.Left) {
                presetOrderConfig = ((Either.Left<PresetOrderConfig, DraviviaException>) either).component1();
                // The store lookup starts only here, so it always uses the location of the preset
                // just received.
                orderTypeSelectionViewModel.getLocationDetails(presetOrderConfig.getLocationId());
            } else if (either instanceof Either.Right) {
                showError(((Either.Right<PresetOrderConfig, DraviviaException>) either).component1().getErrorDescription(this));
            }
        });
        // On success the dialog opened in lookUpCode is closed here; on failure it is closed in
        // showError.
        orderTypeSelectionViewModel.getOrderLocationDetailLiveData().observe(this, event -> {
            Either<Store, DraviviaException> either = event.getContentIfNotHandled();
            if (either instanceof Either.Left) {
                closeCustomProgressDialog();
                openOrderMethod(((Either.Left<Store, DraviviaException>) either).component1());
            } else if (either instanceof Either.Right) {
                showError(((Either.Right<Store, DraviviaException>) either).component1().getErrorDescription(this));
            }
        });
    }

    private void lookUpCode() {
        String code = codeEditText.getText().toString().trim();
        // An empty or all-blank code puts an error on the field and sends no request.
        if (code.isEmpty()) {
            codeEditText.setError(getString(R.string.easy_code_required_text));
            return;
        }
        // Hides the message from an earlier failed attempt before trying again.
        errorTextView.setVisibility(View.GONE);
        showCustomProgressDialog(getString(R.string.prog_title_easy_code));
        orderMethodViewModel.getPresetOrder(code);
    }

    private void openOrderMethod(Store store) {
        // This screen is not finished, so going back from the order screen returns to code entry.
        Intent intent = new Intent(this, OrdersTabActivity.class);
        intent.putExtra("is_easy_order", true);
        intent.putExtra("easy_order_key", presetOrderConfig);
        intent.putExtra("location.store", store);
        startActivity(intent);
    }

    private void showError(String message) {
        // Both failure paths end here, so closing the dialog here pairs with the one opened in
        // lookUpCode.
        closeCustomProgressDialog();
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(message);
    }
}
