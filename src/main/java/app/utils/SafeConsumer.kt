/*
 * Runs an RxJava Consumer and logs any Exception it throws with the label CONSUMER instead of
 * propagating it.
 */
package app.utils

import app.logging.Logger
import io.reactivex.functions.Consumer

fun <T> Consumer<T>.safeAccept(value: T, logger: Logger) {
    try {
        accept(value)
    } catch (e: Exception) {
        logger.error("CONSUMER", e)
    }
}
