/*
 * Legality verdict for a purchase. Only FAKE sends a completion to logFakePurchase instead.
 */
package app.analytics

enum class LegalityState {
    NOT_DETECTED, FAKE, LEGAL
}
