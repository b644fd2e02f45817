/*
 * Confirms and carries out the removal of one payment instrument, whose id arrives in the
 * arguments under payment_instrument_id. Confirming shows the progress dialog and either calls the
 * held RemoveCardService directly or binds it first; onServiceConnected attaches the result
 * listener and starts the removal. On success the sheet hides the progress, dismisses itself and
 * asks the RefreshScanToPayListener to reload. On failure it hides the progress, dismisses itself
 * and shows the error description in an alert on the activity's fragment manager. onDestroy
 * releases the binding.
 */
package com.ce.android.base.app.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomProgressDialog
import com.ce.android.base.app.util.scantopayinterfaces.RefreshScanToPayListener
import com.ce.sdk.services.payment.RemoveCardListener
import com.ce.sdk.services.payment.RemoveCardService
import com.ce.sdk.util.LocalBinder
import com.dravivia.sdk.exceptions.DraviviaException
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Asks to confirm removing a card from the wallet, removes it through [RemoveCardService] and then
 * asks its listener to reload the cards.
 */
class RemoveCardBottomSheet : BottomSheetDialogFragment() {

    private lateinit var paymentInstrumentId: String
    private var refreshScanToPayListener: RefreshScanToPayListener? = null
    private var removeCardService: RemoveCardService? = null
    /**
     * True once bindService has reported success; onDestroy unbinds only in that case.
     */
    private var serviceBound = false
    private val customProgress by lazy { CustomProgressDialog.getInstance() }

    companion object {
        @JvmStatic
        fun newInstance(paymentInstrumentId: String) = RemoveCardBottomSheet().apply {
            arguments = Bundle().apply { putString("payment_instrument_id", paymentInstrumentId) }
        }
    }

    fun setRefreshScanToPayListener(listener: RefreshScanToPayListener) {
        refreshScanToPayListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        // The !! throws when the arguments lack payment_instrument_id, which newInstance supplies.
        paymentInstrumentId = requireArguments().getString("payment_instrument_id")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_remove_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.remove_card_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.remove_card_confirm).setOnClickListener {
            customProgress.showProgress(requireActivity(), getString(R.string.progress_dialog_default_message))
            // With no service held, the null-safe call yields null and the run block binds the
            // service, and the removal then starts in onServiceConnected. The || keeps
            // serviceBound true when an earlier bind succeeded and this one returns false.
            removeCardService?.removeCard(paymentInstrumentId)
                ?: run { serviceBound = requireActivity().bindService(Intent(requireActivity(), RemoveCardService::class.java), connection, Context.BIND_AUTO_CREATE) || serviceBound }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (serviceBound) {
            requireActivity().unbindService(connection)
            serviceBound = false
            removeCardService = null
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The listener is attached here, before the first removeCard, so later direct calls
            // from the confirm button reuse it.
            removeCardService = ((binder as LocalBinder<*>).service as RemoveCardService).apply {
                setRemoveCardListener(removeCardListener)
                removeCard(paymentInstrumentId)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            removeCardService = null
        }
    }

    private val removeCardListener = object : RemoveCardListener {
        override fun onRemoveCardSuccess() {
            customProgress.hideProgress()
            dismiss()
            refreshScanToPayListener?.refreshTheList()
        }

        override fun onRemoveCardError(error: DraviviaException?) {
            customProgress.hideProgress()
            // The fragment manager and the description are read before dismiss, while the sheet is
            // still attached to its activity and context.
            val fragmentManager = requireActivity().supportFragmentManager
            val description = error?.getErrorDescription(requireContext())
            dismiss()
            // A null error gives a null description to the CUSTOM_ERROR alert.
            CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, description)
        }
    }
}
