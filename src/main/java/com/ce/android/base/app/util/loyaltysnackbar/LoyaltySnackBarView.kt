/*
 * Inflates its binding into itself and exposes it, so LoyaltySnackBar can set the message text and
 * the click listeners. The bar calls the two callbacks to fade the inner container in and out.
 */
package com.ce.android.base.app.util.loyaltysnackbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.ce.android.base.app.databinding.ViewSnackbarLoyaltyBinding
import com.google.android.material.snackbar.ContentViewCallback

/**
 * The content of the expiring-points snackbar: an icon, the message and a close button.
 */
class LoyaltySnackBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ContentViewCallback {

    val binding: ViewSnackbarLoyaltyBinding =
        ViewSnackbarLoyaltyBinding.inflate(LayoutInflater.from(context), this)

    override fun animateContentIn(delay: Int, duration: Int) {
        // It starts from transparent so each show fades in from nothing. The explicit start()
        // begins the animation at once instead of waiting for the next frame.
        binding.containerLayout.alpha = 0f
        binding.containerLayout.animate().alpha(1f).setDuration(duration.toLong()).setStartDelay(delay.toLong()).start()
    }

    override fun animateContentOut(delay: Int, duration: Int) {
        binding.containerLayout.animate().alpha(0f).setDuration(duration.toLong()).setStartDelay(delay.toLong()).start()
    }
}
