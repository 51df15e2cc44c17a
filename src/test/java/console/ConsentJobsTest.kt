/*
 * Drives the consent flow through Console. Each test points the consent.url system property either
 * at a StubServer that answers with a chosen dialogType or at an endpoint that cannot be reached,
 * feeds in a script of console commands, and asserts on the captured transcript. Console echoes
 * each command as "> command", so after() cuts the transcript at a command and checks only what
 * followed it.
 */
package console

import com.dradario.gdpr.forgetConsentChecks
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.io.StringReader
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** Consent from the start: BrainApplication, MainActivity and the console as the Dart side. */
@RunWith(RobolectricTestRunner::class)
class ConsentJobsTest {

    /**
     * Holds the consent answer file that the stub server serves.
     */
    @get:Rule
    val folder = TemporaryFolder()
    /**
     * Set only when a dialog type is given, and stopped after each test.
     */
    private var server: StubServer? = null

    /**
     * Passed verbatim as the JSON argument of showConsentDialogIfNeed, which Console turns into a
     * map; privacyParams holds the two link lists, and the privacy settings test clicks their
     * titles.
     */
    private val links = """{"privacyParams": {"advt_links": [{"title": "Ad partners", "url": "https://ads.example/privacy"}], """ +
        """"analytics_links": [{"title": "Analytics partners", "url": "https://analytics.example/privacy"}]}}"""

    /**
     * Runs before each test so consent state from an earlier test does not carry into the next.
     */
    @Before
    fun forgetEarlierRuns() = forgetConsentChecks()

    @After
    fun stopServer() {
        server?.stop()
        System.clearProperty("consent.url")
    }

    /** Runs [script] in the console; the consent endpoint answers [dialogType], or can't be reached when null. */
    private fun run(dialogType: String?, script: String): String {
        // A null dialogType leaves the URL pointing where nothing answers, which the first test
        // relies on.
        System.setProperty("consent.url", if (dialogType == null) "http://127.0.0.1:1/consent" else {
            val answer = folder.newFile().apply { writeText("""{"dialogType":"$dialogType","minAge":16,"country":"DE"}""") }
            server = StubServer(0).serve("/consent", answer).start()
            server!!.url("/consent")
        })
        // Console is built after System.out is replaced, so its logcat stream also writes into the
        // capture. The finally block restores the real stream even when run throws.
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(out, true))
        try {
            Console(RuntimeEnvironment.getApplication()).run(
                "brain.games.tricky.brain.teasers.MainActivity", BufferedReader(StringReader(script.trimIndent()))
            )
        } finally {
            System.setOut(console)
        }
        // The transcript is also echoed to the real output, so a failing test shows what the
        // console printed.
        return out.toString().also(::print)
    }

    /**
     * Starts at the first echo of the command. A command that never ran makes indexOf return -1,
     * and substring then throws. Because this finds the first occurrence, the second "click
     * Confirm" is located with lastIndexOf instead.
     */
    private fun String.after(line: String) = substring(indexOf("> $line"))

    @Test
    fun initChecksConsentFromTheCountryTableWhenTheEndpointIsUnreachable() {
        val out = run(null, """
            consent init
            idle 1
            consent isActionRequired
        """)
        // "idle 1" gives init a second of looper time before the question is asked.
        assertTrue(out.after("consent isActionRequired").contains("ok true"))
    }

    @Test
    fun gdprDialogAcceptAnswersAndSendsThePermissions() {
        val out = run("gdpr", """
            listen consent_events
            consent init
            idle 1
            consent showConsentDialogIfNeed $links
            idle 1
            screen
            click btn_accept
        """)
        assertTrue(out.after("screen").contains("tv_consent_title TextView \"Welcome to Brain Teasers\""))
        val accepted = out.after("click btn_accept")
        assertTrue(accepted.contains("ok true"))
        // The accept click both answers the pending call with true and emits an event on the
        // listened channel.
        assertTrue(accepted.contains("event consent_events {\"advtPermissionChanged\":true}"))
    }

    @Test
    fun privacySettingsSaveContactSupportAndLinks() {
        val out = run("gdpr", """
            listen consent_events
            consent init
            idle 1
            consent showConsentDialogIfNeed $links
            idle 1
            click btn_accept
            consent openPrivacySettings
            idle
            click contact support
            click Ad partners
            screen
            back
            click switch_consent
            click Confirm
            screen
            click Confirm
        """)
        assertTrue(out.after("click contact support").contains("event consent_events {\"contactSupport\":true}"))
        assertTrue(out.after("click Ad partners").contains("window com.dradario.gdpr.android.WebActivity"))
        assertTrue(out.after("click Confirm").contains("window com.dradario.gdpr.android.confirmation.DataShareConfirmationActivity"))
        // From the last Confirm on, after the switch click and two confirmations, advertising is
        // reported off and analytics on.
        val saved = out.substring(out.lastIndexOf("> click Confirm"))
        assertTrue(saved.contains("event consent_events {\"advtPermissionChanged\":false}"))
        assertTrue(saved.contains("event consent_events {\"analyticsPermissionChanged\":true}"))
    }

    @Test
    fun disposeStopsTheEvents() {
        val out = run("gdpr", """
            listen consent_events
            consent init
            idle 1
            consent dispose
            consent openPrivacySettings
            click Confirm
            screen
        """)
        // dispose answers with a null result, and the later openPrivacySettings and Confirm
        // produce no event even though the channel is still listened to.
        assertTrue(out.after("consent dispose").contains("ok null"))
        assertFalse(out.after("consent dispose").contains("event consent_events"))
    }
}
