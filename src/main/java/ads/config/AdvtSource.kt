/*
 * Describes an ad source: an event logger, a MoPub initializer and its advertisements.
 */
package ads.config

import ads.advt.analytics.EventLogger
import ads.core.Advertisement
import ads.mopub.MoPubInitializer

interface AdvtSource {
    val eventLogger: EventLogger
    val initializer: MoPubInitializer
    val advts: Array<Advertisement>
}
