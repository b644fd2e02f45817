/*
 * Shows the confirmation screen after a gift card is sent, using the amount, email and card number
 * passed in the launching intent. onCreate sets the theme, inflates the binding, then styles the
 * custom action bar and labels and fills the confirmation paragraph. The back button simply
 * finishes, while the close button returns to StarterActivity.
 */
package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.ActivitySendGiftCardConfiramationBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils

class SendGiftCardConfirmationActivity : AppCompatActivity() {
    private lateinit var viewBinding: ActivitySendGiftCardConfiramationBinding
    /**
     * Read lazily on first use; a missing extra stays null and is passed to the paragraph format
     * as is.
     */
    private val amount: String? by lazy { intent.getStringExtra("amount") }
    private val email: String? by lazy { intent.getStringExtra("email") }
    private val cardNumber: String? by lazy { intent.getStringExtra("card_number") }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the views inflated below pick up this theme.
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        // The later init calls all read viewBinding, so they must run after this assignment.
        viewBinding = ActivitySendGiftCardConfiramationBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initActionBar()
        initialization()
        onClickCloseButton()
    }

    private fun initActionBar() {
        supportActionBar?.hide()
        val actionBarTitle = viewBinding.actionBarLayout.actionBarTitle
        //region set textView style
        CommonUtils.setTextViewStyle(
            applicationContext, viewBinding.actionBarLayout.actionBarTitle,
            TextViewUtils.TextViewTypes.ACTION_BAR
        )
        viewBinding.actionBarLayout.actionBarTitle.text =
            getString(R.string.send_gift_card_toolbar_title)
        //endregion
        //region set toolbar title in upperCase
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            viewBinding.actionBarLayout.actionBarTitle.isAllCaps =
                true
        }
        //endregion
        viewBinding.actionBarLayout.actionBarBackImageButton.setOnClickListener {
            finish()
        }
    }

    private fun initialization() {
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.titleTextView,
            TextViewUtils.TextViewTypes.TITLE
        )
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.paragraphTextView,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.thankYouTextView,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.closeButtonButton,
            TextViewUtils.TextViewTypes.BUTTON
        )
        // Arguments go in the order amount, email, card number, so the string's placeholders must
        // expect that order.
        viewBinding.paragraphTextView.text = getString(
            R.string.send_gift_card_confirmation_paragraph,
            amount,
            email,
            cardNumber
        )
    }

    private fun onClickCloseButton() {
        viewBinding.closeButtonButton.setOnClickListener {
            val intent = Intent(this, StarterActivity::class.java)
            // If StarterActivity is already in the task, the activities above it are removed
            // rather than stacking a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            // Finishes this screen too, in case it was not above StarterActivity and so was not
            // cleared.
            finish()
        }
    }
}
