/*
 * Placement handler given to ConfigManager; every callback is accepted and ignored.
 */
package app.promo

import app.platform.Endpoint
import app.platform.Platform
import app.platform.PlatformHandler

internal class PromoPlacementListener : PlatformHandler {
    override fun handle(donor: Platform, promoted: Platform, placement: Endpoint) {
        // Placements need no handling here.
    }
}
