package app.session.migration

sealed class SessionNumberMigration {

    /**
     * Start session number from 0
     */
    object FreshInstall : SessionNumberMigration()

    /**
     * Take session number from promo sharedPreferences
     */
    internal object PromoMigration : SessionNumberMigration()

    /**
     * The constructor is protected, and getValue reports value, which starts at 0.
     */
    class MigratedValue protected constructor() : SessionNumberMigration() {
        private var value: Int = 0

        fun getValue(): Int {
            return value
        }
    }
}
