/*
 * Extends DependencyProvider with what a UI component needs: orientation, billing toggle, and HTML
 * banner and image sources.
 */
package app.core.dependencies

import app.cache.HtmlBannerSource
import app.cache.ImageSource
import app.core.context.DependencyProvider
import app.feature.FeatureToggle
import app.promo.enums.Orientation

interface ComponentDependencies : DependencyProvider {
    val orientation: Orientation
    val billing: FeatureToggle
    val htmlBannerSource: HtmlBannerSource
    val imageSource: ImageSource
}
