/*
 * Inflates its own layout into itself, keeps the bar and the two labels found there, and turns a
 * 0-to-1 fraction into the bar's integer range and back. Labels and their shared text style are
 * set independently of the progress.
 */
package com.ce.android.base.app.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ce.android.base.app.R

/**
 * A horizontal bar from the current tier (start text) to the next tier (end text).
 */
class TireProgressBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Found once in init, so the inflated layout must carry all three ids.
     */
    private val progressBar: ProgressBar
    private val startText: TextView
    private val endText: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_tire_progress_bar, this, true)
        progressBar = findViewById(R.id.tire_progress_bar_fill)
        startText = findViewById(R.id.tire_progress_start_text)
        endText = findViewById(R.id.tire_progress_end_text)
    }

    /** Progress from 0 (current tier) to 1 (next tier). */
    fun setProgress(progress: Float) {
        // Truncates toward zero: with a max of 100, 0.456 becomes 45. ProgressBar clamps values
        // outside its range.
        progressBar.progress = (progress * progressBar.max).toInt()
    }

    /**
     * Returns the stored, truncated value, so after setProgress(0.456f) with a max of 100 this
     * gives 0.45.
     */
    fun getProgress(): Float = progressBar.progress.toFloat() / progressBar.max

    fun setProgressBarStartText(text: String?) {
        startText.text = text
    }

    fun setProgressBarEndText(text: String?) {
        endText.text = text
    }

    /**
     * Both labels get the same style so they stay matched.
     */
    fun setProgressBarFont(type: TextViewUtils.TextViewTypes) {
        CommonUtils.setTextViewStyle(context, startText, type)
        CommonUtils.setTextViewStyle(context, endText, type)
    }
}
