/*
 * Exposes an event tracker plugin that may be absent, read as null.
 */
package brain.games.tricky.brain.teasers.providers

import app.promo.SubscriptionToolsPlugin

interface EventTrackerProvider {
    val eventTracker: SubscriptionToolsPlugin?
}
