/*
 * Builds a config request entity by reading user, app and device details from the injected
 * providers at call time. The params provider's map is encoded into a JSON element for the
 * segments field.
 */
package com.dradario.custompromos.loader

import com.dradario.custompromos.config.entities.data.ConfigRequestEntity
import app.device.AppVersionTracker
import app.device.DeviceInfo
import app.device.UserIdProvider
import g.h.g.t.config.ParamsProvider
import java.util.Locale
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

internal class ConfigRequestFactory(
    private val userInfoResolver: UserIdProvider,
    private val appInfoResolver: AppVersionTracker,
    private val deviceInfoResolver: DeviceInfo,
    private val userPropertiesProvider: ParamsProvider,
    private val jsonParser: Json
) {

    fun createRequest(): ConfigRequestEntity {
        val userId = userInfoResolver.userId
        val osVersion = deviceInfoResolver.osVersion
        val language2 = deviceInfoResolver.language2
        val country2 = deviceInfoResolver.country2
        val deviceType = deviceInfoResolver.deviceType
        val model = deviceInfoResolver.model
        val version = appInfoResolver.versionName
        val installVersion = appInfoResolver.savedVersionName
        // The nullable value serializer lets parameters with a null value be encoded as JSON null
        // instead of failing.
        val segments = jsonParser.encodeToJsonElement(
            MapSerializer(
                String.serializer(),
                String.serializer().nullable,
            ),
            userPropertiesProvider.parameters
        )

        return ConfigRequestEntity(
            platform = "android",
            userId = userId,
            osVersion = osVersion,
            version = version,
            installVersion = installVersion,
            language = language2,
            country = country2,
            deviceType = deviceType.name.lowercase(Locale.US),
            deviceModel = model,
            segments = segments
        )
    }
}
