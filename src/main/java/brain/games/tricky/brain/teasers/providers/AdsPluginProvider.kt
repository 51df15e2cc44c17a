/*
 * Gives access to an ads plugin that may be absent, read as null.
 */
package brain.games.tricky.brain.teasers.providers

import ads.config.AdsPlugin

interface AdsPluginProvider {
    val adsPlugin: AdsPlugin?
}
