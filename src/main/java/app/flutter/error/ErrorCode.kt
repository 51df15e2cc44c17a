/*
 * Error codes carry a string value; DefaultErrorCode uses "101".
 */
package app.flutter.error

sealed class ErrorCode(val value: String) {
    abstract class ValueErrorCode(value: String) : ErrorCode(value)
    object DefaultErrorCode : ErrorCode("101")
}
