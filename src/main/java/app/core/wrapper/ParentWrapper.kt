/*
 * Minimal DependencyProvider that only carries an AppDependencies instance as parent.
 */
package app.core.wrapper

import app.core.context.AppDependencies
import app.core.context.DependencyProvider

class ParentWrapper constructor(
    override val parent: AppDependencies
) : DependencyProvider
