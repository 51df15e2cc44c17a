/*
 * Error code the analytics plugin reports when a channel call fails.
 */
package app.analytics

import app.flutter.error.ErrorCode

sealed class AnalyticsError(code: String) : ErrorCode.ValueErrorCode(code) {
    object UnspecifiedError : AnalyticsError("103")
}
