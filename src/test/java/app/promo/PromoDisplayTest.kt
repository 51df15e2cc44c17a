/*
 * Builds a PromoController from the test promo config through CampaignModule, with dependencies
 * that record analytics names and fix the premium state, then sends tags and checks the dialog
 * that shows. Building resumes the test activity on the events subject so the controller has a
 * screen; send() then idles the main looper and sleeps in turns until its check passes or about
 * two seconds pass. Robolectric's latest-dialog record decides whether a promo showed.
 */
package app.promo

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import app.analytics.AnalyticsSender
import app.core.context.AppDependenciesImpl
import app.core.dependencies.ComponentDependenciesImpl
import app.events.PromoModule
import app.events.PromoTag
import app.feature.FeatureToggle
import app.lifecycle.ActivityEvent
import app.logging.DefaultLogger
import app.modules.pipe.ModuleData
import app.promo.enums.Orientation
import app.promo.inapps.CampaignModule
import com.dradario.custompromos.loader.ConfigResponse
import g.h.g.promo.PromoController
import g.h.g.t.config.EmptyParamsProvider
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Promos picked from the test config (src/test/resources) by tag, as CampaignModule builds them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PromoDisplayTest {

    private val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Analytics event names sent through the dependencies, in order.
     */
    private val sent = mutableListOf<String>()

    /**
     * premium is the feature toggle the campaigns target; edit can change the parsed config before
     * it is used.
     */
    private fun controller(premium: Boolean, edit: (JSONObject) -> Unit = {}): PromoController {
        val app = RuntimeEnvironment.getApplication()
        val config = JSONObject(javaClass.getResource("/promo_config.json")!!.readText()).also(edit)
        // Stands in for activity events; it gets one RESUMED for the screen once the controller
        // exists.
        val events = PublishSubject.create<ActivityEvent>()
        val logger = DefaultLogger()
        val dependencies = ComponentDependenciesImpl(AppDependenciesImpl(
            null, events, app,
            object : AnalyticsSender { override fun sendEvent(name: String, params: Map<String, String>) { sent += name } },
            logger, Orientation.PORTRAIT,
            object : FeatureToggle { override val isEnabled = premium },
            EmptyParamsProvider(), PromoPlacementListener()
        ))
        val module = CampaignModule(PromoModule.createJsonConfig(), PromoModule.createSegmentMapper(),
            PromoModule.createCampaignMapper(logger), PromoModule.createCampaignToPromoMapper())
        // A PublishSubject does not replay, so RESUMED is sent only after the module has built the
        // controller.
        return module.apply(dependencies, ModuleData(null, ConfigResponse.fromJson(config.toString()))).payload.also { events.onNext(ActivityEvent(screen, ActivityEvent.ActivityEventType.RESUMED)) }
    }

    /** Sends the tag and lets the promo tasks run (background schedulers, then the main thread). */
    private fun send(controller: PromoController, tag: String, until: () -> Boolean) {
        controller.onTagReceived(PromoTag.create(tag))
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(10)
        }
    }

    private fun shownDialog(controller: PromoController, tag: String): AlertDialog? {
        // Null when no dialog showed within the wait.
        send(controller, tag) { ShadowDialog.getLatestDialog() != null }
        return ShadowDialog.getLatestDialog() as AlertDialog?
    }

    /**
     * Title and message, then positive and negative button text, null where the dialog has no such
     * button.
     */
    private fun AlertDialog.texts() = listOf(
        shadowOf(this).title.toString(), shadowOf(this).message.toString(),
        getButton(DialogInterface.BUTTON_POSITIVE)?.text?.toString(), getButton(DialogInterface.BUTTON_NEGATIVE)?.text?.toString()
    )

    @Test
    fun dialogsShowTheirCreativeTexts() {
        val twoButtons = shownDialog(controller(premium = false), "show_alert")!!
        assertEquals(listOf("New puzzles", "Try the new puzzle pack.", "Open", "Later"), twoButtons.texts())
        // Showing logs exactly one analytics event, the impression.
        assertEquals(listOf("PROMO_IMPRESSION"), sent)

        // Clears the first dialog so getLatestDialog only sees the next one.
        ShadowDialog.reset()
        val oneButton = shownDialog(controller(premium = true), "show_dialog")!!
        assertEquals(listOf("Welcome back", "A new daily puzzle is ready.", "OK", ""), oneButton.texts())
    }

    @Test
    fun campaignsForSubscribersSkipOtherUsers() {
        // show_dialog only showed above with premium, so without it nothing shows.
        assertNull(shownDialog(controller(premium = false), "show_dialog"))
    }

    @Test
    fun theHighestPriorityCampaignOfATagShows() {
        // An extra campaign named Priority, tied to placement p1 and template t4, added to the
        // config's campaigns.
        val dialogOnAlertTag = JSONObject(
            """{"id": "k8", "name": "Priority", "slug": "priority", "type": "NOTIFICATION", "status": "RUNNING", "targetUsers": "ALL",
               "cardinality": 2, "placementLinks": [{"id": "p1"}], "promoTemplateLink": {"id": "t4"}}"""
        )
        // targetUsers ALL lets it show without premium.
        val dialog = shownDialog(controller(premium = false) { it.getJSONArray("campaigns").put(dialogOnAlertTag) }, "show_alert")!!
        // The added campaign wins over the tag's own alert: the title is Welcome back, not New
        // puzzles.
        assertEquals("Welcome back", dialog.texts()[0])
    }
}
