package unnamed

import app.flutter.error.ErrorCode
import app.flutter.outcome.ErrorResult
import app.flutter.outcome.Result
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

fun <T> obtainArgument(call: MethodCall, argumentName: String): Result<T> {
    @Suppress("UNCHECKED_CAST")
    return obtainArgumentFromMap(call.arguments as Map<String, Any?>, argumentName)
}

fun <T> obtainArgumentFromMap(map: Map<String, Any?>, argumentName: String): Result<T> {
    // Uses containsKey, not a null check, so a key mapped to null gives Success(null).
    return if (map.containsKey(argumentName)) {
        @Suppress("UNCHECKED_CAST")
        Result.Success(map[argumentName] as T)
    } else {
        Result.Failure(
            ErrorCode.DefaultErrorCode.DEFAULT,
            missingArgumentMessage(argumentName)
        )
    }
}

private fun missingArgumentMessage(argumentName: String): String {
    return "Missing argument for $argumentName!"
}

fun sendSimpleError(
    result: MethodChannel.Result,
    errorCode: ErrorCode,
    errorMessage: String? = null,
) {
    result.error(errorCode.value, errorMessage, null)
}

fun sendFailure(result: MethodChannel.Result, failure: ErrorResult) {
    sendSimpleError(result, failure.errorCode, failure.errorMessage)
}
