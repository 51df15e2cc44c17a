/*
 * Logging contract with debug, warning and error levels, where warnings and errors may also carry
 * a Throwable.
 */
package app.billing

interface Logger {

    fun logDebug(tag: String, message: String)

    fun logWarning(tag: String, message: String, error: Throwable? = null)

    fun logError(tag: String, message: String, error: Throwable? = null)
}
