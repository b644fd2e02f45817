/*
 * Shows the loyalty screen. It asks a LoyaltyViewModel for the point balance with tier data, and
 * when configured for the next expiring points, then fills the header, the tier progress bar and a
 * TireFragment from the replies. The view model is built and the balance request started in
 * initialization, before the observers are attached; LiveData hands its latest value to an
 * observer when it becomes active, so a reply that arrives early is still delivered. The history
 * link, the expiring-points snackbar and arriving from the expiring notification all open the same
 * history bottom sheet. The tier progress from a successful reply is kept so the next-status link
 * can open the tier details sheet.
 */
package com.ce.android.base.app.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.ActivityTireLoyaltyBinding
import com.ce.android.base.app.fragment.LoyaltyHistoryBottomSheet
import com.ce.android.base.app.fragment.LoyaltyTierDetailsBottomSheet
import com.ce.android.base.app.fragment.TireFragment
import com.ce.android.base.app.model.TireProgressBar
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.ViewModelUtils
import com.ce.android.base.app.util.loyaltysnackbar.LoyaltySnackBar
import com.dravivia.sdk.data.jackson.point.NextExpiringPointsResponse
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.repositories.BaseRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import com.dravivia.sdk.viewmodels.LoyaltyViewModel
import java.util.Locale

class TireLoyaltyActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityTireLoyaltyBinding
    private lateinit var viewModel: LoyaltyViewModel
    /**
     * Read from the intent extra. When true and expiration display is enabled, the snackbar is
     * suppressed app-wide and the history sheet opens at once.
     */
    private var hideExpiringNotification = false
    /**
     * Kept so the history click and onStop can dismiss a snackbar that is still shown.
     */
    private var loyaltySnackBar: LoyaltySnackBar? = null
    /**
     * Stays empty until a balance reply carries a current tier. It is then passed to the tier
     * details sheet.
     */
    private var currentLoyaltyTierName: String = ""
    /**
     * The default is replaced in initialization by the brand setting. The value also goes to
     * TireFragment, so the fragment knows whether the gradient is shown.
     */
    private var isBackgroundGradientVisible: Boolean = true
    /**
     * Assigned only when the reply has a current tier. onClickTireText checks isInitialized before
     * it reads this field.
     */
    private lateinit var tireProgressBar: TireProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to the views inflated
        // afterwards.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState)
        viewBinding = ActivityTireLoyaltyBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        initActionBar()
        // Must run before the observe methods, because they read the lateinit viewModel that this
        // call assigns.
        initialization()
        observeNextExpirationPoints()
        observePointBalance()
        onClickViewHistory()
        onClickTireText()
    }

    /**
     * Initialize ui components of actionbar
     */
    private fun initActionBar() {
        // The system bar is hidden because the layout supplies its own bar with a back button.
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.actionBarLayout.actionBarTitle,
            TextViewUtils.TextViewTypes.ACTION_BAR
        )
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.actionBarLayout.loyaltyHistoryTextView,
            TextViewUtils.TextViewTypes.LOYALTY_SCREEN_VIEW_DETAILS
        )
        // Assigning replaces all paint flags with underline only, so any flags set before are
        // cleared.
        viewBinding.actionBarLayout.loyaltyHistoryTextView.paintFlags =
            Paint.UNDERLINE_TEXT_FLAG
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.actionBarLayout.tireTextView,
            TextViewUtils.TextViewTypes.LOYALTY_SCREEN_VIEW_DETAILS
        )
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.actionBarLayout.nextStatusTextView,
            TextViewUtils.TextViewTypes.LOYALTY_SCREEN_VIEW_DETAILS
        )
        viewBinding.actionBarLayout.nextStatusTextView.paintFlags =
            Paint.UNDERLINE_TEXT_FLAG
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.actionBarLayout.loyaltyPoints,
            TextViewUtils.TextViewTypes.POINTS_NUMBER
        )
        viewBinding.actionBarLayout.actionBarTitle.text = getString(R.string.title_loyalty)
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            viewBinding.actionBarLayout.actionBarTitle.isAllCaps = true
        }
        viewBinding.actionBarLayout.actionBarBackImageButton.setOnClickListener { onBackPressed() }

        //Loyalty milestones font style
        DraviviaAplication.getDraviviaAplicationInstance().brand.let { brand ->
            viewBinding.actionBarLayout.tireProgressBar.setProgressBarFont(brand.getLoyaltyMileStonesFontStyle())
        }
    }

    private fun initialization() {
        viewModel = ViewModelUtils.viewModel(this, LoyaltyViewModel::class.java, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return LoyaltyViewModel(DraviviaAplication.getApplicationNetworkService()) as T
            }
        })

        //Gets the intent extra back from the expiring notification - to hide notification automatically
        showCustomProgressDialog("Loading Loyalty Points")
        // Defaults to false when the screen is not opened from the expiring notification.
        hideExpiringNotification = intent.getBooleanExtra("is_from_expiring_notification", false)
        isBackgroundGradientVisible =
            DraviviaAplication.getDraviviaAplicationInstance().brand.showMilestoneLoyaltyBackground()
        if (isBackgroundGradientVisible) {
            viewBinding.backgroundGradientImageView.visibility = View.VISIBLE
        } else {
            viewBinding.backgroundGradientImageView.visibility = View.GONE
        }

        // The loading dialog shown above is closed in onPointBalanceServiceSuccess or
        // onPointBalanceServiceError.
        viewModel.getPointBalanceWithLoyaltyTier()

        //Checks whether the display expiration is enabled.
        DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.apply {
            // Nothing further happens unless loyalty config, its expiration block and its enabled
            // flag are all present. Arriving from the notification wins over displayModal, so both
            // branches never run together.
            loyalty?.let {
                it.displayLoyaltyPointsExpiration?.let { loyaltyExpiringPoints ->
                    if (loyaltyExpiringPoints.enabled) {
                        if (hideExpiringNotification) {
                            // The flag lives on the application, so it also stops the snackbar in
                            // observeNextExpirationPoints for later visits.
                            DraviviaAplication.getDraviviaAplicationInstance()
                                .isExpiringLoyaltyNotificationClosedByUser = true
                            openPointHistoryBottomSheet()
                        } else if (loyaltyExpiringPoints.displayModal) {
                            viewModel.getNextExpirationPoints(
                                loyaltyExpiringPoints.noOfDays)
                    }
                }
            }
        }
        }
    }

    private fun observeNextExpirationPoints() {
        viewModel.nextExpiringPoints.observe(this, Observer<SingleLiveEvent<Either<NextExpiringPointsResponse, DraviviaException>>> { either ->
            either.getContentIfNotHandled()?.let {
            when (it) {
                is Either.Left -> {
                    val response = it.value
                    if (!DraviviaAplication.getDraviviaAplicationInstance().isExpiringLoyaltyNotificationClosedByUser) {
                        // The snackbar is anchored on the window's content root, not on a view
                        // from the binding.
                        val snackbar = window.decorView.findViewById<View>(android.R.id.content)
                        loyaltySnackBar = LoyaltySnackBar.make(
                            snackbar,
                            response.nextExpiringPoints,
                            response.expiryDate
                        ) { openPointHistoryBottomSheet() }
                        loyaltySnackBar?.show()
                    }
                }
                is Either.Right -> {
                    // Do nothing
                }
            }
                    }
        })
    }

    private fun onClickViewHistory() {
        viewBinding.actionBarLayout.loyaltyHistoryTextView.setOnClickListener {
            // The snackbar is dismissed first so it does not stay over the sheet it would also
            // open.
            if (loyaltySnackBar != null && loyaltySnackBar!!.isShown()) {
                loyaltySnackBar!!.dismiss()
            }
            openPointHistoryBottomSheet()
        }
    }

    private fun openPointHistoryBottomSheet() {
        // The sheet gets both a missing-config flag and a day count. The count falls back to 0
        // only when the config is missing.
        val isExpirationConfigMissing =
            DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.loyalty?.displayLoyaltyPointsExpiration == null
        val noOfDaysToShow =
            DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.loyalty?.displayLoyaltyPointsExpiration?.noOfDays
                ?: 0
        LoyaltyHistoryBottomSheet.newInstance(
            noOfDaysToShow,
            isExpirationConfigMissing
        )
            .show(supportFragmentManager, "pointsBottomSheetFragment")
    }

    private fun onClickTireText() {
        viewBinding.actionBarLayout.nextStatusTextView.setOnClickListener {
            DraviviaAplication.getDraviviaAplicationInstance().brand.let { brand ->
                val descriptionUrl = brand.loyaltyMileStoneDescriptionURL()
                // Without a description URL or tier progress the click does nothing.
                if (descriptionUrl == null || !::tireProgressBar.isInitialized)
                    return@setOnClickListener else {
                    LoyaltyTierDetailsBottomSheet.newInstance(
                        currentLoyaltyTierName,
                        descriptionUrl,
                        tireProgressBar
                    ).show(supportFragmentManager, "tire_detail_fragment")
                }
            }
        }
    }

    override fun onStop() {
        // Dismissed here so the snackbar does not remain when the screen is no longer visible.
        if (loyaltySnackBar != null && loyaltySnackBar!!.isShown()) {
            loyaltySnackBar!!.dismiss()
        }
        super.onStop()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Finishes with RESULT_OK and an empty intent, whichever way the user leaves.
        val result = Intent()
        setResult(RESULT_OK, result)
        finish()
    }

    /**
     * Add observer to wait to receive point balance response
     */
    private fun observePointBalance() {
        // Left carries the balance reply and Right carries the failure.
        viewModel.pointBalanceLiveData.observe(this, Observer { either ->
            when (either) {
                is Either.Left -> {
                    onPointBalanceServiceSuccess(either.value)

                }

                is Either.Right -> {
                    val exception = either.value
                    // An expired session clears the stored login instead of showing the
                    // zero-points error text.
                    if (exception.statusCode == BaseRepository.SESSION_EXPIRED) {
                        CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), true)
                    } else {
                        onPointBalanceServiceError(exception)
                    }
                }
            }
        })
    }

    /**
     * A null reply changes nothing on screen.
     */
    fun onPointBalanceServiceSuccess(response: PointBalanceResponse?) {
        response?.apply {

            // confirmedPoints both picks the plural form and fills the number, so 1 and 5 get
            // different wording.
            val pointBalance =
                CommonUtils.getFormattedText(
                    resources.getQuantityString(
                        R.plurals.point_count,
                        confirmedPoints,
                        confirmedPoints
                    )
                )

            viewBinding.actionBarLayout.loyaltyPoints.text = pointBalance

            // A null tier id stays null and is passed on as such.
            val incLoyaltyTierId = loyaltyTierId?.let {
                CommonUtils.convertToCamelCase(it)
            }

            val fragment = TireFragment.newInstance(
                confirmedPoints, incLoyaltyTierId, isBackgroundGradientVisible
            )
            // replace swaps out any fragment already in the placeholder, so a later reply does not
            // stack a second one.
            supportFragmentManager.beginTransaction()
                .replace(R.id.FragmentPlaceholder, fragment, "Custom_Loyalty").commit()

            currentLoyaltyTier?.let {
                viewBinding.actionBarLayout.tireProgressBar.setProgressBarStartText(it.name)
            }
            nextLoyaltyTier?.let {
                viewBinding.actionBarLayout.tireProgressBar.setProgressBarEndText(it.name)
            }

            val progress: Float
            var pointTillNextTire = ""

            if (currentLoyaltyTier != null) {
                // when next tier exist
                if (nextLoyaltyTier != null) {
                    // The gap between the next tier's lower boundary and the current one. Progress
                    // is the share of this gap already covered.
                    val boundaryDifference = nextLoyaltyTier!!.lowerBoundary?.minus(
                        currentLoyaltyTier.lowerBoundary!!
                    )

                    // With no based value, the current lower boundary is used instead. This makes
                    // currentPoints zero, so the bar starts empty.
                    if (currentLoyaltyTierBasedValue == null) {
                        currentLoyaltyTierBasedValue = currentLoyaltyTier!!.lowerBoundary
                    }

                    val currentPoints =
                        currentLoyaltyTierBasedValue!!.minus(currentLoyaltyTier!!.lowerBoundary!!)
                    // toInt drops any fraction of the required amount before it is formatted.
                    val numOfTypeRequired = numOfTypeRequiredForNextTier.toInt()

                    progress = (currentPoints / boundaryDifference!! * 100).toFloat() / 100
                    viewBinding.actionBarLayout.tireProgressBar.setProgress(progress)

                    // tierBasedOnType picks the unit wording. An unknown type such as "VISITS" is
                    // shown as the lowercased type ("visits") with no number.
                    val remainingPoints = when (tierBasedOnType) {
                        "AMOUNT" -> {
                            resources.getString(R.string.dollar_count, numOfTypeRequired)
                        }
                        "POINTS" -> {
                            resources.getQuantityString(
                                R.plurals.point_count,
                                numOfTypeRequired,
                                numOfTypeRequired
                            )
                        }
                        "ORDERS" -> {
                            resources.getQuantityString(
                                R.plurals.orders_count,
                                numOfTypeRequired,
                                numOfTypeRequired
                            )
                        }
                        else -> {
                            tierBasedOnType.lowercase(Locale.getDefault())
                        }
                    }
                    pointTillNextTire = getString(R.string.point_till_next_tire_text, remainingPoints)
                    viewBinding.actionBarLayout.tireTextView.text = pointTillNextTire
                    currentLoyaltyTierName = currentLoyaltyTier!!.name
                    viewBinding.actionBarLayout.nextStatusTextView.text = nextLoyaltyTier!!.name
                    // The snapshot is saved for the tier details sheet and includes the next
                    // tier's name.
                    tireProgressBar =
                    TireProgressBar(currentLoyaltyTierName,
                        progress,pointTillNextTire,nextLoyaltyTier!!.name)
                } else {
                    // when last tier
                    progress = if (currentLoyaltyTier!!.lowerBoundary == currentLoyaltyTierBasedValue) 0f
                    else 1F
                    viewBinding.actionBarLayout.tireProgressBar.setProgress(progress)
                    viewBinding.actionBarLayout.tireTextView.text =
                        getString(R.string.highest_tier_description_text)
                    viewBinding.actionBarLayout.nextStatusTextView.text =
                        getString(R.string.highest_tier_text)
                    currentLoyaltyTierName = currentLoyaltyTier!!.name
                    // No next-tier name is passed here. The two top-tier strings are joined with a
                    // space and used as the description.
                    tireProgressBar =
                    TireProgressBar(currentLoyaltyTierName,
                        progress, (getString(R.string.highest_tier_description_text)
                            + " " + getString(R.string.highest_tier_text)))
                }
            } else {
                //Hides Text and Layout if Loyalty Tiers not present
                viewBinding.actionBarLayout.tireProgressBar.visibility = View.GONE
                // With no current tier, tireProgressBar stays uninitialized, so tapping the
                // next-status text does nothing.
                viewBinding.actionBarLayout.tireDetailTextLayout.visibility = View.GONE
            }

            closeCustomProgressDialog()
        }
    }

    fun onPointBalanceServiceError(error: DraviviaException) {
        // Shows a fixed zero with the caption string, instead of the plural lookup used on
        // success.
        val pointsText = "0 " + getString(R.string.points_list_header_points_caption_one_point)
        viewBinding.actionBarLayout.loyaltyPoints.text = CommonUtils.getFormattedText(pointsText)
        closeCustomProgressDialog()
    }
}
