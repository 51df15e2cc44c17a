/*
 * Derives component dependencies from one AppDependencies. Orientation and billing are copied from
 * it, and the image and HTML banner sources are built from its context and cache when this object
 * is constructed.
 */
package app.core.dependencies

import app.cache.GlideImageLoader
import app.cache.HtmlBannerLoader
import app.cache.HtmlBannerSource
import app.cache.ImageSource
import app.core.context.AppDependencies

internal class ComponentDependenciesImpl constructor(
    upper: AppDependencies
) : ComponentDependencies {

    override val parent = upper

    override val imageSource: ImageSource = GlideImageLoader(parent.context)

    override val htmlBannerSource: HtmlBannerSource = HtmlBannerLoader(parent.cache, parent.context)

    override val orientation = parent.orientation

    override val billing = parent.billing
}
