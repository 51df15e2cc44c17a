/*
 * Reads named arguments from a Flutter method call's argument map and sends error replies over a
 * method channel. Each top-level function has an extension form that only delegates to it.
 * Argument lookup returns a Result, so callers can branch on Success or Failure before replying. A
 * failure can then be passed to sendFailure, which forwards its code value and message to
 * result.error.
 */
package unnamed

import app.flutter.error.ErrorCode
import app.flutter.outcome.Result
import app.flutter.outcome.ResultFailure
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

fun <T> obtainArgument(call: MethodCall, argumentName: String): Result<T> {
    @Suppress("UNCHECKED_CAST")
    return obtainArgumentFromMap(call.arguments as Map<String, Any?>, argumentName)
}

@JvmName("obtainCallArgument")
fun <T> MethodCall.obtainArgument(argumentName: String): Result<T> = obtainArgument(this, argumentName)

fun <T> obtainArgumentFromMap(map: Map<String, Any?>, argumentName: String): Result<T> {
    // A key that is present with a null value still yields Success(null); only an absent key
    // produces Failure.
    return if (map.containsKey(argumentName)) {
        @Suppress("UNCHECKED_CAST")
        Result.Success(map[argumentName] as T)
    } else {
        Result.Failure(
            ErrorCode.DefaultErrorCode,
            missingArgumentMessage(argumentName)
        )
    }
}

@JvmName("obtainMapArgument")
fun <T> Map<String, Any?>.obtainArgumentFromMap(argumentName: String): Result<T> =
    obtainArgumentFromMap(this, argumentName)

private fun missingArgumentMessage(argumentName: String): String {
    return "Missing argument for $argumentName!"
}

fun sendSimpleError(
    result: MethodChannel.Result,
    errorCode: ErrorCode,
    errorMessage: String? = null,
) {
    // The details argument is always null, so Dart receives only the code string and the message.
    result.error(errorCode.value, errorMessage, null)
}

fun sendFailure(result: MethodChannel.Result, failure: ResultFailure) {
    sendSimpleError(result, failure.errorCode, failure.errorMessage)
}

@JvmName("sendResultSimpleError")
fun MethodChannel.Result.sendSimpleError(errorCode: ErrorCode, errorMessage: String? = null) =
    sendSimpleError(this, errorCode, errorMessage)

/**
 * This is the extension form of sendFailure, under a different name.
 */
fun MethodChannel.Result.simpleError(failure: ResultFailure) = sendFailure(this, failure)
