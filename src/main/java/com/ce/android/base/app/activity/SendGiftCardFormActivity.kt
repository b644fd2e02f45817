/*
 * Collects a gift card order (amount, sender name, recipient name, recipient email and an optional
 * message) and opens SendGiftCardPayment with those values once the view model reports the whole
 * form valid. The amount comes from a CustomAmountSelectionLayout whose options are read from the
 * app's gift card config, with a fixed fallback list. Every amount pick and text edit sends all
 * current values to validateForm, while leaving the sender, recipient or email field checks only
 * that field. The view model answers through two LiveData streams: per-field errors shown on the
 * matching view, and a flag that enables or dims the payment button.
 */
package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.ActivitySendGiftCardBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAmountSelectionLayout
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.ViewModelUtils
import com.ce.android.base.app.util.afterTextChanged
import com.dravivia.sdk.viewmodels.SendGiftCardFormViewModel
import kotlin.math.round

/**
 * Works only through the shared view model: it pushes field values in and reacts to the LiveData
 * it publishes.
 */
class SendGiftCardFormActivity : BaseActivity() {


    private lateinit var viewBinding: ActivitySendGiftCardBinding
    /**
     * Set in initialization(); every observer and listener reads it, so it must be assigned before
     * any of them runs.
     */
    private lateinit var viewModel: SendGiftCardFormViewModel
    /**
     * Amount options shown by the selector; replaced by a fixed default list when the config has
     * none.
     */
    private var selectableAmount: List<String>? = emptyList()
    /**
     * Last picked amount in thousandths of a unit, so "25" is stored as 25000. It holds 0 until
     * the selection listener first reports a value.
     */
    private var selectedAmount: Int = 0
    /**
     * Both bounds come from the gift card config as strings and may be null; they go to the view
     * model unchanged.
     */
    private var maxAmount: String? = null
    private var minAmount: String? = null

    /**
     * Intent extra keys for the payment screen; amount travels as the Int in thousandths, the rest
     * as plain strings.
     */
    companion object {
        const val amountExtra: String = "amount"
        const val senderExtra: String = "sender"
        const val receiverExtra: String = "receiver"
        const val emailExtra: String = "email"
        const val messageExtra: String = "message"
    }

    /**
     * Order matters: setTheme must precede super.onCreate so the theme applies before views
     * inflate, and initialization() must create the view model before the observe and listener
     * methods touch it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        viewBinding = ActivitySendGiftCardBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initActionBar()
        initialization()
        initializeAccessibility()
        observeOperationError()
        observeFullFormValidation()
        senderChangeListener()
        receiverChangeListener()
        emailChangeListener()
        senderFocusChangeListener()
        receiverFocusChangeListener()
        emailFocusChangeListener()
        onClickPaymentButton()
    }

    /**
     * Hides the platform action bar and styles the custom one from the layout, whose back button
     * just finishes this screen.
     */
    private fun initActionBar() {
        supportActionBar?.hide()
        val actionBarTitle: TextView = viewBinding.actionBarLayout.actionBarTitle
        CommonUtils.setTextViewStyle(
            applicationContext,
            viewBinding.actionBarLayout.actionBarTitle,
            TextViewUtils.TextViewTypes.ACTION_BAR
        )
        viewBinding.actionBarLayout.actionBarTitle.text =
            this.getString(R.string.send_gift_card_toolbar_title)
        // A global app setting decides whether the title is shown in capitals.
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            viewBinding.actionBarLayout.actionBarTitle.setAllCaps(true)
        }
        viewBinding.actionBarLayout.actionBarBackImageButton.setOnClickListener {
            finish()
        }
    }

    /**
     * Builds the view model, styles every text view, loads the amount options and bounds, runs a
     * first validation and wires the amount selector.
     */
    private fun initialization() {
        // The factory supplies the app's network service, which the no-argument default factory
        // could not provide.
        viewModel = ViewModelUtils.viewModel<SendGiftCardFormViewModel>(
            this,
            SendGiftCardFormViewModel::class.java,
            object : ViewModelProvider.Factory {
                // The cast is unchecked because create is generic; this factory only ever builds
                // SendGiftCardFormViewModel.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return SendGiftCardFormViewModel(DraviviaAplication.getApplicationNetworkService()) as T
                }
            }
        )
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.titleTextView,
            TextViewUtils.TextViewTypes.TITLE
        )
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.infoTextView,
            TextViewUtils.TextViewTypes.SHORT_DESCRIPTION
        )
        CommonUtils.setTextInputLayoutStyle(
            this,
            viewBinding.fromInputLayout,
            TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT
        )
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.fromInputEditText,
            TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT
        )
        CommonUtils.setTextInputLayoutStyle(
            this,
            viewBinding.toInputLayout,
            TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT
        )
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.toInputEditText,
            TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT
        )
        CommonUtils.setTextInputLayoutStyle(
            this,
            viewBinding.recipientEmailInputLayout,
            TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT
        )
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.recipientEmailInputEditText,
            TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT
        )
        CommonUtils.setTextInputLayoutStyle(
            this,
            viewBinding.messageInputLayout,
            TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT
        )
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.messageInputEditText,
            TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT
        )
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.paymentButton,
            TextViewUtils.TextViewTypes.BUTTON
        )

        // The config chain uses safe calls, so a missing config or gift card section yields null
        // here.
        selectableAmount =
            DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.giftCard?.selectableAmount
        if (selectableAmount == null) {
            selectableAmount = listOf("25", "50", "75", "100")
        }

        minAmount =
            DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.giftCard?.minAmount
        maxAmount =
            DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.giftCard?.maxAmount

        // Validates with the first option so the button starts in the right state. LiveData hands
        // its latest value to observers once the activity starts, so a result set now still
        // reaches the observers registered later in onCreate.
        viewModel.validateForm(
            (selectableAmount as List<String>)[0],
            minAmount,
            maxAmount,
            viewBinding.fromInputEditText.text.toString(),
            viewBinding.toInputEditText.text.toString(),
            viewBinding.recipientEmailInputEditText.text.toString()
        )

        // The listener is the only place selectedAmount is written; the text listeners below read
        // it back.
        viewBinding.customAmountSelection.setData(
            this,
            "",
            getString(R.string.custom_tip),
            selectableAmount!!,
            true,
            1,
            null,
            listener = object : CustomAmountSelectionLayout.CustomAmountSelectionListener {
                // Checks the amount alone (for its error text) and then the whole form (for the
                // button state).
                override fun selectedAmount(amount: String, isDefaultValue: Boolean) {
                    viewModel.amountValidation(amount, minAmount, maxAmount)
                    viewModel.validateForm(
                        amount,
                        minAmount,
                        maxAmount,
                        viewBinding.fromInputEditText.text.toString(),
                        viewBinding.toInputEditText.text.toString(),
                        viewBinding.recipientEmailInputEditText.text.toString()
                    )
                    // Scales to thousandths and rounds rather than truncating, since decimal
                    // fractions in a Double can land a hair off a whole number; "19.99" gives
                    // 19990 and "25" gives 25000.
                    selectedAmount = round(amount.toDouble() * 1000).toInt()
                }
            })
    }

    /**
     * Reads every field when tapped, so the extras hold whatever is on screen then; the button is
     * only clickable while the full-form flag is true.
     */
    private fun onClickPaymentButton() {
        viewBinding.paymentButton.setOnClickListener {
            val intent = Intent(this, SendGiftCardPayment::class.java)
            intent.putExtra(amountExtra, selectedAmount)
            intent.putExtra(senderExtra, viewBinding.fromInputEditText.text.toString())
            intent.putExtra(receiverExtra, viewBinding.toInputEditText.text.toString())
            intent.putExtra(
                emailExtra,
                viewBinding.recipientEmailInputEditText.text.toString()
            )
            intent.putExtra(messageExtra, viewBinding.messageInputEditText.text.toString())
            startActivity(intent)
        }
    }

    /**
     * Runs the sender check only when focus leaves the field, so its error appears after the user
     * finishes rather than on every keystroke.
     */
    private fun senderFocusChangeListener() {
        viewBinding.fromInputEditText.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                viewModel.senderValidation(viewBinding.fromInputEditText.text.toString())
            }
        }
    }

    /**
     * Same pattern for the recipient name: a single-field check when the field loses focus.
     */
    private fun receiverFocusChangeListener() {
        viewBinding.toInputEditText.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                viewModel.recipientValidation(viewBinding.toInputEditText.text.toString())
            }
        }
    }

    /**
     * Same pattern for the email: a single-field check when the field loses focus.
     */
    private fun emailFocusChangeListener() {
        viewBinding.recipientEmailInputEditText.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                viewModel.emailValidation(viewBinding.recipientEmailInputEditText.text.toString())
            }
        }
    }

    /**
     * Fires after every edit to the sender field. The stored thousandths are turned back into a
     * decimal string, so 25000 is sent as "25.0", not the "25" the selector sent.
     */
    private fun senderChangeListener() {
        viewBinding.fromInputEditText.afterTextChanged {
            // The amount is the one picked (selectedAmount, in thousandths); only the sender text
            // comes from the change event.
            viewModel.validateForm(
                (selectedAmount / 1000.0).toString(),
                minAmount,
                maxAmount,
                it,
                viewBinding.toInputEditText.text.toString(),
                viewBinding.recipientEmailInputEditText.text.toString()
            )
        }
    }

    /**
     * Fires after every edit to the recipient name; the full-form check keeps the button state
     * current.
     */
    private fun receiverChangeListener() {
        viewBinding.toInputEditText.afterTextChanged {
            // As with the sender listener, the amount is the one picked; the recipient name comes
            // from the change event.
            viewModel.validateForm(
                (selectedAmount / 1000.0).toString(),
                minAmount,
                maxAmount,
                viewBinding.fromInputEditText.text.toString(),
                it,
                viewBinding.recipientEmailInputEditText.text.toString()
            )
        }
    }

    /**
     * Fires after every edit to the email; the message field has no listener, so it never affects
     * validation.
     */
    private fun emailChangeListener() {
        viewBinding.recipientEmailInputEditText.afterTextChanged {
            // As with the other text listeners, the amount is the one picked; the email comes from
            // the change event.
            viewModel.validateForm(
                (selectedAmount / 1000.0).toString(),
                minAmount,
                maxAmount,
                viewBinding.fromInputEditText.text.toString(),
                viewBinding.toInputEditText.text.toString(),
                it
            )
        }
    }

    /**
     * Each error event is read at most once through contentIfNotHandled; a repeat delivery, such
     * as after a configuration change, yields null and changes nothing.
     */
    private fun observeOperationError() {
        viewModel.operationErrorLiveData.observe(this
        ) { event ->
            when (val operationError = event.contentIfNotHandled) {
                // Nothing new to show: the event was already handled or carries no error.
                null -> {}
                else -> {
                    // Keys select the view to update; a null value clears that view's error, and
                    // unknown keys are ignored.
                    operationError.fieldErrors?.forEach { (key, value) ->

                        when (key) {
                            "amount" -> {
                                // The amount has no text field of its own, so its error goes in a
                                // separate TextView that is shown or hidden.
                                if (value != null) {
                                    viewBinding.amountErrorTextView.setVisibility(View.VISIBLE)
                                    viewBinding.amountErrorTextView.text =
                                        resolveErrorResource(value)
                                }
                                else viewBinding.amountErrorTextView.setVisibility(View.GONE)
                            }

                            "sender" -> {
                                // Setting error on the EditText shows the platform error icon and
                                // popup; null removes them.
                                if (value != null)
                                    viewBinding.fromInputEditText.error = resolveErrorResource(value)
                                else
                                    viewBinding.fromInputEditText.error = null
                            }

                            "receiver" -> {
                                if (value != null)
                                    viewBinding.toInputEditText.error = resolveErrorResource(value)
                                else
                                    viewBinding.toInputEditText.error = null
                            }

                            "emailFiled" -> {
                                // The key is matched exactly as "emailFiled", so that spelling
                                // must match what the view model sends.
                                if (value != null)
                                    viewBinding.recipientEmailInputEditText.error =
                                        resolveErrorResource(value)
                                else
                                    viewBinding.recipientEmailInputEditText.error = null
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors the view model's full-form flag on the payment button.
     */
    private fun observeFullFormValidation() {
        viewModel.fullFormValidationStatusLiveData.observe(this, { enableButton ->
            if (enableButton) {
                // Alpha runs 0 to 255: 255 is fully opaque, and 70 leaves the disabled button at
                // roughly a quarter opacity.
                viewBinding.paymentButton.background.setAlpha(255)
                // Disabling also blocks clicks, so the payment screen can't open with a form that
                // failed validation.
                viewBinding.paymentButton.isEnabled = true
            } else {
                viewBinding.paymentButton.background.setAlpha(70)
                viewBinding.paymentButton.isEnabled = false
            }
        })
    }

    /**
     * Gives each input a spoken description built when an accessibility service queries the node,
     * so it always reflects the current text.
     */
    private fun initializeAccessibility() {
        viewBinding.fromInputEditText.setAccessibilityDelegate(object :
            View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                v: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(v, info)
                // A filled field uses a format string that includes the typed text; an empty field
                // uses a plain description.
                info.text =
                    if (!viewBinding.fromInputEditText.text.isNullOrEmpty())
                        getString(
                            R.string.accessbility_send_a_gift_card_your_name_input_edit_text_field,
                            viewBinding.fromInputEditText.text
                        )
                    else
                        getString(R.string.accessbility_send_a_gift_card_your_name_input_text_field)
            }
        })

        // Same pattern for the recipient name field.
        viewBinding.toInputEditText.setAccessibilityDelegate(object :
            View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                v: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(v, info)
                info.text =
                    if (!viewBinding.toInputEditText.text.isNullOrEmpty())
                        getString(
                            R.string.accessbility_send_a_gift_card_recipient_name_input_edit_text_field,
                            viewBinding.toInputEditText.text
                        )
                    else
                        getString(R.string.accessbility_send_a_gift_card_recipient_name_input_text_field)
            }
        })

        // Same pattern for the recipient email field.
        viewBinding.recipientEmailInputEditText.setAccessibilityDelegate(object :
            View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                v: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(v, info)
                info.text =
                    if (!viewBinding.recipientEmailInputEditText.text.isNullOrEmpty())
                        getString(
                            R.string.accessbility_send_a_gift_card_recipient_email_input_edit_text_field,
                            viewBinding.recipientEmailInputEditText.text
                        )
                    else
                        getString(R.string.accessbility_send_a_gift_card_recipient_email_input_text_field)
            }
        })

        // Same pattern for the message field, which is described but never validated.
        viewBinding.messageInputEditText.setAccessibilityDelegate(object :
            View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                v: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(v, info)
                info.text =
                    if (!viewBinding.messageInputEditText.text.isNullOrEmpty())
                        getString(
                            R.string.accessbility_send_a_gift_card_message_input_edit_text_field,
                            viewBinding.messageInputEditText.text
                        )
                    else
                        getString(R.string.accessbility_send_a_gift_card_message_input_text_field)
            }
        })
    }
}
