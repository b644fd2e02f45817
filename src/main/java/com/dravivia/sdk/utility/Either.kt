package com.dravivia.sdk.utility

/**
 * The outcome of a call: [Left] holds the result, [Right] the error.
 */
sealed class Either<out L, out R> {

    data class Left<out L, out R>(val value: L) : Either<L, R>()

    data class Right<out L, out R>(val value: R) : Either<L, R>()

    companion object {
        fun <L, R> left(value: L): Either<L, R> = Left(value)

        fun <L, R> right(value: R): Either<L, R> = Right(value)
    }
}
