/*
 * Validates a send-gift-card form: an amount against optional bounds, a sender, a recipient and an
 * email. Each validator returns whether its field passed. Outside full-form mode, a validator also
 * stores its error under a companion key in the inherited fieldErrors and passes the whole map to
 * validationError. The amount error is a string resource id paired with format arguments; the
 * others are bare resource ids. validateForm runs all four in full-form mode, so fieldErrors is
 * left untouched and only one combined result is published.
 */
package com.dravivia.sdk.viewmodels

import android.util.Patterns
import com.dravivia.sdk.R
import com.dravivia.sdk.network.ApiService

class SendGiftCardFormViewModel(applicationNetworkService: ApiService) : BaseViewModel() {
    /**
     * Keys under which the validators write into fieldErrors; a validator stores null under its
     * key when its field passes.
     */
    companion object {
        const val amountErrorKey = "amount"
        const val senderErrorKey = "sender"
        const val receiverErrorKey = "receiver"
        const val emailErrorKey = "emailFiled"
    }

    fun amountValidation(
        selectedAmount: String,
        minAmount: String?,
        maxAmount: String?,
        fullFormValidation: Boolean = false
    ): Boolean {
        val amountError = when {
            minAmount != null && maxAmount != null && (selectedAmount.toDoubleOrNull() ?: 0.0) == 0.0 -> {
                Pair(
                    R.string.zero_custom_amount_error_message,
                    listOf("$${minAmount}", "$${maxAmount}")
                )
            }

            // Amounts are compared in thousandths truncated to Int. For example, with min "10" and
            // selected "9.9995", 9999.5 truncates to 9999, which is below 10000, so the minimum
            // error applies.
            minAmount != null && ((selectedAmount.toDoubleOrNull() ?: 0.0) * 1000).toInt() < (minAmount.toDouble() * 1000).toInt() -> {
                Pair(R.string.minimum_amount_error_message, listOf("$${minAmount}"))
            }

            maxAmount != null && ((selectedAmount.toDoubleOrNull() ?: 0.0) * 1000).toInt() > (maxAmount.toDouble() * 1000).toInt() -> {
                Pair(R.string.maximum_amount_error_message, listOf("$${maxAmount}"))
            }

            else -> null
        }

        if (fullFormValidation.not()) {
            fieldErrors[amountErrorKey] = amountError
            validationError(fieldErrors)
        }

        return amountError == null
    }

    fun senderValidation(sender: String, fullFormValidation: Boolean = false): Boolean {
        val senderError = when {
            sender.isBlank() -> R.string.sender_empty_error
            else -> null
        }

        if (fullFormValidation.not()) {
            fieldErrors[senderErrorKey] = senderError
            validationError(fieldErrors)
        }

        return senderError == null
    }

    fun recipientValidation(recipient: String, fullFormValidation: Boolean = false): Boolean {
        val receiverValidationError = when {
            recipient.isBlank() -> R.string.receiver_empty_error
            else -> null
        }

        if (fullFormValidation.not()) {
            fieldErrors[receiverErrorKey] = receiverValidationError
            validationError(fieldErrors)
        }

        return receiverValidationError == null
    }

    fun emailValidation(email: String, fullFormValidation: Boolean = false): Boolean {
        val emailError = when {
            email.isBlank() -> R.string.empty_email_error_message
            // Whitespace anywhere in the address gets its own message before the general address
            // pattern is tried.
            email.matches(Regex(".*\\s.*")) -> R.string .email_with_space_error
            Patterns.EMAIL_ADDRESS.matcher(email).matches().not() -> R.string.invalid_email_error
            else -> null
        }

        if (fullFormValidation.not()) {
            fieldErrors[emailErrorKey] = emailError
            validationError(fieldErrors)
        }

        return emailError == null
    }

    fun validateForm(
        selectedAmount: String,
        minAmount: String?,
        maxAmount: String?,
        sender: String,
        recipient: String,
        email: String
    ) {
        // The && chain stops at the first failing field, so later validators do not run. In
        // full-form mode none of them writes fieldErrors either.
        fullFormValidationStatusLiveData.value =
            (amountValidation(selectedAmount, minAmount, maxAmount, true) &&
                senderValidation(sender, true) &&
                recipientValidation(recipient, true) &&
                emailValidation(email, true))
    }
}
