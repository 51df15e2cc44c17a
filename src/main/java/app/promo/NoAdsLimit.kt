/*
 * Always-disabled ads limit toggle, used when the provider supplies none.
 */
package app.promo

import app.feature.FeatureToggle

internal class NoAdsLimit : FeatureToggle {
    override val isEnabled = false
}
