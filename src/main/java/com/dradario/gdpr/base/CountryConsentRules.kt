package com.dradario.gdpr.base

import java.util.Locale

/**
 * Consent dialog info for the country of the default locale.
 * Default return NONE
 */
object CountryConsentRules {

    /**
     * Uses the region of the default locale, not the device location.
     */
    fun forCurrentLocale(): ConsentDialogInfo {
        val locale = Locale.getDefault()
        val country = locale.country
        // An empty or unlisted country yields NONE with minAge 0.
        return countryRules[country] ?: ConsentDialogInfo(DialogType.NONE, 0)
    }

    /**
     * Keys are the ISO 3166 alpha-2 codes returned by Locale.country. GDPR values carry a minimum
     * age, for example DE 16, FR 15, GB 13. The whole of US maps to CCPA with minAge 0, whatever the
     * state.
     */
    private val countryRules = mapOf(
        "AT" to ConsentDialogInfo(DialogType.GDPR, 14),

        "BE" to ConsentDialogInfo(DialogType.GDPR, 13),
        "BG" to ConsentDialogInfo(DialogType.GDPR, 14),
        "HR" to ConsentDialogInfo(DialogType.GDPR, 16),
        "CY" to ConsentDialogInfo(DialogType.GDPR, 14),
        "CZ" to ConsentDialogInfo(DialogType.GDPR, 15),

        "DK" to ConsentDialogInfo(DialogType.GDPR, 13),

        "EE" to ConsentDialogInfo(DialogType.GDPR, 13),
        "FR" to ConsentDialogInfo(DialogType.GDPR, 15),

        "DE" to ConsentDialogInfo(DialogType.GDPR, 16),
        "GR" to ConsentDialogInfo(DialogType.GDPR, 15),

        "HU" to ConsentDialogInfo(DialogType.GDPR, 16),

        "IS" to ConsentDialogInfo(DialogType.GDPR, 13),
        "IE" to ConsentDialogInfo(DialogType.GDPR, 16),
        "IT" to ConsentDialogInfo(DialogType.GDPR, 14),

        "LV" to ConsentDialogInfo(DialogType.GDPR, 13),
        "LI" to ConsentDialogInfo(DialogType.GDPR, 16),
        "LT" to ConsentDialogInfo(DialogType.GDPR, 16),
        "LU" to ConsentDialogInfo(DialogType.GDPR, 16),

        "MT" to ConsentDialogInfo(DialogType.GDPR, 16),

        "NO" to ConsentDialogInfo(DialogType.GDPR, 13),

        "PL" to ConsentDialogInfo(DialogType.GDPR, 13),
        "PT" to ConsentDialogInfo(DialogType.GDPR, 13),

        "RO" to ConsentDialogInfo(DialogType.GDPR, 16),

        "SK" to ConsentDialogInfo(DialogType.GDPR, 16),
        "SI" to ConsentDialogInfo(DialogType.GDPR, 15),
        "ES" to ConsentDialogInfo(DialogType.GDPR, 13),
        "SE" to ConsentDialogInfo(DialogType.GDPR, 13),

        "CH" to ConsentDialogInfo(DialogType.GDPR, 16),
        "NL" to ConsentDialogInfo(DialogType.GDPR, 16),
        "GB" to ConsentDialogInfo(DialogType.GDPR, 13),
        //California
        "US" to ConsentDialogInfo(DialogType.CCPA, 0)
    )
}
