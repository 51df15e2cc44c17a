/*
 * Converts ISO-8601 date periods into whole days for the in-app library.
 */
package com.dradario.inapplibrary.utils

private val PERIOD_PART = Regex("(\\d+)([YMWD])")

/**
 * Days in an ISO-8601 period such as "P3D", "P1W", "P1M" or "P1Y2M" (a year counts 365 days, a
 * month 30). An empty or unreadable period gives 0.
 */
fun String.toPeriodDays(): Long {
    // The whole string must match. So "P2W3D" passes and gives 14 + 3 = 17 days, while a time part
    // such as "PT12H" fails and gives 0.
    if (!matches(Regex("P(\\d+[YMWD])+"))) return 0
    return PERIOD_PART.findAll(this).sumOf { part ->
        val count = part.groupValues[1].toLong()
        when (part.groupValues[2]) {
            "Y" -> count * 365
            "M" -> count * 30
            "W" -> count * 7
            else -> count
        }
    }
}
