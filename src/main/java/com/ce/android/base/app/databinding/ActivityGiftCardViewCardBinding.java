/*
 * Gives typed access to the views of the activity_gift_card_view_card layout, whose root is a
 * LinearLayout. The inflate overloads build the view tree and pass its root to bind. bind first
 * casts the root, then resolves 27 required descendants by id one after another, and only then
 * calls the private constructor. The layout holds two sets of balance, card number, change,
 * disclaimer and message text views, one plain and one with a NoQr suffix, and bind requires every
 * view of both sets.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Provides direct access to all the views for a single layout instance.
 */
public final class ActivityGiftCardViewCardBinding implements ViewBinding {
    /**
     * Exposed through getRoot; it is the very view passed to bind, not a copy.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Refers to the same object as rootView, because bind fills it by casting the root; changes
     * made through either field affect one view.
     */
    @NonNull
    public final LinearLayout activityAddPaymentMethod;

    @NonNull
    public final RelativeLayout balanceView;

    @NonNull
    public final RelativeLayout balanceViewNoQr;

    @NonNull
    public final Button btnAddValue;

    @NonNull
    public final Button btnPurchase;

    @NonNull
    public final Button btnSendGiftCard;

    @NonNull
    public final LinearLayout buttonView;

    @NonNull
    public final Button giftCardBtnAddCard;

    /**
     * Required like every other child: bind throws if iv_qr is absent, so this field is never null
     * on a returned binding.
     */
    @NonNull
    public final ImageView ivQr;

    @NonNull
    public final RelativeLayout mainLayout;

    /**
     * bind does not change this view's visibility, so any showing or hiding is up to the caller.
     */
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Found by id among the root's descendants, so the views looked up after it may sit inside
     * this scroll view or beside it; bind does not depend on their nesting.
     */
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView tvBalanceText;

    @NonNull
    public final TextView tvBalanceTextNoQr;

    @NonNull
    public final TextView tvBalanceValue;

    /**
     * Twin of tvBalanceValue, found under its own id tv_balance_value_no_qr; the two are separate
     * views, and updating one leaves the other unchanged.
     */
    @NonNull
    public final TextView tvBalanceValueNoQr;

    @NonNull
    public final TextView tvCardNo;

    @NonNull
    public final TextView tvCardNoQr;

    @NonNull
    public final TextView tvCardNoQrSecurityCode;

    @NonNull
    public final TextView tvCardSecurityCode;

    @NonNull
    public final TextView tvChangeText;

    @NonNull
    public final TextView tvChangeTextNoQr;

    @NonNull
    public final TextView tvDisclaimerText;

    @NonNull
    public final TextView tvDisclaimerTextNoQr;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvMessageNoQr;

    @NonNull
    public final RelativeLayout vwMain;

    /**
     * Looked up last, so its absence is reported only when all 26 earlier lookups have succeeded.
     */
    @NonNull
    public final RelativeLayout vwNoQr;

    /**
     * Takes 29 views by position in field order. Many of them are TextView, so swapping two
     * arguments in the call from bind would still compile but would wire a field to the wrong
     * view.
     */
    private ActivityGiftCardViewCardBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout activityAddPaymentMethod,
            @NonNull RelativeLayout balanceView, @NonNull RelativeLayout balanceViewNoQr,
            @NonNull Button btnAddValue, @NonNull Button btnPurchase,
            @NonNull Button btnSendGiftCard, @NonNull LinearLayout buttonView,
            @NonNull Button giftCardBtnAddCard, @NonNull ImageView ivQr,
            @NonNull RelativeLayout mainLayout, @NonNull ProgressBar progressBar,
            @NonNull ScrollView scrollView, @NonNull TextView tvBalanceText,
            @NonNull TextView tvBalanceTextNoQr, @NonNull TextView tvBalanceValue,
            @NonNull TextView tvBalanceValueNoQr, @NonNull TextView tvCardNo,
            @NonNull TextView tvCardNoQr, @NonNull TextView tvCardNoQrSecurityCode,
            @NonNull TextView tvCardSecurityCode, @NonNull TextView tvChangeText,
            @NonNull TextView tvChangeTextNoQr, @NonNull TextView tvDisclaimerText,
            @NonNull TextView tvDisclaimerTextNoQr, @NonNull TextView tvMessage,
            @NonNull TextView tvMessageNoQr, @NonNull RelativeLayout vwMain,
            @NonNull RelativeLayout vwNoQr) {
        this.rootView = rootView;
        this.activityAddPaymentMethod = activityAddPaymentMethod;
        this.balanceView = balanceView;
        this.balanceViewNoQr = balanceViewNoQr;
        this.btnAddValue = btnAddValue;
        this.btnPurchase = btnPurchase;
        this.btnSendGiftCard = btnSendGiftCard;
        this.buttonView = buttonView;
        this.giftCardBtnAddCard = giftCardBtnAddCard;
        this.ivQr = ivQr;
        this.mainLayout = mainLayout;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.tvBalanceText = tvBalanceText;
        this.tvBalanceTextNoQr = tvBalanceTextNoQr;
        this.tvBalanceValue = tvBalanceValue;
        this.tvBalanceValueNoQr = tvBalanceValueNoQr;
        this.tvCardNo = tvCardNo;
        this.tvCardNoQr = tvCardNoQr;
        this.tvCardNoQrSecurityCode = tvCardNoQrSecurityCode;
        this.tvCardSecurityCode = tvCardSecurityCode;
        this.tvChangeText = tvChangeText;
        this.tvChangeTextNoQr = tvChangeTextNoQr;
        this.tvDisclaimerText = tvDisclaimerText;
        this.tvDisclaimerTextNoQr = tvDisclaimerTextNoQr;
        this.tvMessage = tvMessage;
        this.tvMessageNoQr = tvMessageNoQr;
        this.vwMain = vwMain;
        this.vwNoQr = vwNoQr;
    }

    /**
     * Returns the LinearLayout root, narrowing the View type declared by ViewBinding so callers
     * need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, leaving the root detached and without
     * parent-derived layout params.
     */
    @NonNull
    public static ActivityGiftCardViewCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGiftCardViewCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the layout root, which bind needs. Attaching is
        // done by addView below, so parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_gift_card_view_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGiftCardViewCardBinding bind(@NonNull View rootView) {
        // Always holds the id currently being searched, so the code after the labeled block can
        // name the view that was not found.
        int id;
        missingId: {
            // The cast runs before any lookup, so a root that is not a LinearLayout fails with
            // ClassCastException before any child id is checked. findChildViewById would not find
            // the root anyway, as it searches only below it.
            LinearLayout activityAddPaymentMethod = (LinearLayout) rootView;

            // The lookup order decides which id is reported when several are missing. For example,
            // if both btn_purchase and tv_message are absent, bind breaks at btn_purchase and
            // never reaches tv_message.
            id = R.id.balance_view;
            RelativeLayout balanceView = ViewBindings.findChildViewById(rootView, id);
            if (balanceView == null) {
                break missingId;
            }

            id = R.id.balance_view_no_qr;
            RelativeLayout balanceViewNoQr = ViewBindings.findChildViewById(rootView, id);
            if (balanceViewNoQr == null) {
                break missingId;
            }

            id = R.id.btn_add_value;
            Button btnAddValue = ViewBindings.findChildViewById(rootView, id);
            if (btnAddValue == null) {
                break missingId;
            }

            id = R.id.btn_purchase;
            Button btnPurchase = ViewBindings.findChildViewById(rootView, id);
            if (btnPurchase == null) {
                break missingId;
            }

            id = R.id.btn_send_gift_card;
            Button btnSendGiftCard = ViewBindings.findChildViewById(rootView, id);
            if (btnSendGiftCard == null) {
                break missingId;
            }

            id = R.id.button_view;
            LinearLayout buttonView = ViewBindings.findChildViewById(rootView, id);
            if (buttonView == null) {
                break missingId;
            }

            id = R.id.gift_card_btn_add_card;
            Button giftCardBtnAddCard = ViewBindings.findChildViewById(rootView, id);
            if (giftCardBtnAddCard == null) {
                break missingId;
            }

            id = R.id.iv_qr;
            ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
            if (ivQr == null) {
                break missingId;
            }

            id = R.id.main_layout;
            RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainLayout == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tv_balance_text;
            TextView tvBalanceText = ViewBindings.findChildViewById(rootView, id);
            if (tvBalanceText == null) {
                break missingId;
            }

            id = R.id.tv_balance_text_no_qr;
            TextView tvBalanceTextNoQr = ViewBindings.findChildViewById(rootView, id);
            if (tvBalanceTextNoQr == null) {
                break missingId;
            }

            id = R.id.tv_balance_value;
            TextView tvBalanceValue = ViewBindings.findChildViewById(rootView, id);
            if (tvBalanceValue == null) {
                break missingId;
            }

            id = R.id.tv_balance_value_no_qr;
            TextView tvBalanceValueNoQr = ViewBindings.findChildViewById(rootView, id);
            if (tvBalanceValueNoQr == null) {
                break missingId;
            }

            id = R.id.tv_card_no;
            TextView tvCardNo = ViewBindings.findChildViewById(rootView, id);
            if (tvCardNo == null) {
                break missingId;
            }

            // tv_card_no_qr is a separate id from tv_card_no, and findChildViewById matches whole
            // ids, so each field gets its own view.
            id = R.id.tv_card_no_qr;
            TextView tvCardNoQr = ViewBindings.findChildViewById(rootView, id);
            if (tvCardNoQr == null) {
                break missingId;
            }

            id = R.id.tv_card_no_qr_security_code;
            TextView tvCardNoQrSecurityCode = ViewBindings.findChildViewById(rootView, id);
            if (tvCardNoQrSecurityCode == null) {
                break missingId;
            }

            id = R.id.tv_card_security_code;
            TextView tvCardSecurityCode = ViewBindings.findChildViewById(rootView, id);
            if (tvCardSecurityCode == null) {
                break missingId;
            }

            id = R.id.tv_change_text;
            TextView tvChangeText = ViewBindings.findChildViewById(rootView, id);
            if (tvChangeText == null) {
                break missingId;
            }

            id = R.id.tv_change_text_no_qr;
            TextView tvChangeTextNoQr = ViewBindings.findChildViewById(rootView, id);
            if (tvChangeTextNoQr == null) {
                break missingId;
            }

            id = R.id.tv_disclaimer_text;
            TextView tvDisclaimerText = ViewBindings.findChildViewById(rootView, id);
            if (tvDisclaimerText == null) {
                break missingId;
            }

            id = R.id.tv_disclaimer_text_no_qr;
            TextView tvDisclaimerTextNoQr = ViewBindings.findChildViewById(rootView, id);
            if (tvDisclaimerTextNoQr == null) {
                break missingId;
            }

            id = R.id.tv_message;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tv_message_no_qr;
            TextView tvMessageNoQr = ViewBindings.findChildViewById(rootView, id);
            if (tvMessageNoQr == null) {
                break missingId;
            }

            id = R.id.vw_main;
            RelativeLayout vwMain = ViewBindings.findChildViewById(rootView, id);
            if (vwMain == null) {
                break missingId;
            }

            id = R.id.vw_no_qr;
            RelativeLayout vwNoQr = ViewBindings.findChildViewById(rootView, id);
            if (vwNoQr == null) {
                break missingId;
            }

            // Reached only after all 27 lookups returned non-null. The root is cast again here and
            // passed as rootView, and it also fills activityAddPaymentMethod, so two fields hold
            // the same view.
            return new ActivityGiftCardViewCardBinding((LinearLayout) rootView,
                    activityAddPaymentMethod, balanceView, balanceViewNoQr, btnAddValue, btnPurchase,
                    btnSendGiftCard, buttonView, giftCardBtnAddCard, ivQr, mainLayout, progressBar,
                    scrollView, tvBalanceText, tvBalanceTextNoQr, tvBalanceValue, tvBalanceValueNoQr,
                    tvCardNo, tvCardNoQr, tvCardNoQrSecurityCode, tvCardSecurityCode, tvChangeText,
                    tvChangeTextNoQr, tvDisclaimerText, tvDisclaimerTextNoQr, tvMessage, tvMessageNoQr,
                    vwMain, vwNoQr);
        }
        // Turns the failing numeric id into its package:id/entry resource name for the message;
        // for example, a missing vw_no_qr gives a message ending in id/vw_no_qr.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
