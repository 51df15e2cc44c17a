/*
 * Encodes a ConfigRequestEntity as JSON with the given Json instance and sends it as an OkHttp
 * request body, declared as application/json.
 */
package com.dradario.custompromos.loader.network

import com.dradario.custompromos.config.entities.data.ConfigRequestEntity
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

internal class ConfigRequestBody(
    private val jsonParser: Json,
    private val configRequestEntity: ConfigRequestEntity
) : RequestBody() {

    override fun contentType(): MediaType? = "application/json".toMediaTypeOrNull()

    override fun toString(): String =
        jsonParser.encodeToString(configRequestEntity)

    override fun writeTo(sink: BufferedSink) {
        // toString encodes again on each write, and toByteArray uses UTF-8, matching the JSON
        // media type.
        sink.write(
            toString().toByteArray()
        )
    }
}
