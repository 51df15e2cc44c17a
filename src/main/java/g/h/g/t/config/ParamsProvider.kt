package g.h.g.t.config

/**
 * Provides general parameters.
 */
interface ParamsProvider {
    /**
     * Values are nullable, so a present key can still map to no value.
     */
    val parameters: Map<String, String?>
}
