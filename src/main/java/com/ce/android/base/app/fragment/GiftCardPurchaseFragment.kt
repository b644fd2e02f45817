/*
 * Offers a gift card amount as preset buttons plus a free entry checked against the minimum and
 * maximum. setData stores every input in fields that onViewCreated reads, so it has to be called
 * before the view is built; later calls do not change the shown views. A preset button and a valid
 * typed amount both go through select, which closes the dialog and hands the listener the amount
 * without any '$'. A typed amount out of range shows the range error and leaves the dialog open.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ce.android.base.app.R

/**
 * Asks for a gift card amount: one of the preset amounts, or another amount from the configured
 * minimum to maximum. The chosen amount goes to the listener as a plain number string.
 */
class GiftCardPurchaseFragment : DialogFragment() {

    /** Receives the amount the user picked. */
    fun interface GiftCardAmountListener {
        /**
         * Called once per pick; the amount has every '$' removed, e.g. '25' or '12.50'.
         */
        fun onAmountSelected(amount: String)
    }

    companion object {
        const val TAG = "GiftCardPurchaseFragment"
    }

    private var minAmount: String? = null
    private var maxAmount: String? = null
    private var message: String? = null
    private var amounts: List<String> = emptyList()
    private var listener: GiftCardAmountListener? = null

    /**
     * A null amounts list becomes empty, so only the typed-amount path remains.
     */
    fun setData(minAmount: String?, maxAmount: String?, message: String?, amounts: List<String>?, listener: GiftCardAmountListener) {
        this.minAmount = minAmount
        this.maxAmount = maxAmount
        this.message = message
        this.amounts = amounts ?: emptyList()
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_gift_card_purchase, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.gift_card_purchase_message).text = message
        val amountsLayout = view.findViewById<LinearLayout>(R.id.gift_card_purchase_amounts)
        amounts.forEach { amount ->
            val plain = amount.replace("$", "")
            amountsLayout.addView(Button(requireContext()).apply {
                text = "$$plain"
                setOnClickListener { select(plain) }
            })
        }
        val customAmount = view.findViewById<EditText>(R.id.gift_card_purchase_custom_amount)
        val error = view.findViewById<TextView>(R.id.gift_card_purchase_error)
        view.findViewById<View>(R.id.gift_card_purchase_ok).setOnClickListener {
            // Trimmed and stripped of '$', so ' $40 ' is checked and passed on as '40'.
            val amount = customAmount.text.toString().trim().replace("$", "")
            if (isInRange(amount)) {
                select(amount)
            } else {
                // In the message a missing minimum reads as 0 and a missing maximum as empty text.
                error.text = getString(R.string.gift_card_amount_range_error, minAmount ?: "0", maxAmount ?: "")
                error.visibility = View.VISIBLE
            }
        }
        view.findViewById<View>(R.id.gift_card_purchase_cancel).setOnClickListener { dismiss() }
    }

    private fun isInRange(amount: String): Boolean {
        // Text that is not a number fails. The value must be above zero, and a bound that is null
        // or not a number is skipped; e.g. with minimum '10' and maximum '500', '5' fails while
        // '10' and '500' pass.
        val value = amount.toDoubleOrNull() ?: return false
        return value > 0 && (minAmount?.toDoubleOrNull()?.let { value >= it } ?: true) &&
                (maxAmount?.toDoubleOrNull()?.let { value <= it } ?: true)
    }

    private fun select(amount: String) {
        dismiss()
        listener?.onAmountSelected(amount)
    }
}
