package ads.config

import ads.advt.analytics.EventLogger
import ads.core.Advertisement
import ads.mopub.MoPubInitializer

/**
 * Exposes the logger, the MoPub initializer and the advertisements as one source.
 */
interface AdvtSource {
    val config: EventLogger
    val format: MoPubInitializer
    val advts: Array<Advertisement>
}
