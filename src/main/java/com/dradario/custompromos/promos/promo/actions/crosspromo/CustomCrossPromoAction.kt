/*
 * Opens a promoted app through a PlatformHandler when a registered platform matches the promoted
 * url, and otherwise opens the url directly. execute passes the host package name to
 * tryOpenWithCustomOpener, which finds the current platform and a registry platform whose package
 * appears in the url. If there is no such platform, or it is the host app, the method returns
 * false and execute falls back to openViewUri. The close callback runs after either path.
 */
package com.dradario.custompromos.promos.promo.actions.crosspromo

import android.app.Activity
import app.logging.Logger
import app.platform.Endpoint
import app.platform.Platform
import app.platform.PlatformHandler
import app.utils.openViewUri
import com.dradario.custompromos.promos.promo.actions.PromoActionStrategy

/**
 * Implementation of [PromoActionStrategy] that opens the promoted app through a custom
 * cross promo opener and falls back to regular url opening
 */
internal class CustomCrossPromoAction(
    private val logger: Logger,
    private val customCrossPromoOpener: PlatformHandler,
    private val promotedAppUrl: String
) : PromoActionStrategy {

    private val promotedAppEndpoint: Endpoint = Endpoint.UrlEndpoint(promotedAppUrl)

    private fun logMessage(message: String) {
        logger.debug("CustomCrossPromoActionStrategy", message)
    }

    private fun tryOpenWithCustomOpener(
        opener: PlatformHandler,
        packageName: String,
        endpoint: Endpoint
    ): Boolean {
        val platformRegistry = Platform.PlatformRegistry
        val currentPlatform = platformRegistry.find(packageName)
        // Takes the first registered platform whose package appears in the url; if that platform
        // is the running app itself, takeIf turns it into null, so the host app is not promoted to
        // itself.
        val promoPlatform = platformRegistry.getAll()
            .firstOrNull { platform ->
                isPackageMatch(
                    url = endpoint.url,
                    packageName = platform.getPackageName()
                )
            }
            .takeIf { it?.getPackageName() != packageName }
        return if (promoPlatform != null) {
            opener.handle(currentPlatform, promoPlatform, endpoint)
            true
        } else {
            logMessage("Can't find promoted app for url: ${endpoint.url}. Current app package: $packageName")
            false
        }
    }

    /**
     * The package must occur in the url, ignoring case, and must not be followed by a dot: for a
     * url ending in id=com.app.pro, com.app fails because the next character is '.', while
     * com.app.pro passes because the url ends there.
     */
    private fun isPackageMatch(url: String, packageName: String): Boolean {
        return with(url) {
            val startIndex = indexOf(packageName, ignoreCase = true)
            // index of symbol after match.last
            val endIndex = startIndex + packageName.length
            val nextSymbol = getOrNull(endIndex)
            startIndex != -1 && (nextSymbol == null || nextSymbol != '.')
        }
    }

    override fun execute(activity: Activity, closePromo: () -> Unit) {
        val packageName = activity.packageName
        val result = tryOpenWithCustomOpener(customCrossPromoOpener, packageName, promotedAppEndpoint)
        if (!result) {
            logMessage("Can't open cross promo with custom opener. Falling back to regular url opening.")
            activity.openViewUri(promotedAppUrl)
        }
        closePromo()
    }

}
