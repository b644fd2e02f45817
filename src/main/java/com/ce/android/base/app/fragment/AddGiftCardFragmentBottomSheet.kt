/*
 * Collects a gift card in a DialogStyle bottom sheet and reports it through AddGiftCardListener.
 * setData supplies the starting make-default state and the listener, and onViewCreated copies that
 * state into the checkbox. On tap it checks the number, closes the sheet, then calls the listener
 * with the space-stripped number, the trimmed PIN and the checkbox state.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import com.ce.android.base.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Collects an existing gift card: its number, its PIN (optional) and whether it becomes the
 * default card.
 */
class AddGiftCardFragmentBottomSheet : BottomSheetDialogFragment() {

    /** Receives the card the user entered; [cardSecurityCode] is null when no PIN was entered. */
    fun interface AddGiftCardListener {
        fun onGiftCardEntered(paymentToken: String, cardSecurityCode: String?, isDefault: Boolean)
    }

    /**
     * Held only in fields, so setData must run before the view is created for the checkbox to
     * start in the given state.
     */
    private var isDefault = false
    private var listener: AddGiftCardListener? = null

    /** @param isDefault the initial state of the make-default choice */
    fun setData(isDefault: Boolean, listener: AddGiftCardListener) {
        this.isDefault = isDefault
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_gift_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val number = view.findViewById<EditText>(R.id.add_gift_card_number)
        val pin = view.findViewById<EditText>(R.id.add_gift_card_pin)
        val makeDefault = view.findViewById<CheckBox>(R.id.add_gift_card_default)
        makeDefault.isChecked = isDefault
        view.findViewById<View>(R.id.add_gift_card_button).setOnClickListener {
            val cardNumber = number.text.toString().replace(" ", "")
            // Only length is checked, after spaces are removed: 12 3 becomes 123 and is rejected,
            // while any four characters, digits or not, pass.
            if (cardNumber.length < 4) {
                // Nothing here hides the error view again, but a later valid entry closes the
                // sheet anyway.
                view.findViewById<View>(R.id.add_gift_card_error).visibility = View.VISIBLE
                return@setOnClickListener
            }
            dismiss()
            listener?.onGiftCardEntered(cardNumber, pin.text.toString().trim().ifEmpty { null }, makeDefault.isChecked)
        }
    }
}
