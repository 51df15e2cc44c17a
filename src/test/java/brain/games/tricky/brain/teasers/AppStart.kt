/*
 * Starts the app under Robolectric and exposes the engine that MainActivity's "flutter_fragment"
 * holds, so tests reach the same plugin instances the activity attached. call dispatches a
 * MethodCall as if Dart had sent it, drains the main looper, and keeps polling until a reply lands
 * or the wait ends. sent reads back the messages logged under a tag.
 */
package brain.games.tricky.brain.teasers

import android.os.Looper
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The start as the program joins it: BrainApplication from the manifest, MainActivity, and the engine its
 * "flutter_fragment" holds. Calls go in as the Dart side sends them.
 */
class AppStart {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()
    /**
     * Read once, right after setup has run MainActivity through create, start and resume; the cast
     * and !! throw if no FlutterFragment sits under that tag or it has no engine.
     */
    val engine: FlutterEngine =
        (activity.supportFragmentManager.findFragmentByTag("flutter_fragment") as FlutterFragment).flutterEngine!!

    /**
     * The reply envelope: [value] on success, [code, message, details] on error, null when not implemented.
     * A plugin that answers after background work is waited for up to [waitSeconds].
     */
    fun call(channel: String, method: String, args: Any? = null, waitSeconds: Int = 0): List<*>? {
        // A not-implemented reply also arrives as null, so such a call keeps polling until the
        // deadline.
        var answer: List<*>? = null
        engine.dartExecutor.dispatchMessageFromDart("plugins.studio.example/$channel", MethodCall(method, args)) {
            answer = it as List<*>?
        }
        // With the default waitSeconds of 0 the deadline is already reached, so only the single
        // idle below runs; with 5 the loop polls every 5 ms for up to 5000 ms.
        val end = System.currentTimeMillis() + 1000L * waitSeconds
        shadowOf(Looper.getMainLooper()).idle()
        while (answer == null && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return answer
    }

    /** What an SDK stand-in was handed, as it logged it under the SDK's name. */
    fun sent(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }
}
