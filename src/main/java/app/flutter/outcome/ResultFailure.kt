/*
 * Pairs an error code with its message, carried by Result.Failure.
 */
package app.flutter.outcome

import app.flutter.error.ErrorCode

data class ResultFailure(
    val errorCode: ErrorCode,
    val errorMessage: String
)
