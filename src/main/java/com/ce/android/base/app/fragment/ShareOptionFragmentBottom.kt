package com.ce.android.base.app.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ce.android.base.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet asking where to share a message or offer: Facebook, Twitter, or cancel. The choice
 * goes to the [ShareOptionActionListener]; closing the sheet otherwise counts as cancel.
 */
class ShareOptionFragmentBottom(private val listener: ShareOptionActionListener?) : BottomSheetDialogFragment() {

    /** Used by the system to recreate a shown sheet; with no listener to tell, that sheet closes. */
    constructor() : this(null)

    enum class SocialShareType { FACEBOOK, TWITTER, CANCEL }

    fun interface ShareOptionActionListener {
        fun onShareOptionSelected(socialShareType: SocialShareType)
    }

    private var chosen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (listener == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_share_option_bottom, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.share_option_facebook).setOnClickListener { choose(SocialShareType.FACEBOOK) }
        view.findViewById<View>(R.id.share_option_twitter).setOnClickListener { choose(SocialShareType.TWITTER) }
        view.findViewById<View>(R.id.share_option_cancel).setOnClickListener { choose(SocialShareType.CANCEL) }
    }

    override fun onStart() {
        super.onStart()
        showing = true
    }

    private fun choose(type: SocialShareType) {
        chosen = true
        dismiss()
        listener?.onShareOptionSelected(type)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
        if (!chosen) listener?.onShareOptionSelected(SocialShareType.CANCEL)
    }

    companion object {
        private var showing = false

        /** Whether a share sheet is on screen now. */
        @JvmStatic
        fun isShowing(): Boolean = showing
    }
}
