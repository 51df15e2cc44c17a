/*
 * Checks the whole start in one test: after AppStart the engine's plugin registry holds each
 * plugin class, MainActivity exposes three of them, the application has built its billing info and
 * ad logger, and the startup events were logged under the analytics and push tags. The last call
 * shows an attached plugin answering over its channel.
 */
package brain.games.tricky.brain.teasers

import ads.config.AdsPlugin
import app.analytics.purchase.PurchaseAnalyticsPlugin
import app.analytics.AnalyticsPlugin
import app.consent.ConsentPlugin
import app.consent.status.InAppPurchasePlugin
import app.promo.SubscriptionToolsPlugin
import brain.games.tricky.brain.teasers.flutter.AmplitudePlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start: the application builds its parts, MainActivity puts every plugin into the engine. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun appStartsWithEveryPluginAttached() {
        // The cast holds only while the manifest names BrainApplication as the application.
        val app = RuntimeEnvironment.getApplication() as BrainApplication
        val start = AppStart()
        val plugins = start.engine.plugins
        listOf(AmplitudePlugin::class.java, AnalyticsPlugin::class.java, PurchaseAnalyticsPlugin::class.java,
            ConsentPlugin::class.java, InAppPurchasePlugin::class.java, SubscriptionToolsPlugin::class.java,
            AdsPlugin::class.java).forEach { assertTrue(it.simpleName, plugins.has(it)) }
        // MainActivity reads three of them back through the engine
        assertNotNull(start.activity.inAppPlugin)
        assertNotNull(start.activity.eventTracker)
        assertNotNull(start.activity.adsPlugin)
        // the analytics core, the purchase loggers, the ads logger and push are built in the main process
        assertNotNull(app.billingInfo)
        assertNotNull(app.adEventLogger)
        // Exactly one: a second report at startup fails the test.
        assertEquals(1, start.sent("AppMetrica").count { "reportEvent dradario_bi_event" in it })
        assertTrue(start.sent("AppMetrica").any { "reportEvent push_status" in it })
        // The push handler is set during startup, as logged under the push tag.
        assertTrue(start.sent("OneSignal").any { "setNotificationOpenedHandler" in it })
        // a plugin attached to the activity answers its channel
        assertEquals(listOf(false), start.call("consent", "isActionRequired"))
    }
}
