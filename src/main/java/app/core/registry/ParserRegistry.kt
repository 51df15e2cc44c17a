/*
 * Exposes JSON value readers keyed by class, alongside the shared dependencies.
 */
package app.core.registry

import app.core.context.DependencyProvider
import app.json.reader.JsonValueReader

interface ParserRegistry : DependencyProvider {
    val parsers: Map<Class<*>, JsonValueReader<*>>
}
