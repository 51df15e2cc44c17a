/*
 * Campaign maps for the Dart impression event.
 */
package app.promo

import app.util.orUndefined
import promo.data.impl.CustomPromo

internal fun CustomPromo.toCampaignConfigMap(): Map<String, Any> {
    // Each extra becomes a string with double quotes removed: "gold" becomes gold.
    return mapOf("customParams" to extras.mapValues { it.value.toString().replace("\"", "") })
}

internal fun CustomPromo.toCampaignImpressionInfoMap(): Map<String, Any?> {
    return mapOf("triggerEventName" to (params["event_name"] as String?).orUndefined())
}
