package app.config

import android.app.Application
import android.os.Looper
import app.analytics2.AnalyticsSender
import app.promo.NoAdsLimit
import app.promo.PromoPlacementListener
import com.dradario.custompromos.loader.ConfigLoadResult
import com.dradario.custompromos.loader.ConfigResponse
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/**
 * The config load through the whole pipe: an unusable config falls back, and a failed load still gives a result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigManagerLoadTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val asset = app.assets.open("data/default_config.json").bufferedReader().readText()
    private lateinit var server: HttpServer
    private var body = asset

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/config") { exchange ->
            exchange.requestBody.readBytes()
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
            exchange.close()
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun load(
        assetPath: String = "data/default_config.json",
        errorHandler: ((com.dradario.custompromos.loader.BaseConfigLoader, Int) -> ConfigResponse?)? = null
    ): ConfigLoadResult {
        val sender = object : AnalyticsSender {
            override fun sendEvent(name: String, params: Map<String, String>) {}
        }
        val url = "http://127.0.0.1:${server.address.port}/config"
        val manager = if (errorHandler == null) {
            ConfigManager(app, url, sender, NoAdsLimit(), PromoPlacementListener(), enabled = true, defaultConfigAssetFilePath = assetPath)
        } else {
            ConfigManager(app, url, sender, NoAdsLimit(), PromoPlacementListener(), enabled = true, defaultConfigAssetFilePath = assetPath, errorHandler = errorHandler)
        }
        var result: ConfigLoadResult? = null
        manager.loadConfig().subscribe({ result = it }, { throw AssertionError(it) })
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun configThatFailsToParseFallsBackToTheDefaultAsset() {
        body = """{"campaigns": 1}"""
        assertEquals(ConfigLoadResult(true, ConfigResponse.Source.DEFAULT), load())
    }

    @Test
    fun failedLoadIsReportedAndTheRetryedConfigStillGoesThrough() {
        server.stop(0)
        assertEquals(ConfigLoadResult(false, ConfigResponse.Source.CACHE), load(assetPath = "data/missing.json"))

        val fallback = ConfigResponse.fromJson(asset)
        assertEquals(
            ConfigLoadResult(true, ConfigResponse.Source.DEFAULT),
            load(assetPath = "data/missing.json") { _, _ -> fallback }
        )
    }
}
