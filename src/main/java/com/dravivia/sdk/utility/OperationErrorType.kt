/*
 * The kinds an OperationError can have; validation is the only one.
 */
package com.dravivia.sdk.utility

enum class OperationErrorType {
    VALIDATION_ERROR
}
