/*
 * Logging contract with tagged levels; error takes a nullable throwable, not text.
 */
package app.logging

interface Logger {

    fun verbose(tag: String, message: String)

    fun debug(tag: String, message: String)

    fun error(tag: String, throwable: Throwable?)

    fun warning(tag: String, message: String)

    fun info(tag: String, message: String)
}
