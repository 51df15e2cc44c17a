/*
 * Settings the plugin reads from whichever of the Activity or Application implements this.
 */
package app.promo

import app.analytics.AnalyticsSender
import app.feature.FeatureToggle
import app.promo.enums.Orientation

interface PromoConfigProvider {

    val defaultingAppId: String

    val stagingAppId: String

    val isDefaulting: Boolean

    val analytics: AnalyticsSender

    /**
     * Null means no interstitial interceptor is registered.
     */
    val interstitialProvider: InterstitialProvider?

    val adsLimitPolicy: FeatureToggle?

    val orientation: Orientation get() = Orientation.PORTRAIT
}
