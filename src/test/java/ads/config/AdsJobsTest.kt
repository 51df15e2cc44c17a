package ads.config

import android.os.Looper
import brain.games.tricky.brain.teasers.MainActivity
import com.mopub.common.MoPub
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 21-24 through the start: MainActivity with its engine, the test playing the Dart side. */
@RunWith(RobolectricTestRunner::class)
class AdsJobsTest {
    private val toDart = mutableListOf<Pair<String, Any?>>()
    private val controller = run {
        DartExecutor.setDartProgram { channel, message, reply -> toDart += channel to message; reply.reply(null) }
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }
    private val activity = controller.get()
    private val engine
        get() = (activity.supportFragmentManager.findFragmentByTag("flutter_fragment") as FlutterFragment).flutterEngine!!
    private val unit = { id: String -> mapOf("ad_id" to id, "ad_enabled" to true) }
    private val config = mapOf(
        "app_id" to "app", "banner_config" to unit("b"), "rewarded_config" to unit("r"),
        "interstitial_config" to unit("i") + ("impressions_limit" to 2), "native_banner_config" to unit(""),
    )

    private fun call(channel: String, method: String, args: Any? = null): List<*>? {
        var answer: List<*>? = null
        val name = if ("/" in channel) channel else "plugins.studio.example/$channel"
        engine.dartExecutor.dispatchMessageFromDart(name, MethodCall(method, args)) {
            answer = it as List<*>?
        }
        shadowOf(Looper.getMainLooper()).idle()
        return answer
    }

    private fun ads(method: String, args: Any? = null) = call("ads", method, args)

    private fun events(channel: String) =
        toDart.filter { it.first == "plugins.studio.example/$channel" }.map { (it.second as List<*>)[0] }

    @After
    fun destroy() {
        controller.destroy()
    }

    @Test
    fun initStartsTheSdkAndPreloadsAnInterstitial() {
        assertEquals("101", ads("init", mapOf("ad_confid" to config - "rewarded_config"))?.get(0))
        assertEquals(listOf(null), ads("init", mapOf("ad_confid" to config)))
        assertTrue(MoPub.isSdkInitialized())
        assertEquals(listOf(true), ads("isLoaded", mapOf("ad_type" to "interstitial")))
    }

    @Test
    fun rewardedVideoLoadsShowsAndCompletes() {
        call("ads_events", "listen")
        call("rewarded_completed", "listen")
        ads("init", mapOf("ad_confid" to config))
        ads("load", mapOf("ad_type" to "rewarded_video", "source" to "hint"))
        assertEquals(listOf(true), ads("isLoaded", mapOf("ad_type" to "rewarded_video")))
        ads("show", mapOf("ad_type" to "rewarded_video", "source" to "hint"))

        assertEquals(listOf(null), events("rewarded_completed"))
        assertEquals(listOf("loaded", "opened", "closed"),
            events("ads_events").map { it as Map<*, *> }.filter { it["ad_type"] == "rewarded_video" }.map { it["event_type"] })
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
    fun bannerShowsInsideTheFlutterView() {
        call("ads_events", "listen")
        call("flutter/platform_views", "create", mapOf("id" to 0, "viewType" to "plugins.studio.example/banner"))
        ads("init", mapOf("ad_confid" to config))
        ads("load", mapOf("ad_type" to "banner", "source" to "main"))
        ads("show", mapOf("ad_type" to "banner", "source" to "main"))

        assertEquals(listOf("loaded", "opened"),
            events("ads_events").map { it as Map<*, *> }.filter { it["ad_type"] == "banner" }.map { it["event_type"] })
    }
}
