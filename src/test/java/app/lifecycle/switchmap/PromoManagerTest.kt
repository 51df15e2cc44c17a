package app.lifecycle.switchmap

import android.app.Activity
import android.app.Application
import android.os.Looper
import app.analytics2.AnalyticsSender
import app.config.ConfigManager
import app.events.PromoTag
import app.logging.DefaultLogger
import app.promo.NoAdsLimit
import app.promo.ProgrammaticPromoPlugin
import app.promo.PromoPlacementListener
import com.dradario.custompromos.promos.promo.PromoType
import io.flutter.plugin.common.EventChannel
import io.reactivex.Completable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PromoManagerTest {

    @Test
    fun customPromoReachesTheInterceptorRegisteredBeforeTheConfigLoads() {
        // Nothing listens on the port, so the default config asset is loaded.
        val port = ServerSocket(0).use { it.localPort }
        val configManager = ConfigManager(
            RuntimeEnvironment.getApplication(), "http://127.0.0.1:$port/config",
            object : AnalyticsSender { override fun sendEvent(name: String, params: Map<String, String>) {} },
            NoAdsLimit(), PromoPlacementListener(), logger = DefaultLogger(), enabled = true,
            defaultConfigAssetFilePath = "data/default_config.json"
        )
        val manager = PromoManager(configManager, Completable.complete())
        val host = ProgrammaticPromoPlugin()
        val shown = mutableListOf<Any?>()
        host.onListen(null, object : EventChannel.EventSink {
            override fun success(event: Any?) { shown += event }
            override fun error(code: String?, message: String?, details: Any?) {}
            override fun endOfStream() {}
        })
        manager.registerInterceptor(PromoType.CUSTOM_PROMO, host.impressionHandler)
        Robolectric.buildActivity(Activity::class.java).setup()

        manager.onTagReceived(PromoTag.create("show_custom"))
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (shown.isNotEmpty()) return@repeat
            Thread.sleep(10)
        }

        assertEquals(listOf(mapOf(
            "campaignType" to "daily_offer",
            "campaignConfig" to mapOf("customParams" to mapOf("discount" to "30")),
            "campaignImpressionInfo" to mapOf("triggerEventName" to "show_custom")
        )), shown)
    }
}
