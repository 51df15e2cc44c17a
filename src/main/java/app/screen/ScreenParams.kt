/*
 * Screen name plus extra string parameters, open for subclassing.
 */
package app.screen

open class ScreenParams(
    val screenName: String,
    val extraParams: Map<String, String>
)
