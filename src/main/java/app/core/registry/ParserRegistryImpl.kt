/*
 * Stores a given class-to-reader map with the shared dependencies. When built, it logs a verbose
 * "created" line through the parent's logger.
 */
package app.core.registry

import app.core.context.AppDependencies
import app.json.reader.JsonValueReader

internal class ParserRegistryImpl(
    parent: AppDependencies,
    override val parsers: Map<Class<*>, @JvmSuppressWildcards JsonValueReader<*>>,
) : ParserRegistry {

    override val parent: AppDependencies = parent

    init {
        parent.logger.verbose(TAG, "created")
    }

    companion object {
        private const val TAG = "ParserRegistryImpl"
    }
}
