/*
 * Shows a bottom sheet with two paged lists of loyalty point history: points expiring within a
 * window of days, and the other point history. When the view is created it builds a
 * LoyaltyViewModel, styles the text views, gives each list its own adapter and hides every
 * section. It requests the first page of each list only if this view model has not already made
 * those requests. Two LiveData observers take Either results: Left carries a page that goes to the
 * adapter and shows that section, while Right keeps the section hidden if it came on page zero.
 * After each result, two success flags decide whether the full error text is shown, and "view
 * more" taps ask for further pages until the view model reports the last page.
 */
package com.ce.android.base.app.fragment

import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.LoyaltyHistoryAdapter
import com.ce.android.base.app.databinding.LoyaltyHistoyBottomSheetBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomProgressDialog
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.ViewModelUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.LoyaltyViewModel

class LoyaltyHistoryBottomSheet : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView; because it is lateinit, any access before that throws.
     */
    private lateinit var viewBinder: LoyaltyHistoyBottomSheetBinding

    private lateinit var viewModel: LoyaltyViewModel

    /**
     * Created on first use; the true flag passed to the adapter is the only difference from the
     * other list's adapter.
     */
    private val expiringLoyaltyPointHistoryAdapter: LoyaltyHistoryAdapter by lazy {
        LoyaltyHistoryAdapter(arrayListOf(), true)
    }

    private val loyaltyPointHistoryAdapter: LoyaltyHistoryAdapter by lazy {
        LoyaltyHistoryAdapter(arrayListOf(), false)
    }

    private val customProgress: CustomProgressDialog by lazy {
        CustomProgressDialog.getInstance()
    }

    /**
     * Window in days passed to every expiring-points request; stays 30 only when no arguments are
     * set.
     */
    private var noOfDays = 30
    /**
     * When true, the first expiring page is never requested, so that section stays hidden.
     */
    private var hideExpiringDetails = false

    // Variable to track if Expiring Loyalty History data has been successfully received
    private var expiringSuccess = false
    // Variable to track if Loyalty History data has been successfully received
    private var loyaltySuccess = false

    override fun onStart() {
        super.onStart()
        // BottomSheetBehavior is attached to the dialog container that wraps this fragment's view,
        // so it is looked up on the parent.
        val parentView = requireView().parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(parentView)
        // Opens fully expanded instead of at the collapsed peek height.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs in onCreate because the style must be set before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)

        // With no arguments both defaults stay; if arguments exist but a key is absent, Bundle
        // gives 0 or false rather than the defaults.
        arguments?.let {
            noOfDays = it.getInt("no_of_days")
            hideExpiringDetails = it.getBoolean("hide_expiring_details")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinder = LoyaltyHistoyBottomSheetBinding.inflate(layoutInflater)
        return viewBinder.root
    }

    /**
     * Order matters: initialization creates the view model that the observers below subscribe to.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initialization()
        observeExpiringLoyaltyPointHistory()
        observeLoyaltyPointHistory()

        observeReachingLastExpiringPointPage()
        observeReachingLastLoyaltyPointPage()
        onClickExpiringLoyaltyPointsViewMore()
        onClickLoyaltyPointsViewMore()
    }

    private fun initialization() {
        // The factory builds the view model from the application's network service.
        viewModel = ViewModelUtils.viewModel(
            this,
            LoyaltyViewModel::class.java,
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    Log.d("ViewModelFactory", "Creating LoyaltyViewModel")
                    return LoyaltyViewModel(
                        DraviviaAplication.getApplicationNetworkService()
                    ) as T
                }
            })

        CommonUtils.setTextViewStyle(
            context, viewBinder.headingTextView, TextViewUtils.TextViewTypes.TITLE
        )

        CommonUtils.setTextViewStyle(
            context, viewBinder.otherPointListMoreTextView, TextViewUtils.TextViewTypes.SETTINGS_ADDRESSES_TITLE
        )
        CommonUtils.setTextViewStyle(
            context, viewBinder.otherPointHistoryTitleTextView, TextViewUtils.TextViewTypes.SETTINGS_ADDRESSES_TITLE
        )

        CommonUtils.setTextViewStyle(
            context, viewBinder.expiringListTitleTextView, TextViewUtils.TextViewTypes.SETTINGS_ADDRESSES_TITLE
        )
        // OR-ing the underline flag keeps any paint flags already set.
        viewBinder.expiringListMoreTextView.paintFlags =
            viewBinder.expiringListMoreTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        CommonUtils.setTextViewStyle(
            requireContext(), viewBinder.expiringListMoreTextView, TextViewUtils.TextViewTypes.BUTTON
        )

        viewBinder.otherPointListMoreTextView.paintFlags =
            viewBinder.otherPointListMoreTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        CommonUtils.setTextViewStyle(
            requireContext(), viewBinder.otherPointListMoreTextView, TextViewUtils.TextViewTypes.BUTTON
        )

        // Any missing level in this chain yields null, which is passed to the title format as is.
        val noOfExpiringDays = DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.loyalty?.displayLoyaltyPointsExpiration?.noOfDays
        viewBinder.expiringListTitleTextView.text = getString(
            R.string.expiring_loyalty_history_title,
            noOfExpiringDays
        )

        viewBinder.expiringHistoryRecyclerView.layoutManager = LinearLayoutManager(
            requireContext()
        )
        viewBinder.expiringHistoryRecyclerView.adapter = expiringLoyaltyPointHistoryAdapter

        viewBinder.otherPointHistoryRecyclerView.layoutManager = LinearLayoutManager(
            requireContext()
        )
        viewBinder.otherPointHistoryRecyclerView.adapter = loyaltyPointHistoryAdapter

        // Both sections start hidden and become visible only when their data arrives.
        hideAllDataViews()

        // The flag lives on the view model, so a view created again against the same view model
        // skips the initial requests.
        if (!viewModel.isInitialPointListRequested) {
            showCustomProgressDialog("loading point history")
            val appConfigs = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
            // Expiring points are requested only when the config exists, expiration display is
            // enabled and the caller has not asked to hide them.
            if (appConfigs != null && appConfigs.loyalty != null && appConfigs.loyalty.displayLoyaltyPointsExpiration != null && DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.loyalty.displayLoyaltyPointsExpiration!!.enabled) {
                if (!hideExpiringDetails) {
                    viewModel.getExpiringLoyaltyHistoryPoints(
                        noOfDays,
                        true
                    )
                }
            }
            viewModel.getLoyaltyHistoryPoints(
                true
            )

            viewModel.isInitialPointListRequested = true
        } else {
            // Resetting to 0 makes the next delivered result count as the first page, both for the
            // adapter update and for the page-zero failure rule in the observers.
            viewModel.expiringLoyaltyPointsHistoryCurrentPage = 0
            viewModel.loyaltyPointsHistoryCurrentPage = 0
        }
    }

    private fun observeExpiringLoyaltyPointHistory() {
        viewModel.expiringLoyaltyPointHistory.observe(viewLifecycleOwner) { result ->
            closeCustomProgressDialog()

            // Left carries the data; any other Either is handled as a failure.
            if (result is Either.Left) {
                expiringSuccess = true
                setExpirationLoyaltyDataSectionVisibility(false)
                expiringLoyaltyPointHistoryAdapter.updateDataList(
                    result.value,
                    viewModel.expiringLoyaltyPointsHistoryCurrentPage
                )
            } else if (result is Either.Right) {
                // A failure on a later page leaves items already shown in place, and only a
                // first-page failure hides the section. For example, if page 2 fails, page 1 stays
                // visible.
                if (viewModel.expiringLoyaltyPointsHistoryCurrentPage == 0) {
                    setExpirationLoyaltyDataSectionVisibility(true)
                }
            }

            // Runs after every result, success or not, so the error text tracks both lists.
            checkBothResults()
        }
    }

    private fun observeLoyaltyPointHistory() {
        viewModel.loyaltyPointHistory.observe(viewLifecycleOwner) { result ->
            closeCustomProgressDialog()

            // Same flow as the expiring observer, for the other point history.
            if (result is Either.Left) {
                loyaltySuccess = true
                hideOtherPointListDataSectionVisibility(false)
                loyaltyPointHistoryAdapter.updateDataList(
                    result.value,
                    viewModel.loyaltyPointsHistoryCurrentPage
                )
            } else if (result is Either.Right) {
                if (viewModel.loyaltyPointsHistoryCurrentPage == 0) {
                    hideOtherPointListDataSectionVisibility(true)
                }
            }

            checkBothResults()
        }
    }

    /**
     * The error shows only while neither list has ever succeeded, and the flags never go back to
     * false. If expiring fails first, the error appears; a later success for the history list
     * hides it again. When the expiring list is never requested, its flag stays false and the
     * history result alone decides.
     */
    private fun checkBothResults() {
        if (!expiringSuccess && !loyaltySuccess) {
            showErrorPlaceHolder()
        } else {
            viewBinder.fullErrorText.visibility = View.GONE
        }
    }

    private fun observeReachingLastExpiringPointPage() {
        // Any emission hides the button, whatever value it carries.
        viewModel.reachedLastExpiringLoyaltyPage.observe(viewLifecycleOwner) {
            viewBinder.expiringListMoreTextView.visibility = View.GONE
        }
    }

    private fun observeReachingLastLoyaltyPointPage() {
        viewModel.reachedLastLoyaltyPage.observe(viewLifecycleOwner) {
            viewBinder.otherPointListMoreTextView.visibility = View.GONE
        }
    }

    private fun onClickExpiringLoyaltyPointsViewMore() {
        viewBinder.expiringListMoreTextView.setOnClickListener {
            showCustomProgressDialog("loading point history")
            // Called without the extra flag that the initial request passes, so this asks for the
            // next page.
            viewModel.getExpiringLoyaltyHistoryPoints(noOfDays)
        }
    }

    private fun onClickLoyaltyPointsViewMore() {
        viewBinder.otherPointListMoreTextView.setOnClickListener {
            showCustomProgressDialog("loading point history")
            viewModel.getLoyaltyHistoryPoints()
        }
    }

    /**
     * Uses one shared progress instance: each request shows it and every observer callback closes
     * it. With two initial requests, the first result to arrive closes it.
     */
    fun showCustomProgressDialog(message: String) {
        customProgress.showProgress(activity, message)
    }

    fun closeCustomProgressDialog() {
        // Hides only when it is showing.
        if (customProgress.isShowingProgress()) {
            customProgress.hideProgress()
        }
    }

    /**
     * Matches showErrorPlaceHolder except that the error text stays gone.
     */
    private fun hideAllDataViews() {
        viewBinder.fullErrorText.visibility = View.GONE
        setExpirationLoyaltyDataSectionVisibility(true)
        hideOtherPointListDataSectionVisibility(true)
    }

    private fun showErrorPlaceHolder() {
        viewBinder.fullErrorText.visibility = View.VISIBLE
        setExpirationLoyaltyDataSectionVisibility(true)
        hideOtherPointListDataSectionVisibility(true)
    }

    /**
     * Hiding also removes the section title, unlike the other section, whose title view is never
     * toggled here.
     */
    private fun setExpirationLoyaltyDataSectionVisibility(hide: Boolean) {
        if (hide) {
            viewBinder.expiringListTitleTextView.visibility = View.GONE
            viewBinder.expiringHistoryRecyclerView.visibility = View.GONE
            viewBinder.expiringListMoreTextView.visibility = View.GONE
        } else {
            viewBinder.expiringListTitleTextView.visibility = View.VISIBLE
            viewBinder.expiringHistoryRecyclerView.visibility = View.VISIBLE
            viewBinder.expiringListMoreTextView.visibility = View.VISIBLE
        }
    }

    /**
     * Toggles only the list and its more button; otherPointHistoryTitleTextView keeps whatever
     * visibility the layout gives it.
     */
    private fun hideOtherPointListDataSectionVisibility(hide: Boolean) {
        if (hide) {
            viewBinder.otherPointHistoryRecyclerView.visibility = View.GONE
            viewBinder.otherPointListMoreTextView.visibility = View.GONE
        } else {
            viewBinder.otherPointHistoryRecyclerView.visibility = View.VISIBLE
            viewBinder.otherPointListMoreTextView.visibility = View.VISIBLE
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(noOfDays: Int, hideExpiringDetails: Boolean): LoyaltyHistoryBottomSheet {
            val loyaltyHistoryBottomSheet = LoyaltyHistoryBottomSheet()

            val args = Bundle()
            args.putInt("no_of_days", noOfDays)
            args.putBoolean("hide_expiring_details", hideExpiringDetails)
            loyaltyHistoryBottomSheet.arguments = args

            return loyaltyHistoryBottomSheet
        }
    }
}
