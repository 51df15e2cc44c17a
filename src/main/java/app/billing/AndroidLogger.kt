/*
 * Implements Logger by forwarding debug, warning and error messages with their tag and optional
 * throwable to Android's Log.
 */
package app.billing

import android.util.Log

class AndroidLogger : Logger {

    override fun logDebug(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun logWarning(tag: String, message: String, throwable: Throwable?) {
        Log.w(tag, message, throwable)
    }

    override fun logError(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }

}
