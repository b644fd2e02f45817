package com.ce.android.base.app.util.scantopayinterfaces

/**
 * Asks the scan-to-pay screen to load its cards again after one was changed or removed.
 */
interface RefreshScanToPayListener {
    /** @param preserveIndex keep showing the card that is shown now */
    fun refreshTheList(preserveIndex: Boolean = false)
}
