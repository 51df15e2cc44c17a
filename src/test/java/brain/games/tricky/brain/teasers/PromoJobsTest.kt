/*
 * Runs the st promo plugin end to end: a StubServer on a free port serves the config from test
 * resources, its URL reaches the app through promo.config.url, and analytics events sent over the
 * analytics channel act as tags that trigger promos. Dart-bound messages are only recorded. settle
 * drains the main looper while polling a condition, because config loading and promo display
 * finish off the main thread. Each test builds its own AppStart; launch also tells the plugin it
 * is ready for promos before any tag is sent.
 */
package brain.games.tricky.brain.teasers

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.net.ServerSocket

/**
 * Promos (the st plugin) through the start. The config endpoint serves the test config (src/test/resources), whose
 * promos the tags sent from the Dart side show.
 */
@RunWith(RobolectricTestRunner::class)
class PromoJobsTest {

    private lateinit var start: AppStart
    /**
     * Channel and message text of every Dart-bound message; campaigns sent to Dart are found here.
     */
    private val toDart = mutableListOf<String>()
    /**
     * Port 0 takes a free port, and url builds the address from whatever port was bound.
     */
    private val server = StubServer(0).serve("/config", File(javaClass.getResource("/promo_config.json")!!.toURI()))

    @Before
    fun start() {
        server.start()
        // Must be set before AppStart is built; one test overrides it before its own launch.
        System.setProperty("promo.config.url", server.url("/config"))
        // No reply is sent; the handler only collects messages.
        DartExecutor.setDartProgram { channel, message, _ -> toDart += "$channel $message" }
    }

    private fun launch() {
        start = AppStart()
        assertEquals(listOf(null), start.call("st", "sendReadyToPromo"))
    }

    @After
    fun stop() {
        server.stop()
        DartExecutor.setDartProgram(null)
        // Cleared so a later test cannot inherit this server's address.
        System.clearProperty("promo.config.url")
    }

    /**
     * Up to 300 rounds of idle plus a 10 ms sleep, about 3 seconds; a timeout returns quietly, so
     * callers assert on their own afterward.
     */
    private fun settle(until: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
    }

    private fun tag(name: String, until: () -> Boolean) {
        // The tag is an analytics event with no params; promos are matched by eventName.
        start.call("analytics", "sendAnalyticsEvent", mapOf("eventName" to name, "eventParams" to emptyMap<String, Any>()))
        settle(until)
    }

    private fun promoEvents() = start.sent("AppMetrica").filter { it.startsWith("reportEvent PROMO_") }

    /**
     * "reportEvent PROMO_IMPRESSION {placement_slug=alert, ..." becomes "IMPRESSION
     * {placement_slug=alert".
     */
    private fun promoActions() = promoEvents().map { it.removePrefix("reportEvent PROMO_").substringBefore(",") }

    @Test
    fun configComesFromTheServerThenFromTheCacheWhenNotModified() {
        val app = RuntimeEnvironment.getApplication()
        // The first start has no cache and fetches from the server, which answers 200.
        start = AppStart()
        assertEquals(listOf(true), start.call("st", "isConfigInitialized", waitSeconds = 10))
        // Without this wait the second start could begin before the cache file exists.
        settle { File(app.cacheDir, "data/default_config.json").length() > 0 } // written on the io thread
        // The second start sends the request again and gets 304, so its config is read from the
        // cache.
        start = AppStart()
        assertEquals(listOf(true), start.call("st", "isConfigInitialized", waitSeconds = 10))
        assertEquals(listOf("POST /config 200", "POST /config 304"), server.requests())
        assertEquals(listOf("network", "cache"), start.sent("AppMetrica")
            .filter { "config_parsing_completed {success=true" in it }.map { it.substringAfter("source=").trim('}') })
        assertEquals(listOf(mapOf("enabled" to true, "title" to "Brain teasers")),
            start.call("st", "getFeature", mapOf("featureKey" to "promo_settings")))
    }

    @Test
    fun unreachableServerGivesTheShippedConfigWithNothingInIt() {
        // Binds a free port and closes it at once, so nothing listens at the resulting address.
        System.setProperty("promo.config.url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/%s")
        launch()
        assertEquals(listOf(true), start.call("st", "isConfigInitialized", waitSeconds = 10))
        assertEquals(listOf(emptyList<Any>()), start.call("st", "getSegmentSlugs"))
        assertEquals(listOf(emptyList<Any>()), start.call("st", "getInApps", waitSeconds = 5))
        // The condition never holds, so this waits the full settle time before checking that no
        // dialog appeared.
        tag("show_alert") { false }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun featuresSegmentsAndInAppsAreReadFromTheConfig() {
        launch()
        assertEquals(listOf(mapOf("enabled" to true, "title" to "Brain teasers")),
            start.call("st", "getFeature", mapOf("featureKey" to "promo_settings"), waitSeconds = 10))
        // An unknown feature key answers error code 666.
        assertEquals("666", start.call("st", "getFeature", mapOf("featureKey" to "missing"))!![0])
        assertEquals(listOf(listOf("all_users")), start.call("st", "getSegmentSlugs"))
        // In-app entries are read from the config, each with promoted false.
        assertEquals(listOf(listOf(
            mapOf("product_id" to "premium_monthly", "product_type" to "subscription", "purchaseType" to "renewableWithTrial", "promoted" to false),
            mapOf("product_id" to "remove_ads", "product_type" to "inapp", "purchaseType" to "inapp", "promoted" to false)
        )), start.call("st", "getInApps", waitSeconds = 5))
    }

    @Test
    fun tagsShowTheirPromosAndTheActionsAreReported() {
        launch()
        tag("show_alert") { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("New puzzles", shadowOf(dialog).title)
        // The alert must survive its activity pausing under another one and resuming.
        start.controller.pause() // another screen opens over the promo and closes again
        Robolectric.buildActivity(Activity::class.java).setup().pause()
        start.controller.resume()
        assertTrue(dialog.isShowing)
        // Closing through the negative button adds a CLOSED event after the IMPRESSION, hence the
        // wait for two.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle { promoEvents().size == 2 }

        // Sends listen on the st_campaign_show channel so the custom campaign can be delivered to
        // Dart as an event.
        start.engine.dartExecutor.dispatchMessageFromDart(
            "plugins.studio.example/st_campaign_show", MethodCall("listen", null)) {}
        tag("show_custom") { toDart.any { "st_campaign_show" in it } }
        assertTrue(toDart.single { "st_campaign_show" in it }.contains("{campaignType=daily_offer, " +
            "campaignConfig={customParams={discount=30}}, campaignImpressionInfo={triggerEventName=show_custom}}"))
        // actionCancel from the Dart side closes the custom promo, which yields its CLOSED event.
        assertEquals(listOf(null), start.call("st", "actionCancel"))

        assertEquals(listOf("IMPRESSION {placement_slug=alert", "CLOSED {placement_slug=alert",
            "IMPRESSION {placement_slug=custom", "CLOSED {placement_slug=custom"), promoActions())
    }

    @Test
    fun promoScreenResultsComeBackThroughMainActivity() {
        launch()
        val screen = shadowOf(start.activity)
        // The result extra that makes MainActivity count the promo as clicked.
        val clicked = Intent().putExtra("PromoActivity.Result", 4541)
        tag("show_html") { screen.peekNextStartedActivityForResult() != null }
        val html = screen.nextStartedActivityForResult.intent
        // The html promo is started for result on the activity itself, so its result comes back
        // through MainActivity.
        assertEquals(1, html.getIntExtra("orientation", -1)) // the default portrait
        screen.receiveResult(html, Activity.RESULT_OK, clicked)
        // The banner takes the same route; its click below uses its one accept.
        tag("show_banner") { screen.peekNextStartedActivityForResult() != null }
        screen.receiveResult(screen.nextStartedActivityForResult.intent, Activity.RESULT_OK, clicked)
        tag("show_banner") { false } // its one accept is used up
        assertNull(screen.peekNextStartedActivityForResult())
        assertEquals(listOf("IMPRESSION {placement_slug=html", "CLICKED {placement_slug=html",
            "IMPRESSION {placement_slug=banner", "CLICKED {placement_slug=banner"), promoActions())
    }

    @Test
    fun interstitialPromosFollowTheAdsLimit() {
        launch()
        // With ads limited, interstitial promos still count impressions but no interstitial ad is
        // shown.
        assertEquals(listOf(null), start.call("st", "setIsAdsLimited", mapOf("isAdsLimited" to true)))
        tag("show_interstitial") { true } // at once: each tag still gets its own count
        tag("show_interstitial") { false }
        // Two tags, two promo events, even though the first tag did not wait.
        assertEquals(2, promoEvents().count { "placement_slug=interstitial" in it })
        assertFalse(start.sent("AppMetrica").any { "advt_interstitial" in it })

        start.call("st", "setIsAdsLimited", mapOf("isAdsLimited" to false))
        // After the limit is lifted the first tag is not required to show an ad; only the second
        // one is waited for.
        tag("show_interstitial") { false }
        tag("show_interstitial") { start.sent("AppMetrica").any { "advt_interstitial" in it } }
        assertTrue(start.sent("AppMetrica").any { "advt_interstitial" in it })
    }
}
