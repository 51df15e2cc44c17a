/*
 * Maps package names to platforms, falling back to a default platform when no registered one
 * matches. Registered platforms are the sealed subclasses that are singleton objects.
 */
package app.platform

sealed class Platform {

    abstract fun getPackageName(): String

    companion object PlatformRegistry {
        /**
         * Only object subclasses have an objectInstance, so class subtypes such as DefaultPlatform
         * drop out here.
         */
        private val platforms = Platform::class.sealedSubclasses
            .mapNotNull { it.objectInstance }

        fun findOrDefault(packageName: String, default: () -> Platform): Platform {
            // The first registered platform whose package name matches exactly wins.
            val platform = getAll().find { it.getPackageName() == packageName }
            return platform ?: default()
        }

        fun find(packageName: String): Platform {
            // Each call with an unknown package builds a new DefaultPlatform.
            return findOrDefault(packageName) { DefaultPlatform(packageName) }
        }

        fun getAll(): List<Platform> {
            return platforms
        }
    }

    class DefaultPlatform(private val packageName: String, name: String = packageName) : Platform() {
        override fun getPackageName() = packageName
    }
}
