/*
 * Lists the four kinds a Limit can take: impressions, accepts, declines, frequency.
 */
package app.limits

enum class LimitType {
    IMPRESSIONS, ACCEPTS, DECLINES, FREQUENCY
}
