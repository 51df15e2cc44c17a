/*
 * Drives the ads channel the way Dart would: AppStart brings up the activity and its engine, a
 * replaced Dart program records every message the platform side sends back, and each test reads
 * either the reply list of an "ads" call or the recorded event messages. The config map is the
 * payload of "init", sent under the "ad_confid" key. Each test gets a fresh AppStart, and its
 * controller is destroyed afterwards.
 */
package ads.config

import ads.core.ViewAdvertisement
import android.os.Looper
import android.view.View
import brain.games.tricky.brain.teasers.AppStart
import com.mopub.common.MoPub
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

/** The ads plugin through the start: MainActivity with its engine, the test playing the Dart side. */
@RunWith(RobolectricTestRunner::class)
class AdsJobsTest {
    /**
     * Every message sent toward Dart, as channel name and payload, in send order; events() reads
     * it back.
     */
    private val toDart = mutableListOf<Pair<String, Any?>>()
    private lateinit var start: AppStart
    /**
     * Builds one ad unit entry, e.g. unit("b") gives ad_id "b" with ad_enabled true; the native
     * entry gets an empty id.
     */
    private val unit = { id: String -> mapOf("ad_id" to id, "ad_enabled" to true) }
    /**
     * Full init payload; with "rewarded_config" subtracted, init replies with code "101" instead
     * of null.
     */
    private val config = mapOf(
        "app_id" to "app", "banner_config" to unit("b"), "rewarded_config" to unit("r"),
        "interstitial_config" to unit("i") + ("impressions_limit" to 2), "native_banner_config" to unit(""),
    )

    @Before
    fun start() {
        // Set before AppStart is built, so the program is already in place for any message sent
        // while the app starts.
        DartExecutor.setDartProgram { channel, message, reply -> toDart += channel to message; reply.reply(null) }
        start = AppStart()
    }

    @After
    fun destroy() {
        // Ends the activity built by AppStart, so each test starts from a new one.
        start.controller.destroy()
    }

    private fun ads(method: String, args: Any? = null) = start.call("ads", method, args)

    /**
     * Keeps the messages of one plugin channel and takes the first element of each payload list;
     * with an adType it keeps only maps of that ad_type and returns their event_type values, e.g.
     * ["loaded", "opened"] for the banner.
     */
    private fun events(channel: String, adType: String? = null) =
        toDart.filter { it.first == "plugins.studio.example/$channel" }.map { (it.second as List<*>)[0] }
            .filter { adType == null || (it as Map<*, *>)["ad_type"] == adType }
            .map { if (adType == null) it else (it as Map<*, *>)["event_type"] }

    @Test
    fun initStartsTheSdkAndPreloadsAnInterstitial() {
        // Init without the rewarded entry is refused with "101" as the first reply element; the
        // full config then replies with a single null.
        assertEquals("101", ads("init", mapOf("ad_confid" to config - "rewarded_config"))?.get(0))
        assertEquals(listOf(null), ads("init", mapOf("ad_confid" to config)))
        assertTrue(MoPub.isSdkInitialized())
        // Init alone leaves an interstitial loaded, without any load call.
        assertEquals(listOf(true), ads("isLoaded", mapOf("ad_type" to "interstitial")))
    }

    @Test
    fun rewardedVideoLoadsShowsAndCompletes() {
        // Both event streams are listened to before the ad runs, since an event channel only sends
        // once it has a listener.
        start.call("ads_events", "listen")
        start.call("rewarded_completed", "listen")
        ads("init", mapOf("ad_confid" to config))
        ads("load", mapOf("ad_type" to "rewarded_video", "source" to "hint"))
        assertEquals(listOf(true), ads("isLoaded", mapOf("ad_type" to "rewarded_video")))
        ads("show", mapOf("ad_type" to "rewarded_video", "source" to "hint"))

        // The completion stream gets exactly one null event for the finished rewarded show.
        assertEquals(listOf(null), events("rewarded_completed"))
        assertEquals(listOf("loaded", "opened", "closed"), events("ads_events", "rewarded_video"))
        // The rewarded show also reaches AppMetrica, with the rewarded unit id "r" as placement.
        assertTrue(start.sent("AppMetrica").any { "reportEvent ad_rewarded_show {placement=r}" in it })
        // An unknown ad_type is refused with code "102".
        assertEquals("102", ads("show", mapOf("ad_type" to "popup", "source" to "hint"))?.get(0))
    }

    @Test
    fun setConsentGrantsAndRevokesInTheSdk() {
        ads("init", mapOf("ad_confid" to config))
        ads("setConsent", mapOf("consent_granted" to true))
        assertTrue(MoPub.getPersonalInformationManager()!!.canCollectPersonalInformation())
        ads("setConsent", mapOf("consent_granted" to false))
        assertFalse(MoPub.getPersonalInformationManager()!!.canCollectPersonalInformation())
    }

    @Test
    fun bannerShowsInsideTheFlutterViewAndReportsItsSize() {
        val sizes = mutableListOf<Pair<Int, Int>>()
        // The first registered ad, which this test uses as the banner.
        val banner = start.activity.advts[0] as ViewAdvertisement<*>
        banner.setSizeListener(object : ViewAdvertisement.SizeListener {
            override fun <V : View> onSizeChanged(view: ViewAdvertisement<V>, width: Int, height: Int) { sizes += width to height }
        })
        start.call("ads_events", "listen")
        // Creates platform view 0 of the banner type, as Flutter would, so the banner has a view
        // to sit in before it loads.
        start.engine.dartExecutor.dispatchMessageFromDart("flutter/platform_views",
            MethodCall("create", mapOf("id" to 0, "viewType" to "plugins.studio.example/banner"))) {}
        ads("init", mapOf("ad_confid" to config))
        ads("load", mapOf("ad_type" to "banner", "source" to "main"))
        // Sets a height of 50 on the banner view, then idles the main looper so layout runs and
        // the size listener fires.
        banner.view!!.run { layoutParams = layoutParams.apply { height = 50 } }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("loaded", "opened"), events("ads_events", "banner"))
        // One size report: 320 wide by the 50 set above.
        assertEquals(listOf(320 to 50), sizes)
    }
}
