package com.ce.android.base.app.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the tier screen's progress bar shows, handed to the tier details sheet: the current tier,
 * the progress towards the next one (0 to 1), the text under the bar and the next tier's name
 * (null at the top tier).
 */
@Parcelize
data class TireProgressBar(
    val currentTierName: String,
    val progress: Float,
    val progressText: String,
    val nextTierName: String? = null
) : Parcelable
