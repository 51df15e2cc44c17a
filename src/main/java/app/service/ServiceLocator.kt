/*
 * Looks up a service by name and type; the result may be null.
 */
package app.service

interface ServiceLocator {
    fun <F> resolve(name: String, clazz: Class<F>): F?

    companion object {
        // Every lookup returns null, and empty() hands out this one shared instance.
        val nullLocator: ServiceLocator = object : ServiceLocator {
            override fun <F> resolve(name: String, clazz: Class<F>): F? = null
        }

        fun empty(): ServiceLocator = nullLocator
    }
}
