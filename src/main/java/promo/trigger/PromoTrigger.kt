package promo.trigger

import app.placement.PlacementSource

interface PromoTrigger {

    /**
     * @return placement trigger name
     */
    val placementName: String

    /**
     * Checks if the passed event should trigger this [PromoTrigger].
     * @param eventName name of the passed event.
     * @param eventParameters parameters of the passed event.
     * @param eventOccurrence number of occurrences of the passed event.
     * @return true if the [PromoTrigger] has been triggered by the event and false otherwise.
     */
    fun shouldTrigger(eventName: String, eventParameters: Map<String, String>?, eventOccurrence: Int): Boolean

    /**
     * Variant of shouldTrigger that also receives an offset to apply to eventOccurrence before
     * matching.
     */
    fun shouldTriggerWithOffset(eventName: String, eventParameters: Map<String, String>?, eventOccurrence: Int, offset: Int): Boolean

    /**
     * Placement this trigger matches against.
     */
    val placement: PlacementSource
}
