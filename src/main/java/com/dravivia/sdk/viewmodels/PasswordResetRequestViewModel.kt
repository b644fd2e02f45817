/*
 * Validates a password-reset entry as either an email address or a phone number, then asks the
 * authentication repository to send the reset. The two field validators write their error text ids
 * into the shared fieldErrors map and publish it through validationError, unless they are run for
 * the whole form. validateForm reuses both validators silently and accepts the form only when
 * exactly one of the two entries is valid. The reset call runs as a coroutine, and its outcome
 * reaches observers through resetPasswordStatus, which is mapped from the repository's LiveData.
 */
package com.dravivia.sdk.viewmodels

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.R
import com.dravivia.sdk.data.jackson.resetpasswordresponse.ResetPasswordResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.AuthenticationRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import kotlinx.coroutines.launch
import kotlin.text.Regex

class PasswordResetRequestViewModel(
    applicationNetworkService: ApiService
) : BaseViewModel() {
    private val authenticationRepository = AuthenticationRepository(applicationNetworkService)
    /**
     * The map asserts that the repository never emits null, so observers receive a non-null event
     * type.
     */
    val resetPasswordStatus: LiveData<SingleLiveEvent<Either<ResetPasswordResponse, DraviviaException>>> =
        authenticationRepository.resetPasswordStatus.map {
            it!!
        }
    var isValidEmailEntered: Boolean = false
    var isValidPhoneNumberEntered: Boolean = false

    fun emailValidation(email: String, fullFormValidation: Boolean = false): Boolean {
        val emailFormatPattern = Regex(pattern = ".*\\s.*")
        val emailPattern = Patterns.EMAIL_ADDRESS
        val emailError: Int? = when {
            email.matches(emailFormatPattern) -> {
                R.string.reset_password_email_with_space_error
            }
            !emailPattern.matcher(email).matches() -> {
                R.string.reset_password_invalid_email_error
            }
            else -> {
                null
            }
        }
        // With fullFormValidation set, no field error is shown, which lets validateForm probe both
        // fields without flagging the one the user left empty.
        if (!fullFormValidation) {
            fieldErrors[emailErrorKey] = emailError
            validationError(fieldErrors)
        }
        return emailError == null
    }

    fun phoneNumberValidation(phoneNumber: String, fullFormValidation: Boolean = false): Boolean {
        // Only digits count, so "(555) 123-4567" has 10 digits and passes, while "555-1234" has 7
        // and fails.
        val phoneNumberError = if (getPhoneNumbersCount(phoneNumber) < 10) {
            R.string.invalid_phone_number_error_message
        } else {
            null
        }
        if (!fullFormValidation) {
            fieldErrors[phoneNumberErrorKey] = phoneNumberError
            validationError(fieldErrors)
        }
        return phoneNumberError == null
    }

    fun validateForm(email: String, phoneNumber: String) {
        isValidEmailEntered =
            emailValidation(email, true) && !phoneNumberValidation(phoneNumber, true)
        isValidPhoneNumberEntered =
            !emailValidation(email, true) && phoneNumberValidation(phoneNumber, true)
        fullFormValidationStatusLiveData.value = isValidEmailEntered || isValidPhoneNumberEntered
    }

    fun requestRestPassword(reCaptureToken: String?, emailOrPassword: String) {
        viewModelScope.launch {
            // The result is not returned here; it arrives through resetPasswordStatus.
            authenticationRepository.resetPassword(reCaptureToken, emailOrPassword)
        }
    }

    private fun getPhoneNumbersCount(phoneNumber: String) =
        phoneNumber.replace(Regex("[^0-9]"), "").length

    companion object {
        const val emailErrorKey = "emailFiled"
        const val phoneNumberErrorKey = "phoneNumberField"
    }
}
