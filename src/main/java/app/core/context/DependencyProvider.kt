/*
 * Gives a component access to the shared AppDependencies through parent.
 */
package app.core.context

interface DependencyProvider {
    val parent: AppDependencies
}
