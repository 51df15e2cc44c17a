package app.core.dependencies

import app.cache.HtmlBannerSource
import app.cache.ImageSource
import app.core.context.DependencyProvider
import app.feature.FeatureToggle
import app.promo.enums.Orientation

interface ComponentDependencies : DependencyProvider {
    val orientation: Orientation
    /**
     * The types tell what each property holds: router supplies images, navigator supplies HTML
     * banners.
     */
    val billing: FeatureToggle
    val navigator: HtmlBannerSource
    val router: ImageSource
}
