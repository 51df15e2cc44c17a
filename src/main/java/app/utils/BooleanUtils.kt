/*
 * Null-tolerant Boolean helpers; isTrue treats null as false.
 */
package app.utils

private fun Boolean?.orDefault(default: Boolean): Boolean = this ?: default

fun Boolean?.isTrue(): Boolean = orDefault(false)
