package app.json

import app.events.Keyed

/**
 * Acceptor of features
 */
interface FeatureConsumer {
    /**
     * Accepts feature list for future parsing
     * @param features a list of features
     */
    fun <F: Keyed> registerFeatures(features: List<F>)
}
