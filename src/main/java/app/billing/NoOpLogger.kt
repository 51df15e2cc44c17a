/*
 * Implements all three Logger methods as Unit, so every log call is discarded with no output.
 */
package app.billing

/**
 * Logger that does nothing.
 */
class NoOpLogger : Logger {

    override fun logDebug(tag: String, message: String) = Unit

    override fun logWarning(tag: String, message: String, error: Throwable?) = Unit

    override fun logError(tag: String, message: String, error: Throwable?) = Unit
}
