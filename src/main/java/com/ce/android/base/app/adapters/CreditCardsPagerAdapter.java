package com.ce.android.base.app.adapters;

import com.dravivia.sdk.data.jackson.payment.CreditCard;

/**
 * Holds the actions a payment-card list reports to its screen.
 */
public final class CreditCardsPagerAdapter {

    private CreditCardsPagerAdapter() {
    }

    /** What a tap on a card row or on a list footer asks the screen to do. */
    public interface CreditCardActionsListener {
        void selectCard(CreditCard card);

        void editCreditCard(CreditCard card, boolean isEdit);

        void viewCard(CreditCard card);

        void deleteCreditCard(CreditCard card);

        void addNewCard();

        void addExistingGiftCard();

        void purchaseNewGiftCard();
    }
}
