/*
 * Builds a generic ad event named from the ad type's label and a lifecycle step, with an optional
 * error as its only parameter.
 */
package ads.advt.analytics

import ads.core.AdvtError
import ads.core.AdvtType

class CommonAdEvent(
    advtType: AdvtType,
    type: EventName,
    private val adError: AdvtError?,
) : AnalyticsEvent {
    /**
     * For example FAILED_TO_LOAD yields advt_<label>_failed_to_load, where <label> is the ad
     * type's label.
     */
    override val eventName = "advt_${advtType.label}_${type.value}"
    /**
     * Null when there is no error, otherwise a single error entry holding the error's message.
     */
    override val params by lazy {
        adError?.let {
            mapOf(PARAM_ERROR to adError.message)
        }
    }

    override fun toString(): String = "CommonAdEvent(eventName='$eventName', params='$params')"

    enum class EventName(
        val value: String,
    ) {
        LOADED("loaded"),
        OPENED("opened"),
        CLOSED("closed"),
        CLICKED("clicked"),
        FAILED_TO_SHOW("failed_to_show"),
        FAILED_TO_LOAD("failed_to_load"),
    }

    private companion object {
        private const val PARAM_ERROR = "error"
    }
}
