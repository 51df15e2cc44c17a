/*
 * Error codes for failed feature, in-app product and segment queries in SubscriptionToolsPlugin.
 */
package app.promo

import app.flutter.error.ErrorCode

internal sealed class FailureCode(code: String) : ErrorCode.ValueErrorCode(code) {
    object FeatureFailure : FailureCode("666")
    object InAppFailure : FailureCode("667")
    object SegmentFailure : FailureCode("668")
}
