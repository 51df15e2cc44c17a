/*
 * A sealed holder of a URL string, with UrlEndpoint as a plain subtype.
 */
package app.platform

sealed class Endpoint(val url: String) {
    class UrlEndpoint(url: String) : Endpoint(url)
}
