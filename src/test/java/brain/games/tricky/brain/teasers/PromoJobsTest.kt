package brain.games.tricky.brain.teasers

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

/**
 * Jobs 19-20 through the start: tags sent from the Dart side show the promos of the shipped default config
 * (the config endpoint points at a closed local port, so the asset is loaded).
 */
@RunWith(RobolectricTestRunner::class)
class PromoJobsTest {

    private lateinit var start: AppStart
    private val toDart = mutableListOf<String>()

    @Before
    fun start() {
        System.setProperty("promo.config.url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/%s")
        DartExecutor.setDartProgram { channel, message, _ -> toDart += "$channel $message" }
        start = AppStart()
        assertEquals(listOf(null), start.call("st", "sendReadyToPromo"))
    }

    @After
    fun stop() {
        DartExecutor.setDartProgram(null)
        System.clearProperty("promo.config.url")
    }

    private fun settle(until: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
    }

    private fun tag(name: String, until: () -> Boolean) {
        start.call("analytics", "sendAnalyticsEvent", mapOf("eventName" to name, "eventParams" to emptyMap<String, Any>()))
        settle(until)
    }

    private fun promoEvents() = start.sent("AppMetrica").filter { it.startsWith("reportEvent PROMO_") }

    @Test
    fun tagsShowTheirPromosAndTheActionsAreReported() {
        tag("show_alert") { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("New puzzles", shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle { promoEvents().size == 2 }

        start.engine.dartExecutor.dispatchMessageFromDart(
            "plugins.studio.example/st_campaign_show", MethodCall("listen", null)) {}
        tag("show_custom") { toDart.any { "st_campaign_show" in it } }
        assertTrue(toDart.single { "st_campaign_show" in it }.contains("campaignType=daily_offer"))
        assertEquals(listOf(null), start.call("st", "actionCancel"))

        assertEquals(listOf("IMPRESSION {placement_slug=alert", "CLOSED {placement_slug=alert",
            "IMPRESSION {placement_slug=custom", "CLOSED {placement_slug=custom"),
            promoEvents().map { it.removePrefix("reportEvent PROMO_").substringBefore(",") })
    }

    @Test
    fun interstitialPromosFollowTheAdsLimit() {
        assertEquals(listOf(null), start.call("st", "setIsAdsLimited", mapOf("isAdsLimited" to true)))
        tag("show_interstitial") { false }
        tag("show_interstitial") { promoEvents().size == 2 }
        assertEquals(2, promoEvents().count { "placement_slug=interstitial" in it })
        assertFalse(start.sent("AppMetrica").any { "advt_interstitial" in it })

        start.call("st", "setIsAdsLimited", mapOf("isAdsLimited" to false))
        tag("show_interstitial") { false }
        tag("show_interstitial") { start.sent("AppMetrica").any { "advt_interstitial" in it } }
        assertTrue(start.sent("AppMetrica").any { "advt_interstitial" in it })
    }
}
