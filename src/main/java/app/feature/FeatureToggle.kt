/*
 * Exposes whether a single feature is turned on.
 */
package app.feature

interface FeatureToggle {
    val isEnabled: Boolean
}
