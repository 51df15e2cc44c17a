/*
 * Holds fixed sets for recognising purchase and trial events, and builders of numbered event
 * names.
 */
package app.core.analytics.common.events

/**
 * Event names shared by several modules.
 */
object AnalyticsEventName {

    private val purchaseEvents = setOf("in_app_purchase", "inapp_purchase_completed", "subs_purchase_completed")

    private val trialEvents = setOf("start_trial", "subs_activated")

    /**
     * Matching is exact and case-sensitive, so "IN_APP_PURCHASE" is not a purchase event.
     */
    fun isPurchaseEvent(eventName: String): Boolean = eventName in purchaseEvents

    fun isTrialEvent(eventName: String): Boolean = eventName in trialEvents

    /**
     * The number goes in as is: page 3 gives "onboarding_page_3", and 0 or negative numbers are
     * not rejected.
     */
    fun getOnboardingPageEventName(pageNumber: Int): String = "onboarding_page_$pageNumber"

    fun getSessionsStartN(sessionNumber: Int): String = "sessions_start_$sessionNumber"

    fun adImpressionEventName(impressionsCount: Int): String = "ad_impression_$impressionsCount"
}
