package ads.advt.analytics

/**
 * Interface for logging analytics events.
 */
fun interface EventLogger {
    fun log(
        eventName: String,
        params: Map<String, String>?,
    )
}
