/*
 * Tests ConsentController's consent flow: the country table decides when the endpoint cannot be
 * reached, a StubServer answer wins when consent.url points at it, and consent checks drive the
 * dialogs and settings screens. ConsentController is a singleton, so forgetConsentChecks resets
 * its private result and listener sets by reflection before each test, and the server and property
 * are cleared after. Recorder collects state flags and tracked events; idleUntil drains the main
 * looper until a condition holds, and throws after about five seconds.
 */
package com.dradario.gdpr

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dradario.gdpr.android.R
import com.dradario.gdpr.android.confirmation.PrivacySettingsActivity
import com.dradario.gdpr.android.confirmation.PrivacySettingsWithContactActivity
import com.dradario.gdpr.android.consent.ConsentView
import com.dradario.gdpr.android.controller.ConsentController
import com.dradario.gdpr.android.controller.ConsentStateListener
import com.dradario.gdpr.android.controller.DialogParams
import com.dradario.gdpr.android.controller.ScreenOrientation
import com.dradario.gdpr.android.storage.PreferenceStorage
import com.dradario.gdpr.base.ConsentFetcher
import com.dradario.gdpr.base.ConsentLevel
import com.dradario.gdpr.base.CountryConsentRules
import com.dradario.gdpr.base.DialogType
import com.dradario.gdpr.base.Environment
import com.dradario.gdpr.base.Labeled
import com.dradario.gdpr.base.LegalLinks
import com.dradario.gdpr.base.PrivacyLink
import com.dradario.gdpr.base.PrivacyParams
import com.dradario.gdpr.base.events.EventTracker
import com.google.android.material.switchmaterial.SwitchMaterial
import java.io.File
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** ConsentController is a process-wide object: forget the result and listeners an earlier test left. */
internal fun forgetConsentChecks() {
    // The names must match the object's private fields; a rename makes getDeclaredField throw
    // NoSuchFieldException.
    fun field(name: String) = ConsentController::class.java.getDeclaredField(name).apply { isAccessible = true }
    // The Kotlin object itself is the instance whose field is set.
    field("consentResult").set(ConsentController, null)
    (field("resultListeners").get(ConsentController) as MutableSet<*>).clear()
    (field("stateListeners").get(ConsentController) as MutableSet<*>).clear()
}

/**
 * A plain Application keeps the app's own startup out of these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentRulesTest {

    /**
     * Null in tests that serve nothing, hence the safe call in tearDown.
     */
    private var server: StubServer? = null

    /** The consent endpoint on this machine, answering [body]; -Dconsent.url points the fetcher at it. */
    private fun serve(body: String) {
        // start returns the server, so it is stored already running.
        val answer = File.createTempFile("consent", ".json").apply { deleteOnExit(); writeText(body) }
        server = StubServer(0).serve("/consent", answer).start()
        System.setProperty("consent.url", server!!.url("/consent"))
    }

    @Before
    fun forgetEarlierChecks() = forgetConsentChecks()

    @After
    fun tearDown() {
        server?.stop()
        // Later tests then see no endpoint address unless they set one.
        System.clearProperty("consent.url")
    }

    /**
     * Changes the process-wide default locale; each test sets its own locale before relying on it.
     */
    private fun typeFor(country: String): Pair<DialogType, Int?> {
        Locale.setDefault(Locale("en", country))
        return CountryConsentRules.forCurrentLocale().let { it.dialogType to it.minAge }
    }

    @Test
    fun countryTableDecidesWhenTheEndpointIsUnreachable() {
        // GDPR comes with an age of 13 or 16 by country, CCPA with 0, and countries outside both
        // with NONE and 0.
        assertEquals(DialogType.GDPR to 13, typeFor("EE"))
        assertEquals(DialogType.GDPR to 13, typeFor("ES"))
        assertEquals(DialogType.GDPR to 16, typeFor("DE"))
        assertEquals(DialogType.CCPA to 0, typeFor("US"))
        assertEquals(DialogType.NONE to 0, typeFor("BR"))
    }

    @Test
    fun remoteAnswerWinsAndUnknownNamesMeanGdpr() {
        // The US locale alone would give CCPA, so GDPR with 16 shows the remote answer won.
        Locale.setDefault(Locale("en", "US"))
        serve("""{"dialogType":"gdpr","minAge":16,"country":"DE"}""")
        val info = ConsentFetcher().fetchInfo(Environment.PROD)
        assertEquals(DialogType.GDPR to 16, info.dialogType to info.minAge)
        // Stopped before serving again, since serve starts a new server on a new port.
        server!!.stop()
        serve("""{"dialogType":"other","minAge":13,"country":"XX"}""")
        // An unrecognized dialog type falls back to GDPR.
        assertEquals(DialogType.GDPR, ConsentFetcher().fetchInfo(Environment.PROD).dialogType)
    }

    /**
     * Open so one test can override onReady; it is both the state listener and the event tracker
     * handed to startConsentCheck.
     */
    private open class Recorder : ConsentStateListener, EventTracker {
        val flags = mutableListOf<String>()
        val events = mutableListOf<String>()
        override fun onReady(ready: Boolean) { flags += "ready=$ready" }
        override fun onAnalyticsChanged(enabled: Boolean) { flags += "analytics=$enabled" }
        override fun onAdsChanged(enabled: Boolean) { flags += "ads=$enabled" }
        override fun onReset() { flags += "reset" }
        override fun trackEvent(name: String, params: Map<String, String>) { synchronized(events) { events += "$name $params" } }
    }

    /**
     * 100 rounds of idle plus 50 ms, about five seconds, then a failure instead of a silent
     * return.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /** GDPR from the endpoint: the dialog (not cancelable in STRICT) accepts both flags; then settings save a choice. */
    @Test
    fun gdprDialogAcceptsAndSettingsSaveTheChoice() {
        serve("""{"dialogType":"gdpr","minAge":16,"country":"DE"}""")
        val app: Application = RuntimeEnvironment.getApplication()
        val store = PreferenceStorage(app)
        // init comes before the host activity, which the dialog and settings are then shown from.
        ConsentController.init(app, ScreenOrientation.DefaultOrientation)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val recorder = Recorder()
        // applyCurrent false: only changes made after this call reach the recorder.
        ConsentController.addStateListener(recorder, applyCurrent = false)
        ConsentController.startConsentCheck(recorder, Environment.PROD, object : Labeled {
            override val label = "aaid"
        })
        val links = listOf(PrivacyLink("Partners", "https://partners.example"))
        // STRICT makes the dialog non-cancelable.
        ConsentController.applyParams(
            DialogParams("Brain", ConsentLevel.STRICT, LegalLinks.DefaultLegalLinks, PrivacyParams(links, links)),
            R.style.GdprTheme
        )
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(DialogType.GDPR, ConsentController.consentType)
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<TextView>(R.id.btn_accept).performClick()
        idleUntil { recorder.events.isNotEmpty() }
        // Accepting sets analytics, then ads, then ready, in that order.
        assertEquals(listOf("analytics=true", "ads=true", "ready=true"), recorder.flags)
        assertTrue(recorder.events.single().startsWith("gdpr_accepted"))
        assertTrue(store.isConsentFlowCompleted)
        // The accept starts an activity from the host with extra_closed_from_consent set.
        assertTrue(shadowOf(host).nextStartedActivity.getBooleanExtra("extra_closed_from_consent", false))

        // Settings with contact support: advertising off, confirm, then the data-share confirmation applies it.
        recorder.flags.clear()
        ConsentController.showSettings(R.style.GdprTheme)
        // showSettings started the settings screen from the host; building it from that intent
        // opens it here.
        val settings = Robolectric.buildActivity(
            PrivacySettingsWithContactActivity::class.java, shadowOf(host).nextStartedActivity
        ).setup().get()
        settings.findViewById<ConsentView>(R.id.consent_advertising)
            .findViewById<SwitchMaterial>(R.id.switch_consent).isChecked = false
        settings.findViewById<TextView>(R.id.analytics_settings_confirm).performClick()
        // Confirming alone leaves the stored advertising flag on.
        assertTrue(store.isAdvertisingCollectDataEnabled)
        // reset applies the saved choice: listeners hear ads=false and the store turns advertising
        // off.
        ConsentController.reset()
        assertEquals(listOf("analytics=true", "ads=false", "ready=true"), recorder.flags)
        assertFalse(store.isAdvertisingCollectDataEnabled)
        assertTrue(store.isAnalyticsCollectDataEnabled)
        assertEquals(
            "gdpr_settings_saved {source=settings, advertising=off, analytics=on}",
            recorder.events.last()
        )
    }

    /** CCPA from the country table (LIGHT: cancelable): its popup opens the settings without contact support; both on save at once. */
    @Test
    fun ccpaDialogOpensSettingsFromItsPopup() {
        Locale.setDefault(Locale("en", "US"))
        // Points the fetcher at a port where nothing listens, so the US country rule gives CCPA.
        System.setProperty("consent.url", "http://127.0.0.1:1/")
        val app: Application = RuntimeEnvironment.getApplication()
        ConsentController.init(app, ScreenOrientation.DefaultOrientation)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val recorder = Recorder()
        ConsentController.startConsentCheck(recorder, Environment.PROD, object : Labeled {
            override val label = "aaid"
        })
        // applyParams follows only once the type is known.
        idleUntil { ConsentController.consentType == DialogType.CCPA }
        val links = listOf(PrivacyLink("Partners", "https://partners.example"))
        // LIGHT makes the dialog cancelable and shows the popup button.
        ConsentController.applyParams(
            DialogParams("Brain", ConsentLevel.LIGHT, LegalLinks.DefaultLegalLinks, PrivacyParams(links, emptyList())),
            R.style.GdprTheme
        )
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable)
        val popup = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_popup)
        assertEquals(View.VISIBLE, popup.visibility)
        popup.performClick()
        val settings = Robolectric.buildActivity(
            PrivacySettingsActivity::class.java, shadowOf(host).nextStartedActivity
        ).setup().get()
        // This settings screen hides the contact row and has no analytics switch view.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.analytics_settings_contact).visibility)
        assertEquals(null, settings.findViewById<View>(R.id.consent_analytics))
        settings.findViewById<TextView>(R.id.analytics_settings_confirm).performClick()
        // Both events come from the popup path and save with advertising and analytics both on.
        assertEquals(
            listOf("privacy_settings {source=popup}", "ccpa_settings_saved {source=popup, advertising=on, analytics=on}"),
            recorder.events
        )
    }

    /** An "undefined" answer needs no dialog: listeners hear ready, even when one removes itself meanwhile. */
    @Test
    fun undefinedTypeStillReportsReady() {
        serve("""{"dialogType":"undefined","minAge":0,"country":"XX"}""")
        ConsentController.init(RuntimeEnvironment.getApplication(), ScreenOrientation.DefaultOrientation)
        // Removes itself while ready is being delivered; the listener added after it must still
        // hear ready.
        val selfRemoving = object : Recorder() {
            override fun onReady(ready: Boolean) {
                super.onReady(ready)
                if (ready) ConsentController.removeStateListener(this)
            }
        }
        val recorder = Recorder()
        ConsentController.addStateListener(selfRemoving, applyCurrent = false)
        ConsentController.addStateListener(recorder, applyCurrent = false)
        ConsentController.startConsentCheck(recorder, Environment.PROD, object : Labeled {
            override val label = "aaid"
        })
        idleUntil { "ready=true" in selfRemoving.flags && "ready=true" in recorder.flags }
        // UNDEFINED needs no dialog, yet both listeners above still heard ready=true.
        assertEquals(DialogType.UNDEFINED, ConsentController.consentType)
        assertFalse(ConsentController.consentType.dialogRequired)
    }
}
