package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ce.android.base.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Tells the user at checkout that the chosen offer does not apply to the current order. OK hands
 * control back through {@link onPromoCodeNavigationListener}.
 */
public class PromoCodeErrorFragment extends BottomSheetDialogFragment {

    /** Told when the user has read the message and leaves it. */
    public interface onPromoCodeNavigationListener {
        void onPromoCodeNavigationDone();
    }

    private static final String KEY_OFFER_TITLE = "promo_code_error_offer_title";

    private String offerTitle;
    private onPromoCodeNavigationListener listener;

    public void setData(String offerTitle, onPromoCodeNavigationListener listener) {
        this.offerTitle = offerTitle;
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            offerTitle = savedInstanceState.getString(KEY_OFFER_TITLE);
        }
        // A sheet made again by the system gets its host activity as the listener.
        if (listener == null && getActivity() instanceof onPromoCodeNavigationListener) {
            listener = (onPromoCodeNavigationListener) getActivity();
        }
        View view = inflater.inflate(R.layout.fragment_promo_code_error, container, false);
        ((TextView) view.findViewById(R.id.promo_code_error_title)).setText(offerTitle);
        view.findViewById(R.id.promo_code_error_ok_button).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onPromoCodeNavigationDone();
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_OFFER_TITLE, offerTitle);
    }
}
