/*
 * A ParamsProvider whose parameters are always an empty map.
 */
package g.h.g.t.config

class EmptyParamsProvider : ParamsProvider {
    override val parameters: Map<String, String?>
        get() = emptyMap()
}
