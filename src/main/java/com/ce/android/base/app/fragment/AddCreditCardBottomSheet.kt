/*
 * Reads a card form in a DialogStyle bottom sheet and checks it when Save is tapped. If the checks
 * pass, it builds a CreditCard, closes the sheet and then hands the card to onCardEntered. A
 * failed check shows one message and keeps the sheet open. The number is checked before the
 * expiry, so a form wrong on both reports the number.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ce.android.base.app.R
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Collects a payment card: number, expiry month and year, and an optional nickname. No card
 * tokenizer is part of the app, so the card number itself is the card's payment token.
 */
class AddCreditCardBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set by the host before Save is tapped; while null, a valid card is built and dropped after
     * the sheet closes.
     */
    var onCardEntered: ((CreditCard) -> Unit)? = null

    companion object {
        const val TAG = "AddCreditCardBottomSheet"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_credit_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val error = view.findViewById<TextView>(R.id.add_credit_card_error)
        view.findViewById<View>(R.id.add_credit_card_save).setOnClickListener {
            // Spaces are stripped first, so 1234 5678 9012 3456 becomes 16 digits and passes the
            // 12 to 19 range; dashes are kept and fail the all-digits check.
            val number = view.findViewById<EditText>(R.id.add_credit_card_number).text.toString().replace(" ", "")
            // An empty or non-numeric field becomes 0, which the expiry check rejects as outside
            // 1..12 or below 2000.
            val month = view.findViewById<EditText>(R.id.add_credit_card_month).text.toString().toIntOrNull() ?: 0
            val year = view.findViewById<EditText>(R.id.add_credit_card_year).text.toString().toIntOrNull() ?: 0
            val message = when {
                number.length !in 12..19 || !number.all(Char::isDigit) -> R.string.add_credit_card_number_error
                month !in 1..12 || year < 2000 -> R.string.add_credit_card_expiry_error
                else -> null
            }
            if (message != null) {
                error.setText(message)
                error.visibility = View.VISIBLE
                return@setOnClickListener
            }
            val card = CreditCard().apply {
                paymentToken = number
                // lastFour is the tail of the stripped number, e.g. 3456 for the 16-digit example
                // above.
                lastFour = number.takeLast(4)
                expirationMonth = month
                expirationYear = year
                // Whitespace-only input becomes null.
                nickname = view.findViewById<EditText>(R.id.add_credit_card_nickname).text.toString().trim().ifEmpty { null }
                paymentType = "CREDIT_CARD"
            }
            dismiss()
            onCardEntered?.invoke(card)
        }
    }
}
