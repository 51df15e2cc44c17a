/*
 * Tests PurchaseAnalystWrapper over analyst modules that all write into one shared log: how the
 * purchase-screen event is built from product ids and extras, the refusal of a reserved event
 * name, and that a second wrapper in the same app sends nothing at construction.
 */
package app.analytics

import android.app.Application
import app.core.analytics.Analyst
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sdk.tools.analytics.AnalystBuilder

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseAnalystWrapperTest {

    /**
     * Writes each call as module name, event and params into the shared log; the three-argument
     * form drops its flag.
     */
    private class Module(val name: String, val log: MutableList<String>) : Analyst {
        override fun logEvent(event: String, params: Map<String, String>) { log += "$name $event $params" }
        override fun logEvent(event: String) { log += "$name $event" }
        override fun logEvent(event: String, params: Map<String, String>, flag: Boolean) = logEvent(event, params)
        override fun setLoggingEnabled(enabled: Boolean) = Unit
        override fun setPersonalizedAds(allowed: Boolean) { log += "$name consent $allowed" }
    }

    private val log = mutableListOf<String>()
    /**
     * Two modules built into one analyst, so each event is logged twice, first by "a".
     */
    private val wrapper = PurchaseAnalystWrapper(RuntimeEnvironment.getApplication(),
        AnalystBuilder().add(Module("a", log)).add(Module("b", log)).build())

    @Test
    fun subsShownListsProductsAndExtrasOverride() {
        log.clear()
        // Products become product_id_1 and product_id_2 in order; the extra product_id_2 then
        // replaces "yearly" with "lifetime", and step follows.
        wrapper.logSubsShown(listOf("weekly", "yearly"), "onboarding", mapOf("product_id_2" to "lifetime", "step" to "2"))
        assertEquals("a subs_purchase_show {screen_name=onboarding, product_id_1=weekly, product_id_2=lifetime, step=2}", log[0])
    }

    @Test
    fun reservedEventNamesAreRefusedAndFirstLaunchIsSentOnce() {
        // start_trial is a reserved name, so logging it directly throws.
        assertThrows(IllegalStateException::class.java) { wrapper.logEvent("start_trial") }
        log.clear()
        // The field wrapper was already built in this app, so this one logs nothing when created.
        PurchaseAnalystWrapper(RuntimeEnvironment.getApplication(), Module("c", log))
        assertEquals(emptyList<String>(), log)
    }
}
