/*
 * Produces a ServiceLocator from the "features" object of a JSON config. Each call of the Callable
 * from createDependencies fetches the app dependencies and builds a ParserRegistryImpl over them
 * and the module's helpers map. execute then builds a JsonFeaturesProvider from the features
 * object and that registry's parsers.
 */
package app.promo.inapps

import app.core.context.AppDependencies
import app.core.registry.ParserRegistry
import app.core.registry.ParserRegistryImpl
import app.json.JsonFeaturesProvider
import app.json.reader.JsonValueReader
import app.modules.pipe.ModuleStage
import g.h.g.promo.PromoController
import app.service.ServiceLocator
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.concurrent.Callable

class FeaturesModule : ModuleStage<PromoController, ServiceLocator, ParserRegistry>() {

    /**
     * Keyed by class. LinkedHashMap keeps insertion order, and the same map object is passed to
     * every registry that is created.
     */
    private val helpers: MutableMap<Class<*>, JsonValueReader<*>> = LinkedHashMap()

    override fun createDependencies(provider: Callable<AppDependencies>): Callable<ParserRegistry> =
        object : Callable<ParserRegistry> {
            override fun call(): ParserRegistry  {
                val appDependencies = provider.call()
                return ParserRegistryImpl(appDependencies, helpers)
            }
        }

    override fun execute(json: JSONObject, dependencies: ParserRegistry): ServiceLocator {
        val logger = dependencies.parent.logger
        return try {
            val featuresProvider = JsonFeaturesProvider(json.getJSONObject("features"), dependencies.parsers, logger)
            logger.verbose(TAG, "result : $featuresProvider")
            featuresProvider
        } catch (e: JSONException) {
            logger.warning(TAG, "Can't find features in json")
            ServiceLocator.empty()
        }
    }

    companion object {
        private const val TAG = "FeaturesModule"
    }
}
