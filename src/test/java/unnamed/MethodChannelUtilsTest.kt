/*
 * Checks the argument helpers obtainArgument and obtainArgumentFromMap, whose outcomes are Result
 * values handled through onSuccess and onFailure. Reply records only the code and message of an
 * error, so the assertion can compare them as one list.
 */
package unnamed

import app.flutter.outcome.Result
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MethodChannelUtilsTest {

    private class Reply : MethodChannel.Result {
        var error: List<String?>? = null
        override fun success(result: Any?) {}
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            error = listOf(errorCode, errorMessage)
        }
        override fun notImplemented() {}
    }

    @Test
    fun missingArgumentIsAnsweredWithError101() {
        val reply = Reply()
        MethodCall("set_events_white_list", mapOf("other" to 1))
            .obtainArgument<List<String>>("events")
            .onSuccess { throw AssertionError("no events given") }
            .onFailure(reply::simpleError)
        assertEquals(listOf("101", "Missing argument for events!"), reply.error)
    }

    @Test
    fun keyMappedToNullIsPresent() {
        // A key that is present but maps to null gives a Success holding null, not the
        // missing-argument failure of the first test.
        val result = mapOf<String, Any?>("migrationSessionNumber" to null)
            .obtainArgumentFromMap<Int?>("migrationSessionNumber")
        assertTrue(result is Result.Success)
        assertNull((result as Result.Success).value)
    }
}
