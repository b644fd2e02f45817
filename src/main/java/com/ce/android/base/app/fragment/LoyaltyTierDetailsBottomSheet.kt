/*
 * Builds its content entirely from arguments set by newInstance. The tier name becomes the title,
 * a TireProgressBar parcel supplies the progress text and bar, and a URL is loaded into a WebView.
 * The style is set in onCreate, before the dialog is created, so DialogStyle applies.
 * onViewCreated reads the arguments with requireArguments and non-null assertions, so a sheet
 * created without newInstance throws there.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.ce.android.base.app.R
import com.ce.android.base.app.model.TireProgressBar
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.TireProgressBarView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The tier details: the member's tier, the progress towards the next one and the brand's page
 * that describes the tiers.
 */
class LoyaltyTierDetailsBottomSheet : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.loyalty_tier_details_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val progressBar = @Suppress("DEPRECATION") args.getParcelable<TireProgressBar>(ARG_PROGRESS)!!
        val title = view.findViewById<TextView>(R.id.tier_details_title)
        val progressText = view.findViewById<TextView>(R.id.tier_details_progress_text)
        CommonUtils.setTextViewStyle(context, title, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(context, progressText, TextViewUtils.TextViewTypes.LABELS)
        // A missing tier name leaves the title empty rather than throwing, unlike the progress and
        // URL arguments.
        title.text = args.getString(ARG_TIER)
        progressText.text = progressBar.progressText
        // The bar's two end labels are the current and next tier names, and its fill is the
        // parcel's progress value.
        view.findViewById<TireProgressBarView>(R.id.tier_details_progress_bar).apply {
            setProgressBarStartText(progressBar.currentTierName)
            setProgressBarEndText(progressBar.nextTierName)
            setProgress(progressBar.progress)
        }
        // The description page loads into the embedded WebView, not an outside browser.
        view.findViewById<WebView>(R.id.tier_details_web_view).loadUrl(args.getString(ARG_URL)!!)
    }

    companion object {
        /**
         * The keys are private, so newInstance is the only writer of these arguments.
         */
        private const val ARG_TIER = "current_tier_name"
        private const val ARG_URL = "description_url"
        private const val ARG_PROGRESS = "tire_progress_bar"

        /**
         * Java callers get a static newInstance; all three values are required.
         */
        @JvmStatic
        fun newInstance(currentTierName: String, descriptionUrl: String, tireProgressBar: TireProgressBar) =
            LoyaltyTierDetailsBottomSheet().apply {
                arguments = Bundle().apply {
                    putString(ARG_TIER, currentTierName)
                    putString(ARG_URL, descriptionUrl)
                    putParcelable(ARG_PROGRESS, tireProgressBar)
                }
            }
    }
}
