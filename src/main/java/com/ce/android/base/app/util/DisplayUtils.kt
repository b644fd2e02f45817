package com.ce.android.base.app.util

import android.content.Context

/**
 * Screen unit conversions.
 */
object DisplayUtils {

    /** [dp] density-independent pixels in pixels of this screen. */
    fun pxFromDp(context: Context, dp: Number): Float = dp.toFloat() * context.resources.displayMetrics.density
}
