/*
 * Lets the user edit a saved payment instrument passed in through the fragment arguments, showing
 * its nickname and default flag and choosing which controls are visible from its default and
 * expired state. Saving copies the edited values into a CreditCard and sends it through
 * AddCardService. If no service is held yet, the service is bound first, and the connection
 * callback registers the listener and submits the card. The listener hides the progress dialog,
 * dismisses the sheet, and either asks the outer listener to refresh or shows a generic error.
 * Removal is handed to RemoveCardBottomSheet, which reports back through this fragment's
 * refreshTheList.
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
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.MangeGiftCardBottomSheetLayoutBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomProgressDialog
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.scantopayinterfaces.RefreshScanToPayListener
import com.ce.sdk.services.payment.AddCardListener
import com.ce.sdk.services.payment.AddCardService
import com.ce.sdk.util.LocalBinder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument
import com.dravivia.sdk.exceptions.DraviviaException

class ManageGiftCardBottomSheet : BottomSheetDialogFragment(), RefreshScanToPayListener {

    private lateinit var viewBinding: MangeGiftCardBottomSheetLayoutBinding
    private lateinit var card: PaymentInstrument
    /**
     * One instance is reused across clicks, and onServiceConnected reads it later, so the save
     * click must fill its fields before binding.
     */
    private val creditCard by lazy { CreditCard() }
    private val customProgress by lazy { CustomProgressDialog.getInstance() }
    private var addCardService: AddCardService? = null
    /**
     * Holds the result of bindService, so onDestroy only unbinds when a bind actually succeeded.
     */
    private var isServiceBound = false
    var refreshScanToPayListener: RefreshScanToPayListener? = null

    //Expand the bottom sheet fully
    override fun onStart() {
        super.onStart()
        // The parent of this fragment's view is the sheet container that carries the
        // BottomSheetBehavior; expanding it opens the sheet at full height instead of a partial
        // peek.
        val bottomSheet = requireView().parent as View
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDestroy() {
        if (isServiceBound) {
            // Unbinds through the activity because the bind was made with requireActivity().
            activity?.unbindService(addCardServiceConnection)
            isServiceBound = false
            addCardService = null
        }
        super.onDestroy()
    }


    companion object {
        const val TAG = "ManageGiftCardBottomSheet"

        @JvmStatic
        fun newInstance(cardDetails: PaymentInstrument) =
            ManageGiftCardBottomSheet().apply {
                arguments = Bundle().apply {
                    this.putParcelable("card_details", cardDetails)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        arguments?.let {
            // The sheet must be built through newInstance; if the key is missing, the !! throws,
            // and with no arguments at all the lateinit card fails when initialization() reads it.
            card = it.getParcelable("card_details")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = MangeGiftCardBottomSheetLayoutBinding.inflate(layoutInflater)
        return viewBinding.root!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initialization()
        onClickDeleteCard()
        onClickSaveCard()
    }

    private fun initialization() {
        CommonUtils.setTextViewStyle(context, viewBinding.tipTitleTextView, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(
            requireContext(),
            viewBinding.saveCardButton,
            TextViewUtils.TextViewTypes.BUTTON
        )
        CommonUtils.setTextViewStyle(context, viewBinding.makePrimaryCheckboxText, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(context, viewBinding.nickNameEditText, TextViewUtils.TextViewTypes.EDIT_TEXT)

        //Setting the data's on here

        viewBinding.nickNameEditText.setText(card.nickname)
        viewBinding.termsAndCondition.isChecked = card.isDefault
        // Three cases: a default, unexpired card keeps only nickname and save; any expired card,
        // default or not, keeps only removal; every other card shows removal and make-primary too.
        if (card.isDefault && !card.isExpired) {

            //Hide the remove and make-primary options for the default card
             viewBinding.apply {
                removeCardTextView.visibility = GONE
                deleteCardImageView.visibility = GONE
                makePrimaryCardSection.visibility = GONE
            }
        }else if (card.isExpired) {
            viewBinding.apply {
                makePrimaryCardSection.visibility = GONE
                nickNameEditText.visibility = GONE
                nickNameImageView.visibility = GONE
                saveCardButton.visibility = GONE
                removeCardTextView.visibility = VISIBLE
                deleteCardImageView.visibility = VISIBLE
            }

        }
        else {
            viewBinding.apply {
                removeCardTextView.visibility = VISIBLE
                deleteCardImageView.visibility = VISIBLE
                makePrimaryCardSection.visibility = VISIBLE
            }
        }

    }

    //For click on delete card
    private fun onClickDeleteCard() {
        viewBinding.removeCardTextView.setOnClickListener {
            // Requires a non-null paymentInstrumentId; the !! throws otherwise.
            val bottomSheet = RemoveCardBottomSheet.newInstance(card.paymentInstrumentId!!)
            bottomSheet.show(requireActivity().supportFragmentManager, "RemoveCardBottomSheet")
            // This sheet is dismissed right after, yet stays the remove sheet's listener, and its
            // refreshTheList forwards the refresh to the outer listener.
            bottomSheet.setRefreshScanToPayListener(this)
            this.dismiss()
        }
    }

    //For click on save card
    private fun onClickSaveCard() {
        viewBinding.saveCardButton.setOnClickListener {
            creditCard.paymentInstrumentId = card.paymentInstrumentId
            creditCard.isDefault = viewBinding.termsAndCondition.isChecked
            creditCard.nickname = viewBinding.nickNameEditText.text.toString()

            // A held service already has the listener registered, so the card is sent at once;
            // otherwise BIND_AUTO_CREATE starts the service and onServiceConnected sends it.
            if (addCardService != null) {
                addCardService!!.addCard(creditCard, null)
            } else {
                Intent(requireActivity(), AddCardService::class.java).also {
                    isServiceBound = requireActivity().bindService(
                        it,
                        addCardServiceConnection,
                        Context.BIND_AUTO_CREATE
                    )
                }
            }
            // Shown on both paths; only the AddCardListener callbacks hide it.
            customProgress.showProgress(
                requireActivity(),
                getString(R.string.prog_title_edit_card)
            )

        }
    }


    private val addCardServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentsName: ComponentName?, iBinder: IBinder?) {
            // Assumes the binder is a LocalBinder whose service is an AddCardService; any other
            // binder makes the cast throw.
            addCardService = (iBinder as LocalBinder<*>).service as AddCardService
            addCardService?.apply {
                setAddCardListener(addCardListener)
                //Here we add the card to the backend
                addCardService!!.addCard(creditCard, null)

            }
        }

        override fun onServiceDisconnected(comName: ComponentName?) {
            // Dropping the reference makes the next save take the bind path again.
            addCardService = null
        }
    }

    private val addCardListener: AddCardListener = object : AddCardListener {

        override fun onAddCardSuccess(success: Boolean?) {
            customProgress.hideProgress()
            // The sheet closes before the outer listener reloads its list.
            dismiss()
            refreshScanToPayListener?.refreshTheList(true)

        }

        override fun onAddCardError(error: DraviviaException?) {
            customProgress.hideProgress()
            dismiss()
            // The error alert goes to the parent fragment manager, so it is raised from there
            // after this sheet is dismissed.
            CommonUtils.displayAlertDialog(
                parentFragmentManager,
                null,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                null
            )
        }
    }

    override fun refreshTheList(preserveIndex: Boolean) {
        // The preserveIndex value received from the remove sheet is not passed on; the outer
        // listener is called with no argument.
        refreshScanToPayListener?.refreshTheList()
    }
}
