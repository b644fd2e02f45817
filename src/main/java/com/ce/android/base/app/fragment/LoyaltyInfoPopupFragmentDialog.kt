package com.ce.android.base.app.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ce.android.base.app.R

/**
 * The loyalty news of the brand's chosen weekday (e.g. double punches), shown on the punch card.
 */
class LoyaltyInfoPopupFragmentDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.loyalty_info_popup_title)
            .setMessage(R.string.loyalty_info_popup_message)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        const val TAG = "LoyaltyInfoPopupFragmentDialog"
    }
}
