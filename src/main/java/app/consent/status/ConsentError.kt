/*
 * Fixed set of consent error kinds, each a singleton carrying its own string code for
 * ValueErrorCode.
 */
package app.consent.status

import app.flutter.error.ErrorCode.ValueErrorCode

sealed class ConsentError(code: String) : ValueErrorCode(code) {
    object UnknownError : ConsentError("666")
    object NetworkError : ConsentError("667")
    object TimeoutError : ConsentError("668")
    object ServerError : ConsentError("669")
    object ParseError : ConsentError("670")
    object CancelledError : ConsentError("671")
}
