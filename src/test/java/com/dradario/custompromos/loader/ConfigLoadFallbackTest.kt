/*
 * Builds an OkHttpConfigLoader by hand against a StubServer file and checks which source its
 * response comes from: the network, the disk cache, or the shipped default asset. load runs one
 * request and polls the main looper until the callback fires or five seconds pass, returning null
 * on failure or timeout. The cache, ETag store and device info are fields shared by every load in
 * a test, so what one load writes the next one sees.
 */
package com.dradario.custompromos.loader

import android.app.Application
import android.os.Looper
import app.analytics.events.ConfigAnalytics
import app.analytics.AnalyticsSender
import app.cache.GsonDiskCache
import app.device.AppVersionTrackerImpl
import app.device.DeviceInfoImpl
import app.device.UuidUserIdProvider
import app.logging.DefaultLogger
import app.state.ValueAccessor
import com.dradario.custompromos.loader.etag.ETagStore
import com.dradario.custompromos.loader.network.OkHttpConfigLoader
import g.h.g.t.config.EmptyParamsProvider
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.ServerSocket
import stubserver.StubServer

/**
 * The config load order: the network answer, else the cached config, else the default asset.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigLoadFallbackTest {

    /**
     * In-memory ValueAccessor, used to feed the user id and the version tracker's stored values.
     */
    private class Holder<T>(override var value: T) : ValueAccessor<T>

    private val app: Application = RuntimeEnvironment.getApplication()
    private val logger = DefaultLogger()
    private val cache = GsonDiskCache(app, logger)
    private val etags = ETagStore(app)
    private val device = DeviceInfoImpl(app, null)
    /**
     * Its features.from value, "network", is what the cached response is later checked for.
     */
    private val served = File.createTempFile("config", ".json").apply { deleteOnExit(); writeText("""{"features":{"from":"network"}}""") }
    private val server = StubServer(0).serve("/config", served)

    @Before
    fun startServer() {
        server.start()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * timeoutMillis goes to the loader; the polling deadline below stays at 5000 ms regardless.
     */
    private fun load(url: String = server.url("/config"), timeoutMillis: Long = 5_000L): ConfigResponse? {
        val json = Json
        val factory = ConfigRequestFactory(
            UuidUserIdProvider(Holder<String?>("user")),
            AppVersionTrackerImpl(app, Holder<String?>(null), Holder<Long?>(null)),
            device, EmptyParamsProvider(), json
        )
        // Events are dropped; only the response source is checked.
        val tracker = ConfigAnalytics(object : AnalyticsSender {
            override fun sendEvent(name: String, params: Map<String, String>) {}
        })
        // The default asset path also serves as the cache key, which the test reuses for
        // cache.write and for the file under cacheDir.
        val loader = OkHttpConfigLoader(
            app, json, device, "data/default_config.json", timeoutMillis, cache, etags, logger, url, factory, tracker
        )
        var result: ConfigResponse? = null
        var failed = false
        loader.load(object : ConfigCallback {
            override fun onSuccess(response: ConfigResponse) {
                result = response
            }

            override fun onFailure() {
                failed = true
            }
        })
        val deadline = System.currentTimeMillis() + 5000
        while (result == null && !failed && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result
    }

    @Test
    fun unreachableServerUsesTheCacheElseTheDefaultAsset() {
        // The network response is kept so it can be written into the cache later.
        val served = load()!!
        server.stop()

        // No cache entry exists yet, so the loader falls back to the default asset.
        val response = load()!!
        assertEquals(ConfigResponse.Source.DEFAULT, response.source)
        assertEquals(0, response.json.getJSONArray("campaigns").length()) // the shipped asset holds none

        // Written under the same key the loader reads, so the next load finds it.
        cache.write("data/default_config.json", served)
        val cached = load()!!
        assertEquals(ConfigResponse.Source.CACHE, cached.source)
        assertEquals("network", cached.json.getJSONObject("features").getString("from"))

        // The cache file can no longer be parsed, so the loader skips it and returns the default
        // asset.
        File(app.cacheDir, "data/default_config.json").writeText("{") // a cut-off write
        assertEquals(ConfigResponse.Source.DEFAULT, load()!!.source)
    }

    @Test
    fun serverThatNeverAnswersTimesOutAfterTheGivenMilliseconds() {
        // With a 300 ms timeout the loader gives up well before the 5 s poll deadline and answers
        // from the default asset.
        ServerSocket(0).use { silent -> // takes the connection, never answers
            assertEquals(ConfigResponse.Source.DEFAULT, load("http://127.0.0.1:${silent.localPort}/config", 300)?.source)
        }
    }
}
