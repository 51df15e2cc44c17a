package app.json

import app.json.reader.JsonValueReader
import app.logging.Logger
import app.service.ServiceLocator
import org.json.JSONObject

/**
 * A parser of features
 * @param json a json that has features
 * @param parsers a parsers map
 * @param logger a logger
 */
internal class JsonFeaturesProvider(private val json: JSONObject,
                                  private val parsers: Map<Class<*>, JsonValueReader<*>>,
                                  private val logger: Logger) : ServiceLocator {

    companion object {
        private const val TAG = "JsonFeaturesProvider"
    }

    /**
     * One resolver is shared by every ObjectReader this provider creates.
     */
    private val parserFactory = AnnotatedStateResolver(parsers, logger)

    /**
     * Create an [ObjectReader] instance
     * @param obj a json object to parse
     */
    private fun createParser(obj: JSONObject): ObjectReader = ObjectReader(obj, parserFactory)

    /**
     * Log a feature
     * @param name feature name
     * @param clazz feature class
     * @param e feature parsing exception
     */
    private fun <F> logFailure(name: String, clazz: Class<F>, e: Throwable? = null) {
        if (e == null) {
            logger.warning(TAG, "Cannot parse feature! name = $name, class = $clazz")
        } else {
            logger.error(TAG, e)
        }
    }

    /**
     * Parses a feature with [name] item in Json Features
     * @param name the name of the feature
     * @param clazz the class of the feature
     */
    @Suppress("UNCHECKED_CAST")
    override fun <F> resolve(name: String, clazz: Class<F>): F {
        // optJSONObject gives null both when the key is absent and when its value is not a JSON
        // object. Both cases count as "not delivered".
        val obj = json.optJSONObject(name)
        var feature: F? = null
        if (obj != null) {
            try {
                // Only IllegalStateException is caught here; any other exception thrown while
                // reading reaches the caller.
                feature = createParser(obj).read(clazz)
            } catch (e: IllegalStateException) {
                /**
                 * This means feature is completely broken
                 */
                logFailure(name, clazz, e)
            }
        } else {
            /**
             * This means feature was not delivered
             */
            logFailure(name, clazz)
        }
        // The cast is unchecked, so null passes through when the feature is missing or broken.
        // Callers must treat null as "no feature".
        return feature as F
    }
}
