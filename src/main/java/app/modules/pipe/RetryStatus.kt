/*
 * Enumerates three outcomes of a retry decision: pass, need to retry, or propagate the error.
 */
package app.modules.pipe

enum class RetryStatus {
    PASS, NEED_TO_RETRY, PROPAGATE_ERROR
}
