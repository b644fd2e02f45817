/*
 * Binds one page of qr_code_item_viewpager_layout to fifteen typed view fields plus the root. The
 * inflate methods create the tree and delegate to bind. bind finds fourteen children by ID in
 * field order, stops at the first one absent and throws a NullPointerException carrying that ID's
 * resource name. parentLayout is filled without any lookup, so it can never cause a failure. A
 * returned binding has every field set.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ce.android.base.app.R;

/**
 * Holds the views of qr_code_item_viewpager_layout, one scan-to-pay card page. parentLayout is the root itself.
 */
public final class QrCodeItemViewpagerLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView addFundsTextView;

    @NonNull
    public final ImageView addGiftCardImageView;

    @NonNull
    public final LinearLayout cardLayout;

    @NonNull
    public final ImageView cardTypeImageView;

    @NonNull
    public final TextView creditCardExpirationDateTextView;

    @NonNull
    public final FrameLayout defaultCardTitleLayout;

    @NonNull
    public final TextView defaultCardTitleView;

    @NonNull
    public final TextView descriptionTextView;

    @NonNull
    public final TextView giftCardNumberTextView;

    @NonNull
    public final TextView manageCardTextView;

    @NonNull
    public final LinearLayout optionLayout;

    @NonNull
    public final LinearLayout parentLayout;

    @NonNull
    public final ImageView qrImageView;

    @NonNull
    public final TextView realPreOrderCardTextView;

    @NonNull
    public final TextView titleTextView;

    /**
     * Private and called once, from bind, after all fourteen lookups succeeded, so no argument is
     * null.
     */
    private QrCodeItemViewpagerLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView addFundsTextView, @NonNull ImageView addGiftCardImageView, @NonNull LinearLayout cardLayout, @NonNull ImageView cardTypeImageView, @NonNull TextView creditCardExpirationDateTextView, @NonNull FrameLayout defaultCardTitleLayout, @NonNull TextView defaultCardTitleView, @NonNull TextView descriptionTextView, @NonNull TextView giftCardNumberTextView, @NonNull TextView manageCardTextView, @NonNull LinearLayout optionLayout, @NonNull LinearLayout parentLayout, @NonNull ImageView qrImageView, @NonNull TextView realPreOrderCardTextView, @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.addFundsTextView = addFundsTextView;
        this.addGiftCardImageView = addGiftCardImageView;
        this.cardLayout = cardLayout;
        this.cardTypeImageView = cardTypeImageView;
        this.creditCardExpirationDateTextView = creditCardExpirationDateTextView;
        this.defaultCardTitleLayout = defaultCardTitleLayout;
        this.defaultCardTitleView = defaultCardTitleView;
        this.descriptionTextView = descriptionTextView;
        this.giftCardNumberTextView = giftCardNumberTextView;
        this.manageCardTextView = manageCardTextView;
        this.optionLayout = optionLayout;
        this.parentLayout = parentLayout;
        this.qrImageView = qrImageView;
        this.realPreOrderCardTextView = realPreOrderCardTextView;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QrCodeItemViewpagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching: the caller decides where the page's root goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QrCodeItemViewpagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, and the parent only sizes the root's layout
        // params; attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.qr_code_item_viewpager_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QrCodeItemViewpagerLayoutBinding bind(@NonNull View rootView) {
        // id must outlive the labeled block: after a break it still holds the ID of the failed
        // lookup, which the lines after the block report.
        int id;
        missingId: {
            // Lookups run in field order, so when several views are missing the error names the
            // earliest, e.g. addFundsTextView before titleTextView.
            id = R.id.addFundsTextView;
            TextView addFundsTextView = ViewBindings.findChildViewById(rootView, id);
            if (addFundsTextView == null) {
                break missingId;
            }

            id = R.id.addGiftCardImageView;
            ImageView addGiftCardImageView = ViewBindings.findChildViewById(rootView, id);
            if (addGiftCardImageView == null) {
                break missingId;
            }

            id = R.id.cardLayout;
            LinearLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardLayout == null) {
                break missingId;
            }

            id = R.id.cardTypeImageView;
            ImageView cardTypeImageView = ViewBindings.findChildViewById(rootView, id);
            if (cardTypeImageView == null) {
                break missingId;
            }

            id = R.id.creditCardExpirationDateTextView;
            // A view with this ID but of another class is not null and passes the check; the cast
            // implied by the generic return then throws ClassCastException here.
            TextView creditCardExpirationDateTextView = ViewBindings.findChildViewById(rootView, id);
            if (creditCardExpirationDateTextView == null) {
                break missingId;
            }

            id = R.id.defaultCardTitleLayout;
            FrameLayout defaultCardTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (defaultCardTitleLayout == null) {
                break missingId;
            }

            id = R.id.defaultCardTitleView;
            TextView defaultCardTitleView = ViewBindings.findChildViewById(rootView, id);
            if (defaultCardTitleView == null) {
                break missingId;
            }

            id = R.id.descriptionTextView;
            TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTextView == null) {
                break missingId;
            }

            id = R.id.giftCardNumberTextView;
            TextView giftCardNumberTextView = ViewBindings.findChildViewById(rootView, id);
            if (giftCardNumberTextView == null) {
                break missingId;
            }

            id = R.id.manageCardTextView;
            TextView manageCardTextView = ViewBindings.findChildViewById(rootView, id);
            if (manageCardTextView == null) {
                break missingId;
            }

            id = R.id.optionLayout;
            LinearLayout optionLayout = ViewBindings.findChildViewById(rootView, id);
            if (optionLayout == null) {
                break missingId;
            }

            // The root is cast rather than searched, so id keeps optionLayout's value here. No
            // harm follows, because the next step overwrites id before any break can read it.
            LinearLayout parentLayout = (LinearLayout) rootView;

            id = R.id.qrImageView;
            ImageView qrImageView = ViewBindings.findChildViewById(rootView, id);
            if (qrImageView == null) {
                break missingId;
            }

            id = R.id.realPreOrderCardTextView;
            TextView realPreOrderCardTextView = ViewBindings.findChildViewById(rootView, id);
            if (realPreOrderCardTextView == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // This second cast of the same object cannot fail, since parentLayout's cast has
            // already passed.
            return new QrCodeItemViewpagerLayoutBinding((LinearLayout) rootView, addFundsTextView, addGiftCardImageView, cardLayout, cardTypeImageView, creditCardExpirationDateTextView, defaultCardTitleLayout, defaultCardTitleView, descriptionTextView, giftCardNumberTextView, manageCardTextView, optionLayout, parentLayout, qrImageView, realPreOrderCardTextView, titleTextView);
        }
        // getResourceName gives the package:id/name form of the ID the failed lookup left in id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
