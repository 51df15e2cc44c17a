/*
 * Config error codes, each identified by the string value passed to ValueErrorCode.
 */
package ads.config

import app.flutter.error.ErrorCode.ValueErrorCode

sealed class ConfigFailure(
    value: String
) : ValueErrorCode(value) {
    object UnknownFailure : ConfigFailure("666")

    object InvalidAdType : ConfigFailure("102")
}
