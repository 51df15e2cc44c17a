/*
 * Callback contract that is notified of promo count changes and of incoming PromoTag values.
 */
package app.events

interface PromoListener {
    fun onCountChanged(count: Int)
    fun onTagReceived(tag: PromoTag)
}
