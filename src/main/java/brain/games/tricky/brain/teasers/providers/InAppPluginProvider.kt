/*
 * Exposes an in-app purchase plugin that may be absent, read as null.
 */
package brain.games.tricky.brain.teasers.providers

import app.consent.status.InAppPurchasePlugin

interface InAppPluginProvider {
    val inAppPlugin: InAppPurchasePlugin?
}
