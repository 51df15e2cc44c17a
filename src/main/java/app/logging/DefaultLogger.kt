/*
 * Logger that forwards each level to the android.util.Log call of the same level.
 */
package app.logging

import android.util.Log

/**
 * Writes each level to Logcat under the given tag.
 */
class DefaultLogger : Logger {

    override fun verbose(tag: String, message: String) {
        Log.v(tag, message)
    }

    override fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun error(tag: String, throwable: Throwable?) {
        // Logcat gets the throwable's message, or an empty string when the throwable or its
        // message is null; a null throwable prints no stack trace.
        Log.e(tag, throwable?.message.orEmpty(), throwable)
    }

    override fun warning(tag: String, message: String) {
        Log.w(tag, message)
    }

    override fun info(tag: String, message: String) {
        Log.i(tag, message)
    }
}
