/*
 * Covers how features come out of the config: JsonFeaturesProvider fills a Keyed class's annotated
 * fields from the JSON object under its key, and FeatureLoader asks each new ServiceLocator for
 * the registered features. Tip is the sample feature for both.
 */
package app.json

import android.app.Application
import app.events.Keyed
import app.events.annotation.PromoFieldName
import app.logging.DefaultLogger
import app.service.ServiceLocator
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Features read from the config as typed classes, and the loader that re-reads them from each new config. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeatureRulesTest {

    /**
     * Sample feature read from the "tip" object; each field takes the JSON value named in its
     * annotation.
     */
    class Tip : Keyed {
        override val key = "tip"
        @field:PromoFieldName("steps") var steps: IntArray? = null
        @field:PromoFieldName("scale") var scale = 0f
    }

    @Test
    fun typedFeatureTakesPrimitiveArraysAndNumericStrings() {
        // steps is a JSON array and scale a string, to check conversion to an int array and a
        // float.
        val json = JSONObject("""{"tip": {"steps": [1, 2, 3], "scale": "1.5"}}""")
        val tip = JsonFeaturesProvider(json, HashMap(), DefaultLogger()).resolve("tip", Tip::class.java)
        assertArrayEquals(intArrayOf(1, 2, 3), tip.steps)
        assertEquals(1.5f, tip.scale)
    }

    @Test
    fun featureMissingFromOneConfigIsStillReadFromTheNext() {
        val asked = mutableListOf<Int>()
        // Each locator records its number when asked and returns the given tip, null for a config
        // without the feature.
        fun locator(n: Int, tip: Tip?) = object : ServiceLocator {
            override fun <F> resolve(name: String, clazz: Class<F>): F? = tip.also { asked += n } as F?
        }
        // IO work runs at once on the calling thread, so the asks are done when onNext returns;
        // the reset in finally gives other tests the normal schedulers back.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            val locators = BehaviorSubject.create<ServiceLocator>()
            FeatureLoader(locators).registerFeatures(listOf(Tip()))
            locators.onNext(locator(1, null))
            locators.onNext(locator(2, Tip()))
            // The second locator is still asked after the first gave null, so a missing feature
            // does not end the loading.
            assertEquals(listOf(1, 2), asked)
        } finally {
            RxJavaPlugins.reset()
        }
    }
}
