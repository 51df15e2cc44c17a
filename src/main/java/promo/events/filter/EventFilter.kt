package promo.events.filter

/**
 * Decides by event name alone whether an event passes this filter.
 */
interface EventFilter {
    /**
     * Checks if the event should be filtered.
     * @param eventName the event name.
     * @return true if the event is accepted, false otherwise.
     */
    fun accepts(eventName: String): Boolean
}
