/*
 * Each test calls an analytics channel through AppStart as Dart would, reads the reply list, then
 * checks the text each SDK received, gathered by start.sent under the SDK's tag. Calls shown here
 * that lack a required argument or name an unknown event reply with an error code as the first
 * list element, while the successful calls reply with a single null.
 */
package brain.games.tricky.brain.teasers

import android.content.Intent
import com.onesignal.NotificationOpenedReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Analytics through the start: the app from the manifest, MainActivity, a channel call through the engine. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsJobsTest {

    private lateinit var start: AppStart

    @Before
    fun start() {
        start = AppStart()
    }

    private fun call(channel: String, method: String, args: Any?) = start.call(channel, method, args)

    private fun sent(tag: String) = start.sent(tag)

    /**
     * True when any recorded line contains text, so tests match part of a line.
     */
    private fun List<String>.has(text: String) = any { text in it }

    @Test
    fun whiteListLimitsOnlyTheAmplitudeModule() {
        // The white list is stored as given, in any case; level_up still passes it.
        assertEquals(listOf(null), call("amplitude_analytics", "set_events_white_list", mapOf("events" to listOf("Level_Up"))))
        call("analytics", "sendAnalyticsEvent", mapOf("eventName" to "level_up", "eventParams" to emptyMap<String, Any>()))
        call("analytics", "sendAnalyticsEvent", mapOf("eventName" to "shop_open", "eventParams" to emptyMap<String, Any>()))
        // Keeps only the default instance's logEvent lines, where the white list applies.
        val amplitude = sent("Amplitude").filter { "[\$default_instance] logEvent" in it }
        assertTrue(amplitude.has("logEvent level_up"))
        assertFalse(amplitude.has("logEvent shop_open"))
        // AppMetrica still gets the event that the list keeps from Amplitude.
        assertTrue(sent("AppMetrica").has("reportEvent shop_open"))
        // Without the events argument the call is refused with "101".
        assertEquals("101", call("amplitude_analytics", "set_events_white_list", emptyMap<String, Any>())!![0])
    }

    @Test
    fun anEventReachesEveryModule() {
        // The int level 3 reaches Amplitude as the JSON string "3" and the other SDKs as level=3.
        call("analytics", "sendAnalyticsEvent", mapOf("eventName" to "level_up", "eventParams" to mapOf("level" to 3)))
        assertTrue(sent("Amplitude").has("[\$default_instance] logEvent level_up {\"level\":\"3\"}"))
        assertTrue(sent("Amplitude").has("[inhouse] logEvent level_up {\"level\":\"3\"}"))
        assertTrue(sent("AppMetrica").has("reportEvent level_up {level=3}"))
        assertTrue(sent("FirebaseAnalytics").has("logEvent level_up {level=3}"))
        assertTrue(sent("AppEventsLogger").has("logEvent level_up {level=3}"))
    }

    @Test
    fun consentChangeReachesEachModule() {
        // Refusing consent reaches each SDK through its own setting.
        assertEquals(listOf(null), call("analytics", "updatePrivacyConsentStatus", mapOf("consentGranted" to false)))
        assertTrue(sent("Amplitude").has("setTrackingOptions disabled=[adid, ip_address, lat_lng]"))
        assertTrue(sent("AppsFlyer").has("setDeviceTrackingDisabled true"))
        assertTrue(sent("FirebaseAnalytics").has("setUserProperty allow_personalized_ads=false"))
        assertTrue(sent("FacebookSdk").has("setAdvertiserIDCollectionEnabled false"))
    }

    @Test
    fun initLogsSessionDayAndInstallEvents() {
        // Init runs twice, yet each startup event must still be logged once.
        call("analytics", "init", mapOf("migrationSessionNumber" to null))
        call("analytics", "init", mapOf("migrationSessionNumber" to null))
        val metrica = sent("AppMetrica")
        assertEquals(1, metrica.count { "reportEvent sessions_start_1 " in it })
        assertEquals(1, metrica.count { "reportEvent day_1_session " in it })
        // The install event carries the AppsFlyer device id.
        assertEquals(1, metrica.count { "reportEvent bi_install {appsflyer_device_id=" in it })
        // A missing migrationSessionNumber key, unlike a null value, is refused with "101".
        assertEquals("101", call("analytics", "init", emptyMap<String, Any>())!![0])
    }

    @Test
    fun boardingEventsAndUnknownAppEvent() {
        call("analytics", "init", mapOf("migrationSessionNumber" to 0))
        // Page number 2 becomes the event onboarding_page_2.
        call("analytics", "handleCommonAppEvent", mapOf("eventName" to "boardingPageOpened", "pageNumber" to 2))
        // withPurchase false logs both the pass event and its free variant.
        call("analytics", "handleCommonAppEvent", mapOf("eventName" to "boardingPassed", "withPurchase" to false))
        val metrica = sent("AppMetrica")
        assertTrue(metrica.has("reportEvent onboarding_page_2 "))
        assertTrue(metrica.has("reportEvent onboarding_boarding_pass "))
        assertTrue(metrica.has("reportEvent onboarding_boarding_pass_free "))
        // An event name the handler does not know is refused with "103".
        assertEquals("103", call("analytics", "handleCommonAppEvent", mapOf("eventName" to "levelUp"))!![0])
    }

    @Test
    fun purchaseScreenShowIsLogged() {
        call("analytics_purchase", "logPurchaseScreenShow",
            mapOf("productIds" to listOf("premium_monthly", "remove_ads"), "screenName" to "onboarding", "extraParams" to mapOf("step" to 2)))
        assertTrue(sent("AppMetrica").has(
            "reportEvent subs_purchase_show {screen_name=onboarding, product_id_1=premium_monthly, product_id_2=remove_ads, step=2}"))
        // With only productIds given, the call is refused with "101".
        assertEquals("101", call("analytics_purchase", "logPurchaseScreenShow", mapOf("productIds" to listOf("x")))!![0])
    }

    @Test
    fun openedPushIsLogged() {
        // Opened-notification extras: title, body and the notification id.
        val intent = Intent(RuntimeEnvironment.getApplication(), NotificationOpenedReceiver::class.java)
            .putExtra("title", "Daily").putExtra("body", "New puzzle").putExtra("notificationId", "n-7")
        Robolectric.buildActivity(NotificationOpenedReceiver::class.java, intent).create()
        // Title and body are joined by a space into message_text, the id becomes message_id and
        // picture_id stays empty.
        assertTrue(sent("AppMetrica").has(
            "reportEvent push_open {type=server, message_id=n-7, picture_id=, message_text=Daily New puzzle, flow=remote_push}"))
    }
}
