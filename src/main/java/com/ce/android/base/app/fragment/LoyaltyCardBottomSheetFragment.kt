package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ce.android.base.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The member card over the loyalty screen: hosts [LoyaltyCardFragment]. Its Done, Close and
 * Cancel close the sheet; a sign-in request goes on to the host activity when it takes one.
 */
class LoyaltyCardBottomSheetFragment : BottomSheetDialogFragment(), BaseFragment.BaseFragmentStatusListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.loyalty_card_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val card = childFragmentManager.findFragmentById(R.id.loyalty_card_container) as? LoyaltyCardFragment
            ?: LoyaltyCardFragment().also {
                childFragmentManager.beginTransaction().replace(R.id.loyalty_card_container, it).commitNow()
            }
        card.setBaseFragmentStatusListener(this)
    }

    override fun isProcessSuccessful(processType: BaseFragment.ProcessType, isSuccess: Boolean, isSignUp: Boolean,
                                     email: String?, password: String?) {
    }

    override fun requestLoadFragment(linkType: BaseFragment.LinkType) {
        dismissAllowingStateLoss()
        if (linkType != BaseFragment.LinkType.LOAD_HOME) {
            (activity as? BaseFragment.BaseFragmentStatusListener)?.requestLoadFragment(linkType)
        }
    }
}
