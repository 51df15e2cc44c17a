/*
 * Reports the feature as enabled only when an in-app plugin exists and its premium flag is true.
 */
package brain.games.tricky.brain.teasers.providers

import app.feature.FeatureToggle

class InAppAvailabilityChecker(private val inAppPluginProvider: InAppPluginProvider) : FeatureToggle {
    private val inApp
        get() = inAppPluginProvider.inAppPlugin

    override val isEnabled get() = inApp?.premium ?: false
}
