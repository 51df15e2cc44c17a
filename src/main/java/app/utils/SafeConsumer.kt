package app.utils

import app.logging.Logger
import h.a.v.f_2

/**
 * Any Exception is logged under the CONSUMER tag and not rethrown.
 */
fun <T> f_2<T>.safeAccept(value: T, logger: Logger) {
    try {
        c(value)
    } catch (e: Exception) {
        logger.error("CONSUMER", e)
    }
}
