/*
 * Runs a screen that takes either an email or a phone number and sends a password reset request
 * for it through PasswordResetRequestViewModel, adding a captcha token when a captcha client
 * exists. onCreate builds the view model, then wires styling, LiveData observers, focus listeners
 * and text watchers. The view model reports validation and request results through LiveData, which
 * the observers turn into field errors, button state, dialogs or navigation. The two text watchers
 * keep only one contact filled: editing one field empties the other, and each detaches the other's
 * watcher while doing so. On success it opens PasswordResetConfirmationActivity, and a RESULT_OK
 * result refills the fields from the returned extras.
 */
package com.ce.android.base.app.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.ActivityPasswordResetRequestBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.ViewModelUtils
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.dravivia.sdk.data.jackson.resetpasswordresponse.ResetPasswordResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.PasswordResetRequestViewModel
import com.redmadrobot.inputmask.MaskedTextChangedListener

class PasswordResetRequestActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityPasswordResetRequestBinding
    private lateinit var viewModel: PasswordResetRequestViewModel

    /**
     * Registered as a field initializer so it exists before the activity starts, as the result API
     * needs. Each non-empty extra is written back into its field, and that fires the field's text
     * watcher, which clears the other field. So if both extras come back, the phone number, set
     * last, wins and the email is wiped.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            val emailValue = data?.getStringExtra(EMAIL_EXTRA)
            val phoneNumberValue = data?.getStringExtra(PHONE_NUMBER_EXTRA)

            if (!emailValue.isNullOrEmpty()) {
                viewBinding.emailInputEditText.setText(emailValue)
            }

            if (!phoneNumberValue.isNullOrEmpty()) {
                viewBinding.phoneNumberEditText.setText(phoneNumberValue)
            }
        }
    }

    /**
     * EMAIL_EXTRA and PHONE_NUMBER_EXTRA go out with the confirmation intent and are read back
     * from its result; MASKED_INPUT carries the contact returned in the reset response.
     */
    companion object {
        const val EMAIL_EXTRA = "email_value"
        const val PHONE_NUMBER_EXTRA = "phone_number_value"
        const val MASKED_INPUT = "masked_input"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in effect when the layout is inflated.
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        viewBinding = ActivityPasswordResetRequestBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // The factory ignores modelClass and always builds the view model with the application's
        // network service, so the cast to T is unchecked.
        viewModel = ViewModelUtils.viewModel(this, PasswordResetRequestViewModel::class.java, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return PasswordResetRequestViewModel(DraviviaAplication.getApplicationNetworkService()) as T
            }
        })

        initActionBar()
        // initialization calls validateForm before the observers below are attached; a LiveData
        // observer still gets the latest value once the activity is active. The text watchers are
        // attached last, after the initial field setup.
        initialization()
        initRecaptcha()
        observeOperationError()
        observePasswordResetRequestStatus()
        observeFullFormValidation()
        emailFocusChangeListener()
        phoneNumberFocusChangeListener()
        emailTextChangeListener()
        phoneNumberTextChangeListener()
        onClickPaymentButton()
    }

    private fun initActionBar() {
        // The window's own action bar is hidden because the layout supplies its own title bar and
        // back button.
        if (supportActionBar != null) {
            supportActionBar?.hide()
        }

        CommonUtils.setTextViewStyle(applicationContext, viewBinding.actionBarLayout.actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR)
        viewBinding.actionBarLayout.actionBarTitle.text = getString(R.string.access_account_toolbar_title)
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            viewBinding.actionBarLayout.actionBarTitle.isAllCaps = true
        }

        viewBinding.actionBarLayout.actionBarBackImageButton.setOnClickListener {
            finish()
        }
    }

    private fun initRecaptcha() {
        val recaptcha = AppConfigs.getRecaptcha()
        // Captcha is set up only when the brand config has a non-empty key id; otherwise
        // submission may go ahead without a token.
        if (recaptcha?.keyId?.isNotEmpty() == true) {
            CaptchaManager.getInstance().initCaptcha(application, recaptcha.keyId) { _ ->
            }
        }
    }

    private fun initialization() {
        CommonUtils.setTextViewStyle(this, viewBinding.titleTextView, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(this, viewBinding.infoTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION)
        CommonUtils.setTextViewStyle(this, viewBinding.footerInfoTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION)

        CommonUtils.setTextInputLayoutStyle(this, viewBinding.emailTextInputLayout, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT)
        CommonUtils.setTextViewStyle(
            this,
            viewBinding.emailInputEditText,
            TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT
        )
        CommonUtils.setTextInputLayoutStyle(
            this,
            viewBinding.phoneNumberTextInputLayout,
            TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT
        )
        CommonUtils.setTextViewStyle(this, viewBinding.phoneNumberEditText, TextViewUtils.TextViewTypes.TEXT_INPUT_EDIT_TEXT)
        CommonUtils.setTextViewStyle(this, viewBinding.submitButton, TextViewUtils.TextViewTypes.BUTTON)

        // The phone field is a phone-class input whose typed digits are formatted into the mask
        // pattern by MaskedTextChangedListener, with autocomplete on.
        viewBinding.phoneNumberEditText.inputType = InputType.TYPE_CLASS_PHONE
        val mask = "([000]) [000]-[0000]"
        val maskValueListener = object : MaskedTextChangedListener.ValueListener {
            override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String, tailPlaceholder: String) {
            }
        }
        val listener =
            MaskedTextChangedListener(
                format = mask, autocomplete = true, field = viewBinding.phoneNumberEditText, valueListener = maskValueListener
            )
        viewBinding.phoneNumberEditText.addTextChangedListener(listener)
        // The mask listener is registered both as a text watcher and as the focus listener.
        viewBinding.phoneNumberEditText.onFocusChangeListener = listener

        // Runs the first validation with whatever the fields hold at start, so the submit button
        // state is known before any typing.
        viewModel.validateForm(viewBinding.emailInputEditText.text.toString(), viewBinding.phoneNumberEditText.text.toString())
    }

    private fun observeFullFormValidation() {
        viewModel.fullFormValidationStatusLiveData.observe(this) { isValid ->
            if (isValid) {
                // Full opacity (255) with the button enabled when the form is valid; alpha 70 dims
                // it while disabled.
                viewBinding.submitButton.background.alpha = 255
                viewBinding.submitButton.isEnabled = true
            } else {
                viewBinding.submitButton.background.alpha = 70
                viewBinding.submitButton.isEnabled = false
            }
        }
    }

    private fun observePasswordResetRequestStatus() {
        viewModel.resetPasswordStatus.observe(this) {
            // contentIfNotHandled yields data only for an event not yet consumed; a null skips the
            // whole block.
            val data = it.contentIfNotHandled
            data?.let { either ->
                viewBinding.submitButton.isEnabled = true
                // Left carries the ResetPasswordResponse on success and Right carries the
                // DraviviaException on failure.
                when (either) {
                    is Either.Left -> {
                        onRequestPasswordResetRequestSuccess(either.value)
                    }

                    is Either.Right -> {
                        onRequestPasswordResetRequestError(either.value)
                    }
                }
            }
        }
    }

    private fun observeOperationError() {
        viewModel.operationErrorLiveData.observe(this) {
            val operationError = it.contentIfNotHandled
            // Each field error goes to its field only while the other contact is not valid, so a
            // valid phone number suppresses email errors and a valid email suppresses phone
            // errors. A null value clears the field's error.
            operationError?.fieldErrors?.forEach { (key, value) ->
                if (key == "emailFiled") {
                    if (!viewModel.isValidPhoneNumberEntered) {
                        value?.let { errorResName ->
                            viewBinding.emailInputEditText.error = resolveErrorResource(errorResName)
                        } ?: run {
                            viewBinding.emailInputEditText.error = null
                        }
                    }
                } else if (key == "phoneNumberField") {
                    if (!viewModel.isValidEmailEntered) {
                        value?.let { errorResName ->
                            viewBinding.phoneNumberEditText.error = resolveErrorResource(errorResName)
                        } ?: run {
                            viewBinding.phoneNumberEditText.error = null
                        }
                    }
                }
            }
        }
    }

    private fun emailFocusChangeListener() {
        viewBinding.emailInputEditText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus == false) {
                if (viewBinding.emailInputEditText.text.toString().isNotEmpty()) {
                    viewModel.emailValidation(viewBinding.emailInputEditText.text.toString())
                }
            }
        }
    }

    private fun phoneNumberFocusChangeListener() {
        viewBinding.phoneNumberEditText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus == false) {
                if (viewBinding.phoneNumberEditText.text.toString().isNotEmpty()) {
                    viewModel.phoneNumberValidation(viewBinding.phoneNumberEditText.text.toString())
                }
            }
        }
    }

    private fun emailTextChangeListener() {
        viewBinding.emailInputEditText.addTextChangedListener(emailTextWatcher)
    }

    // Typing an email clears the phone number field, so only one contact is used
    private val emailTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun afterTextChanged(it: Editable) {
            // The phone watcher is detached first. Otherwise clearing the phone field would fire
            // it, and it would empty the email the user is typing. It is reattached right after.
            viewBinding.phoneNumberEditText.removeTextChangedListener(phoneNumberTextWatcher)
            // Only a non-blank phone value is cleared; a whitespace-only value is left as is.
            if(viewBinding.phoneNumberEditText.text.toString().isNotBlank()){
                viewBinding.phoneNumberEditText.setText("")
            }
            viewBinding.phoneNumberEditText.error = null
            phoneNumberTextChangeListener()
            // Revalidates with the new email and the phone field's text after clearing, which is
            // normally empty.
            viewModel.validateForm(it.toString(), viewBinding.phoneNumberEditText.text.toString())
        }
    }

    private fun phoneNumberTextChangeListener() {
        viewBinding.phoneNumberEditText.addTextChangedListener(phoneNumberTextWatcher)
    }

    // Typing a phone number clears the email field, so only one contact is used
    private val phoneNumberTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun afterTextChanged(it: Editable) {
            // Mirrors the email watcher. The email watcher is detached so that emptying the email
            // does not clear the phone number being typed. Here the email is cleared
            // unconditionally.
            viewBinding.emailInputEditText.removeTextChangedListener(emailTextWatcher)
            viewBinding.emailInputEditText.setText("")
            viewBinding.emailInputEditText.error = null
            emailTextChangeListener()
            viewModel.validateForm(viewBinding.emailInputEditText.text.toString(), it.toString())
        }
    }

    private fun onClickPaymentButton() {
        viewBinding.submitButton.setOnClickListener {
            // A non-empty email takes priority. Otherwise the phone number is stripped to digits,
            // e.g. "(555) 123-4567" becomes "5551234567".
            val emailOrPhoneNumber = if (viewBinding.emailInputEditText.text.isNullOrEmpty().not()) viewBinding.emailInputEditText.text.toString() else viewBinding.phoneNumberEditText.text.toString().replace("[^0-9]".toRegex(), "")
            // Disabled to block repeat submits until the status observer re-enables it.
            viewBinding.submitButton.isEnabled = false

            // With a captcha client, the token arrives asynchronously and the progress dialog and
            // request start inside its callback. Without one, the request is sent with a null
            // token.
            if (CaptchaManager.getInstance().recaptchaTasksClient != null) {
                CaptchaManager.getInstance().getCaptchaToken { data ->
                    showProgressDialog("request Reset Password")
                    viewModel.requestRestPassword(data, emailOrPhoneNumber)
                }
            } else {
                showProgressDialog("request Reset Password")
                viewModel.requestRestPassword(null, emailOrPhoneNumber)
            }
        }
    }

    private fun onRequestPasswordResetRequestSuccess(resetPasswordResponse: ResetPasswordResponse) {
        stopProgressDialog()

        // Both field texts are sent, one normally empty, along with the response's contact. The
        // intent goes through resultLauncher so a returned result can refill the fields.
        val intent = Intent(this, PasswordResetConfirmationActivity::class.java)
        intent.putExtra(EMAIL_EXTRA, viewBinding.emailInputEditText.text.toString())
        intent.putExtra(PHONE_NUMBER_EXTRA, viewBinding.phoneNumberEditText.text.toString())
        intent.putExtra(
            MASKED_INPUT,
            resetPasswordResponse.contact
        )

        resultLauncher.launch(intent)
    }

    /**
     * A null error is accepted and handled by the generic branch below.
     */
    private fun onRequestPasswordResetRequestError(error: DraviviaException?) {
        stopProgressDialog()

        // The custom dialog is used only when the error has a description. A null error or an
        // empty description falls back to the generic dialog.
        if (!error?.errorDescription.isNullOrEmpty()) {
            CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.errorDescription)
        } else {
            CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
        }
    }

    /**
     * Thin wrapper over the base activity's custom progress dialog, shown with the given title.
     */
    private fun showProgressDialog(progressTitle: String) {
        showCustomProgressDialog(progressTitle)
    }

    /**
     * Closes the dialog opened by showProgressDialog; both result handlers call it first.
     */
    private fun stopProgressDialog() {
        closeCustomProgressDialog()
    }
}
