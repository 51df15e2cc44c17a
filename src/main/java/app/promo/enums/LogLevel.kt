package app.promo.enums

enum class LogLevel {
    /** Use only for debugging. **/
    DEBUG,

    /**
     * Ordinals follow this declaration order, so reordering changes any ordinal-based comparison.
     */
    VERBOSE,
    WARN,
    ERROR,

    /** Don't print anything. */
    SILENT
}
