package ads.config

import app.flutter.error.ValueErrorCode

sealed class ConfigFailure(
    value: String
) : ValueErrorCode(value) {
    /**
     * Reports the code "666" through ValueErrorCode when no more specific failure applies.
     */
    object UnknownFailure : ConfigFailure("666")
}
