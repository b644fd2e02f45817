/*
 * Hosts one LoyaltyCardFragment in the sheet's container and acts as that card's status listener.
 * The child is looked up first and added with commitNow only when absent, so a card the child
 * fragment manager already holds is reused rather than stacked. Of the listener calls, only
 * requestLoadFragment acts: it closes the sheet for any link type, and for SIGN_IN it first sends
 * the local 'open_sign_in' broadcast.
 */
package com.ce.android.base.app.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ce.android.base.app.R
import com.ce.android.base.app.util.SocialSignInData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The member card over the loyalty screen: hosts [LoyaltyCardFragment]. Its Done, Close and
 * Cancel close the sheet; when it finds the session gone it closes and asks the home host for
 * sign-in ("open_sign_in").
 */
class LoyaltyCardBottomSheetFragment : BottomSheetDialogFragment(), BaseFragment.BaseFragmentStatusListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.loyalty_card_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listener is set on the found card and the newly added one alike.
        val card = childFragmentManager.findFragmentById(R.id.loyalty_card_container) as? LoyaltyCardFragment
            ?: LoyaltyCardFragment().also {
                childFragmentManager.beginTransaction().replace(R.id.loyalty_card_container, it).commitNow()
            }
        card.setBaseFragmentStatusListener(this)
    }

    /**
     * Ignored: this sheet reacts to no process result.
     */
    override fun isProcessSuccessful(processType: BaseFragment.ProcessType, isSuccess: Boolean, isSignUp: Boolean,
                                     email: String?, password: String?) {
    }

    override fun requestLoadFragment(linkType: BaseFragment.LinkType) {
        if (linkType == BaseFragment.LinkType.SIGN_IN) {
            // Sent through LocalBroadcastManager, so only receivers registered in this app's
            // process get it.
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("open_sign_in"))
        }
        // dismissAllowingStateLoss closes the sheet even after the host's state was saved, instead
        // of throwing.
        dismissAllowingStateLoss()
    }

    /**
     * Ignored: social sign-up is not started from this sheet.
     */
    override fun requestSocialSignUpFragment(socialSignInData: SocialSignInData?) {
    }
}
