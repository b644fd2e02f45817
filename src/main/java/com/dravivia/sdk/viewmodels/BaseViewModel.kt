/*
 * Reports validation failures to observers: validationError builds an OperationError of type
 * VALIDATION_ERROR, wraps it in a SingleLiveEvent and sets it on a private MutableLiveData, which
 * operationErrorLiveData forwards.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dravivia.sdk.utility.OperationError
import com.dravivia.sdk.utility.OperationErrorType
import com.dravivia.sdk.utility.SingleLiveEvent

abstract class BaseViewModel: ViewModel() {
    private val _operationErrorLiveData = MutableLiveData<SingleLiveEvent<OperationError>>()
    val operationErrorLiveData = MediatorLiveData<SingleLiveEvent<OperationError>>().apply {
        addSource(_operationErrorLiveData) {
            this.value = it
        }
    }
    val fullFormValidationStatusLiveData = MutableLiveData<Boolean>()
    val fieldErrors = mutableMapOf<String, Any?>()

    /**
     * Uses the fieldErrors parameter, which shadows the property, and the defaults give an empty
     * map and error id 1.
     */
    fun validationError(fieldErrors: Map<String, Any?> = emptyMap(), errorId: Int = 1) {
        val e = OperationError.Builder(OperationErrorType.VALIDATION_ERROR)
            .errorId(errorId)
            .fieldError(fieldErrors)
            .build()
        // Assigning value must happen on the main thread.
        _operationErrorLiveData.value = SingleLiveEvent(e)
    }
}
