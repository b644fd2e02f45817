/*
 * Fragment that shows a tier name and a points balance taken from its arguments. newInstance puts
 * the points, the tier name and the gradient flag into a Bundle under private keys, and
 * onViewCreated reads them back under the same keys. The fragment must carry those arguments,
 * because requireArguments throws when none are set.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils

/**
 * The member's tier card on the tier screen: the tier's name and the points balance. Over the
 * screen's gradient the card is see-through, otherwise it has its own background.
 */
class TireFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tire, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val points = args.getInt(ARG_POINTS)
        val tierName = view.findViewById<TextView>(R.id.tire_name_text)
        val pointsText = view.findViewById<TextView>(R.id.tire_points_text)
        // The text styles for the title and the points number are applied before the text is set.
        CommonUtils.setTextViewStyle(context, tierName, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(context, pointsText, TextViewUtils.TextViewTypes.POINTS_NUMBER)
        // A null tier name is shown as empty text.
        tierName.text = args.getString(ARG_TIER) ?: ""
        // getQuantityString uses points twice: to choose the plural form for the current locale
        // and as the format argument. In English, for example, 1 takes the "one" form and 5 the
        // "other" form.
        pointsText.text = resources.getQuantityString(R.plurals.point_count, points, points)
        // When the gradient flag is false the card gets a solid background color. When it is true
        // the layout's own background is kept.
        if (!args.getBoolean(ARG_GRADIENT)) view.setBackgroundResource(R.color.background_color)
    }

    companion object {
        /**
         * Only newInstance writes these keys and only onViewCreated reads them.
         */
        private const val ARG_POINTS = "confirmed_points"
        private const val ARG_TIER = "loyalty_tier"
        private const val ARG_GRADIENT = "background_gradient_visible"

        @JvmStatic
        fun newInstance(confirmedPoints: Int, loyaltyTier: String?, isBackgroundGradientVisible: Boolean) =
            TireFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_POINTS, confirmedPoints)
                    putString(ARG_TIER, loyaltyTier)
                    putBoolean(ARG_GRADIENT, isBackgroundGradientVisible)
                }
            }
    }
}
