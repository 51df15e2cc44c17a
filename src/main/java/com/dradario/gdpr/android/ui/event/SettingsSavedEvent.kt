/*
 * Event logged when consent settings are saved, named by dialog type and recording the source and
 * both toggle states as on or off.
 */
package com.dradario.gdpr.android.ui.event

import com.dradario.gdpr.base.DialogType

internal class SettingsSavedEvent(
    dialogType: DialogType,
    fromPopup: Boolean,
    isPersonalizationChecked: Boolean,
    isLimitDataChecked: Boolean
) : AnalyticsEvent {

    /**
     * Any dialog type besides CCPA and GDPR throws IllegalStateException at construction.
     */
    override val name: String = when (dialogType) {
        DialogType.CCPA -> "ccpa_settings_saved"
        DialogType.GDPR -> "gdpr_settings_saved"
        else -> error(
            "Wrong dialog type: [$dialogType]. " +
                    "SettingsSavedEvent should be logged only for CCPA or GDPR dialog types"
        )
    }

    /**
     * fromPopup true gives source popup, false gives settings; e.g. personalization checked and
     * limit-data unchecked gives advertising on and analytics off.
     */
    override val params: Map<String, String>? = mapOf(
        "source" to
                EventLogger.EventSource.toSourceName(
                    if (fromPopup) EventLogger.EventSource.POPUP else EventLogger.EventSource.SETTINGS
                ),
        "advertising" to isPersonalizationChecked.toOnOffString(),
        "analytics" to isLimitDataChecked.toOnOffString()
    )

    private fun Boolean.toOnOffString(): String = if (this) "on" else "off"
}
