/*
 * Pipeline stage that turns the "inapps" array of a JSON config into InAppsData. The array is
 * turned back into text, decoded into InAppEntity objects with kotlinx.serialization, and mapped
 * one by one by InAppMapper. Its dependencies are the AppDependencies wrapped in a ParentWrapper.
 */
package app.promo.inapps

import app.campaign.mapper.InAppMapper
import app.core.context.AppDependencies
import app.core.wrapper.ParentWrapper
import app.modules.pipe.ModuleStage
import app.service.ServiceLocator
import com.dradario.custompromos.config.entities.data.inapp.InAppEntity
import java.util.concurrent.Callable
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import org.json.JSONObject

class InAppListParser constructor(
    private val jsonParser: Json,
    private val inAppMapper: InAppMapper
) : ModuleStage<ServiceLocator, InAppsData, ParentWrapper>() {

    /**
     * Wraps the provider without calling it, so AppDependencies is fetched only when the returned
     * Callable runs.
     */
    override fun createDependencies(provider: Callable<AppDependencies>): Callable<ParentWrapper> {
        return ProviderCallable(provider)
    }

    override fun execute(json: JSONObject, dependencies: ParentWrapper): InAppsData {
        // getJSONArray throws JSONException when "inapps" is missing or is not an array.
        val inAppsJson = json.getJSONArray("inapps").toString()
        val inAppEntities = jsonParser.decodeFromString(jsonParser.serializersModule.serializer<List<InAppEntity>>(), inAppsJson)
        return InAppsData(inApps = inAppEntities.map(inAppMapper::map))
    }

    private class ProviderCallable internal constructor(
        private val provider: Callable<AppDependencies>
    ) : Callable<ParentWrapper> {
        override fun call(): ParentWrapper {
            return ParentWrapper(provider.call())
        }
    }
}
