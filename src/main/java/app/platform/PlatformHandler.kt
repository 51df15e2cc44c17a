/*
 * A contract for acting on a platform, given a fallback platform and an endpoint.
 */
package app.platform

interface PlatformHandler {

    fun handle(platform: Platform, default: Platform, endpoint: Endpoint)
}
