/*
 * Runs ConfigManager.loadConfig against a local stub server that serves a temp file, so a test can
 * rewrite the served body or stop the server, and compares the ConfigLoadResult the load ends
 * with. load() builds a new manager on every call and waits on the main looper for the result. The
 * last test uses ActivityLifecycleObservable on its own.
 */
package app.config

import android.app.Activity
import android.app.Application
import android.os.Looper
import app.analytics.AnalyticsSender
import app.lifecycle.ActivityEvent
import app.lifecycle.ActivityLifecycleObservable
import app.promo.NoAdsLimit
import app.promo.PromoPlacementListener
import com.dradario.custompromos.loader.ConfigLoadResult
import com.dradario.custompromos.loader.ConfigResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import stubserver.StubServer

/**
 * The config load through the whole pipe: an unusable config falls back, and a failed load still gives a result.
 * The activity events the manager follows stop for a subscription once it is disposed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigManagerLoadTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The bundled default config, read once; it is served at first and is also what the fallback
     * handler parses.
     */
    private val asset = app.assets.open("data/default_config.json").bufferedReader().readText()
    /**
     * The file the server serves, so a test can rewrite the body before loading.
     */
    private val served = File.createTempFile("config", ".json").apply { deleteOnExit(); writeText(asset) }
    /**
     * Port 0 lets the server choose a free port; url() gives the address to use.
     */
    private val server = StubServer(0).serve("/config", served)

    @Before
    fun startServer() {
        server.start()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * An errorHandler, when given, gets the loader and an int and may return a config to use
     * instead.
     */
    private fun load(
        assetPath: String = "data/default_config.json",
        errorHandler: ((com.dradario.custompromos.loader.BaseConfigLoader, Int) -> ConfigResponse?)? = null
    ): ConfigLoadResult {
        val sender = object : AnalyticsSender {
            override fun sendEvent(name: String, params: Map<String, String>) {}
        }
        val url = server.url("/config")
        // The handler argument is passed only when one is given; otherwise ConfigManager keeps its
        // default.
        val manager = if (errorHandler == null) {
            ConfigManager(app, url, sender, NoAdsLimit(), PromoPlacementListener(), enabled = true, defaultConfigAssetFilePath = assetPath)
        } else {
            ConfigManager(app, url, sender, NoAdsLimit(), PromoPlacementListener(), enabled = true, defaultConfigAssetFilePath = assetPath, errorHandler = errorHandler)
        }
        var result: ConfigLoadResult? = null
        // An error from the load fails the test; only a result is expected.
        manager.loadConfig().subscribe({ result = it }, { throw AssertionError(it) })
        // Idles the main looper and sleeps 10 ms in turns until the subscriber sets result or
        // 10,000 ms pass; result!! then fails a load that timed out.
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun configThatFailsToParseFallsBackToTheDefaultAsset() {
        // Valid JSON of the wrong shape; parsing fails and the default asset is used, still
        // reported as success.
        served.writeText("""{"campaigns": 1}""")
        assertEquals(ConfigLoadResult(true, ConfigResponse.Source.DEFAULT), load())
    }

    @Test
    fun failedLoadIsReportedAndTheRetryedConfigStillGoesThrough() {
        // With no server and no default asset, the load reports failure from the cache source.
        server.stop()
        assertEquals(ConfigLoadResult(false, ConfigResponse.Source.CACHE), load(assetPath = "data/missing.json"))

        val fallback = ConfigResponse.fromJson(asset)
        assertEquals(
            ConfigLoadResult(true, ConfigResponse.Source.DEFAULT),
            load(assetPath = "data/missing.json") { _, _ -> fallback }
        )
    }

    @Test
    fun activityEventsStopForTheDisposedSubscriptionOnly() {
        val events = ActivityLifecycleObservable.create(app)
        val first = mutableListOf<ActivityEvent.ActivityEventType>()
        val second = mutableListOf<ActivityEvent.ActivityEventType>()
        val firstSubscription = events.subscribe { first += it.type }
        events.subscribe { second += it.type }
        // The first subscription is disposed before any activity exists; the second must still get
        // CREATED.
        firstSubscription.dispose()
        // Only create() runs, so CREATED is the only event.
        Robolectric.buildActivity(Activity::class.java).create()
        assertEquals(emptyList<ActivityEvent.ActivityEventType>(), first)
        assertEquals(listOf(ActivityEvent.ActivityEventType.CREATED), second)
    }
}
