/*
 * Wraps another logger and forwards each call only when the configured level allows it. Apart from
 * verbose, the checks compare levels by their declaration order in LogLevel.
 */
package app.events.retry

import app.logging.Logger
import app.promo.enums.LogLevel

class LeveledLogger(
    private val logLevel: LogLevel,
    private val wrappedLogger: Logger,
) : Logger {
    override fun verbose(tag: String, message: String) {
        // Passes only when the level is exactly DEBUG, not by ordering like the others.
        if (logLevel == LogLevel.DEBUG) wrappedLogger.verbose(tag, message)
    }

    override fun debug(tag: String, message: String) {
        // debug and info share the VERBOSE threshold, while error and warning share ERROR.
        if (logLevel <= LogLevel.VERBOSE) wrappedLogger.debug(tag, message)
    }

    override fun error(tag: String, e: Throwable?) {
        if (logLevel <= LogLevel.ERROR) wrappedLogger.error(tag, e)
    }

    override fun warning(tag: String, message: String) {
        if (logLevel <= LogLevel.ERROR) wrappedLogger.warning(tag, message)
    }

    override fun info(tag: String, message: String) {
        if (logLevel <= LogLevel.VERBOSE) wrappedLogger.info(tag, message)
    }
}
