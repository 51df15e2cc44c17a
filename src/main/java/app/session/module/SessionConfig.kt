/*
 * Holds the default session timeout, ten minutes or 600000 milliseconds.
 */
package app.session.module

import java.util.concurrent.TimeUnit

private val timeoutMillis = TimeUnit.MINUTES.toMillis(10)

internal fun getTimeoutMillis() = timeoutMillis
