package com.dravivia.sdk.utility

/**
 * An error found on the device, such as form validation; [fieldErrors] maps a field key to its
 * error (a null value clears that field's error).
 */
class OperationError private constructor(
    val type: OperationErrorType,
    val errorId: Int,
    val fieldErrors: Map<String, Any?>
) {

    class Builder(private val type: OperationErrorType) {
        private var errorId = 0
        private var fieldErrors: Map<String, Any?> = emptyMap()

        fun errorId(errorId: Int) = apply { this.errorId = errorId }

        /** Keeps a copy, so later changes to the caller's map do not reach the built error. */
        fun fieldError(fieldErrors: Map<String, Any?>) = apply { this.fieldErrors = fieldErrors.toMap() }

        fun build() = OperationError(type, errorId, fieldErrors)
    }
}
