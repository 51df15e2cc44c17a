package promo.events.filter

/**
 * Implementation of EventFilter that accepts all events.
 */
class AcceptAllFilter : EventFilter {
    /**
     * Ignores the name, so no event is ever filtered out.
     */
    override fun accepts(eventName: String): Boolean = true
}
