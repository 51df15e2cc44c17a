/*
 * Checks AdManager's rules with real MoPub adapters on a Robolectric activity: the session cap on
 * interstitials, moving on to the next adapter after a failed load, a show before any config, the
 * full-screen impression milestone and the one-show promo callbacks. Analytics calls are recorded
 * through the manager's logging lambda, and Flutter-side events through an AdEventStreamHandler
 * whose sink fills a list. The manager reads the session from the mutable session field through a
 * Ranked object, so a test moves to a new session just by changing that field.
 */
package ads.core

import ads.adapter.MoPubInterstitialAd
import ads.adapter.MoPubRewardedAd
import ads.advt.config.AdConfig
import ads.advt.config.AdUnitConfig
import ads.advt.config.FrequencyConfig
import ads.config.AdEventStreamHandler
import com.mopub.mobileads.MoPubInterstitial
import android.app.Activity
import android.app.Application
import android.os.Looper
import io.flutter.plugin.common.EventChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdManagerRulesTest {
    /**
     * Every analytics event the manager logs, as name and params, in log order.
     */
    private val logged = mutableListOf<Pair<String, Map<String, String>?>>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Read on every priority access, so changing it mid-test is a new session for the manager.
     */
    private var session = 1
    private lateinit var manager: AdManager

    /**
     * Builds the manager, keeps it for release(), then sets a config in which only the
     * interstitial cap varies; the unit ids are b, i, r and n.
     */
    private fun manager(vararg advts: Advertisement, cap: Int = 3) =
        AdManager(activity, object : Ranked {
            override val priority get() = session
        }) { name, params -> logged += name to params }
            .apply { addAdvts(*advts) }
            .also { manager = it }
            .also { it.setAdConfig(AdConfig("app", AdUnitConfig("b", true), FrequencyConfig("i", true, cap), AdUnitConfig("r", true), AdUnitConfig("n", true))) }

    /**
     * Runs the queued main-thread work, where the adapters' load and show callbacks arrive.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Logged event names starting with prefix, in log order.
     */
    private fun names(prefix: String) = logged.map { it.first }.filter { it.startsWith(prefix) }

    @After
    fun release() = manager.destroy()

    @Test
    fun interstitialShowsStopAtTheSessionCapUntilTheNextSession() {
        // Cap of 1: the second show in the same session must be refused.
        manager(MoPubInterstitialAd(activity), cap = 1)
        manager.loadWithReason(AdvtType.INTERSTITIAL, "init", null)
        idle()
        repeat(2) {
            manager.showAdWithActivity(AdvtType.INTERSTITIAL, activity, "level")
            idle()
        }
        assertEquals(1, names("advt_interstitial_opened").size)
        // The refused show is logged last, with the limit error text as its params.
        assertEquals(mapOf("error" to "Advt impression limit is exceeded."), logged.last().second)

        // A new session value lets the next show through.
        session = 2
        manager.showAdWithActivity(AdvtType.INTERSTITIAL, activity, "level")
        idle()
        assertEquals(2, names("advt_interstitial_opened").size)
    }

    @Test
    fun failedLoadMovesTheRotationOnAndReportsTheFailureKind() {
        val sent = mutableListOf<Any?>()
        // An adapter on a finished activity fails its load, so the manager goes on to the second
        // adapter.
        val finishing = Robolectric.buildActivity(Activity::class.java).setup().get().apply { finish() }
        manager(MoPubInterstitialAd(finishing), MoPubInterstitialAd(activity))
        manager.registerListener(AdEventStreamHandler().apply { onListen(null, Sink(sent)) })
        manager.loadWithReason(AdvtType.INTERSTITIAL, "init", null)
        idle()

        // The second adapter's load leaves the interstitial ready.
        assertTrue(manager.isAdReady(AdvtType.INTERSTITIAL))
        // ad_request events are left out; the failure is logged under two names, before the later
        // success.
        assertEquals(listOf("advt_interstitial_failed_to_load", "ad_interstitial_fail", "advt_interstitial_loaded"),
            names("a").filter { it != "ad_request" })
        // The Flutter side sees the failure with kind network, then the load with a null failure
        // kind.
        assertEquals(listOf(
            mapOf("ad_type" to "interstitial", "event_type" to "failed_to_load", "event_failure" to "network"),
            mapOf("ad_type" to "interstitial", "event_type" to "loaded", "event_failure" to null),
        ), sent)
    }

    @Test
    fun showBeforeTheConfigFailsWithoutAStartEvent() {
        val sent = mutableListOf<Any?>()
        // Built without setAdConfig, unlike manager(), so no config exists when show is called.
        manager = AdManager(activity, object : Ranked {
            override val priority get() = session
        }) { name, params -> logged += name to params }
        manager.addAdvts(MoPubInterstitialAd(activity))
        manager.registerListener(AdEventStreamHandler().apply { onListen(null, Sink(sent)) })
        manager.showAdWithActivity(AdvtType.INTERSTITIAL, activity, "level")

        // Only the failure is logged, with no start or request event before it.
        assertEquals(listOf("advt_interstitial_failed_to_show"), logged.map { it.first })
        assertEquals(listOf(mapOf("ad_type" to "interstitial", "event_type" to "failed_to_show", "event_failure" to "internal")), sent)
    }

    @Test
    fun impressionMilestoneIsLoggedOnTheExactFullScreenCount() {
        // The stored full-screen impression count starts at 4, so the first show here is the fifth
        // and the second the sixth.
        activity.getSharedPreferences("com.dradario.android.advt", 0).edit()
            .putInt("KEY_FULL_SCREEN_AD_IMPRESSIONS_COUNT", 4).commit()
        manager(MoPubRewardedAd(activity))
        repeat(2) {
            manager.loadWithReason(AdvtType.REWARDED_VIDEO, "hint", null)
            idle()
            manager.showAdWithActivity(AdvtType.REWARDED_VIDEO, activity, "hint")
            idle()
        }
        assertEquals(2, names("advt_rewarded_opened").size)
        // Only ad_impression_5 is logged, with the rewarded unit id and the show source.
        assertEquals(listOf("ad_impression_5" to mapOf("ad_network" to "mopub", "ad_unit_id" to "r", "source" to "hint")),
            logged.filter { it.first.startsWith("ad_impression_") })
    }

    @Test
    fun promoInterstitialCallbacksRunOnFailedShowClickAndClose() {
        val calls = mutableListOf<String>()
        val ad = MoPubInterstitialAd(activity)
        manager(ad)
        manager.registerListener(AdEventStreamHandler().apply {
            setOnClickedCallback { calls += "clicked" }
            setOnClosedCallback { calls += "closed" }
            setOnFailedToShowCallback { calls += "failed" }
        })
        // A show before any load fails and fires the failed-to-show callback.
        manager.showAdWithActivity(AdvtType.INTERSTITIAL, activity, "promo")
        manager.loadWithReason(AdvtType.INTERSTITIAL, "promo", null)
        idle()
        manager.showAdWithActivity(AdvtType.INTERSTITIAL, activity, "promo")
        // The click is driven straight into the adapter after the show, since nothing taps the ad.
        ad.onInterstitialClicked(MoPubInterstitial(activity, "i"))
        idle()
        // the closed and failed callbacks hold for one show; the click callback stays
        assertEquals(listOf("failed", "closed", "clicked"), calls)
    }

    /**
     * Collects every success event into the given list; errors and the end of stream are ignored.
     */
    private class Sink(private val sent: MutableList<Any?>) : EventChannel.EventSink {
        override fun success(event: Any?) {
            sent += event
        }

        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = Unit

        override fun endOfStream() = Unit
    }
}
