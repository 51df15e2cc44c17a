/*
 * Decides the consent dialog type and minimum age, trying a remote JSON endpoint first and the
 * locale's country table otherwise. fetchInfo blocks its caller while fetchRemote runs
 * ConsentFetchTask on a new executor. Any exception, timeout or bad JSON gives null, which sends
 * fetchInfo to the table fallback.
 */
package com.dradario.gdpr.base

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json

class ConsentFetcher {

    private fun fetchRemote(url: String): ConsentResultSerializable? =
        try {
            val task = FutureTask(ConsentFetchTask(url))
            val executor = Executors.newSingleThreadExecutor()
            // Each call creates its own single-thread executor to run the blocking request; shut
            // down at once, its thread ends when the request does.
            executor.submit(task)
            executor.shutdown()
            // Waits at most 6000 ms; on timeout the request may keep running in the background,
            // but its result is dropped.
            task.get(6000L, TimeUnit.MILLISECONDS)
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }

    fun fetchInfo(consentEnvironment: Environment): ConsentDialogInfo {
        // -Dconsent.url=... points a run at another server (the stand-in on 127.0.0.1).
        val serializable: ConsentResultSerializable? =
            fetchRemote(System.getProperty("consent.url") ?: consentEnvironment.url)
        return if (serializable != null) {
            // An unknown remote dialogType string becomes GDPR.
            ConsentDialogInfo(
                dialogType = DialogType.fromRemoteName(serializable.dialogType),
                minAge = serializable.minAge
            )
        } else {
            CountryConsentRules.forCurrentLocale()
        }
    }

    private class ConsentFetchTask(private val url: String) : Callable<ConsentResultSerializable> {
        override fun call(): ConsentResultSerializable {
            val connection: HttpURLConnection
            val url = URL(url)
            connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 5 * 1000
            connection.readTimeout = 5 * 1000
            val sb = StringBuilder()
            // Lines are joined without separators, which JSON tolerates; an HTTP error status
            // makes inputStream throw.
            BufferedReader(InputStreamReader(connection.inputStream)).use { reader ->
                while (true) {
                    val line: String = reader.readLine() ?: break
                    sb.append(line)
                }
            }
            // Missing or unexpected keys make decoding throw, which fetchRemote turns into null.
            return Json.decodeFromString(ConsentResultSerializable.serializer(), sb.toString())
        }
    }

}
