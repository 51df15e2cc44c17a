/*
 * Event logged when a consent dialog is accepted, named by dialog type.
 */
package com.dradario.gdpr.android.ui.event

import com.dradario.gdpr.base.DialogType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class AcceptedEvent(type: DialogType, aaid: String) : AnalyticsEvent {

    /**
     * Types other than CCPA and GDPR use their remoteName.
     */
    override val name = when (type) {
        DialogType.CCPA -> "ccpa_accepted"
        DialogType.GDPR -> "gdpr_accepted"
        else -> type.remoteName
    }

    /**
     * Time is taken at construction, with a numeric zone offset such as +0100.
     */
    override val params: Map<String, String>? = mapOf(
        "date_time" to SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.UK).format(Date()),
        "aaid" to aaid
    )
}
