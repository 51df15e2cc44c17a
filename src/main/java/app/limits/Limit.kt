/*
 * Holds one limit: its identifiers, LimitType, an integer value and a reset-on-app-update flag.
 */
package app.limits

data class Limit(
    val id: String,
    val name: String,
    val slug: String,
    val type: LimitType,
    val value: Int,
    val resetOnAppUpdate: Boolean
)
