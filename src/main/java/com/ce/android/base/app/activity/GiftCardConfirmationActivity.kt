/*
 * Confirms a gift card purchase by showing the new card number from the intent, formatted by
 * CommonUtils with spaces; the back and Done buttons both just close the screen.
 */
package com.ce.android.base.app.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils

/**
 * Confirms a gift card purchase and shows the new card's number ("gift_card_number").
 */
class GiftCardConfirmationActivity : RootActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_card_confirmation)
        findViewById<TextView>(R.id.action_bar_title).setText(R.string.gift_card_header)
        // A missing number extra becomes an empty string, so the formatter and the message always
        // get a value.
        findViewById<TextView>(R.id.gift_card_confirmation_text).text = getString(
            R.string.gift_card_confirmation_text,
            CommonUtils.getFormattedCardNo(intent.getStringExtra(GiftCardPurchaseActivity.EXTRA_KEY_GIFT_CARD_NUMBER) ?: "", " ")
        )
        findViewById<View>(R.id.action_bar_back_image_button).setOnClickListener { finish() }
        findViewById<View>(R.id.gift_card_confirmation_done).setOnClickListener { finish() }
    }
}
