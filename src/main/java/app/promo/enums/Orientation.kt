package app.promo.enums

/**
 * Defines orientation of the UI.
 */
enum class Orientation {
    /** UI is fixed in landscape mode. **/
    LANDSCAPE,

    /** UI is fixed in portrait mode. **/
    PORTRAIT,

    /** UI follows configuration. **/
    SENSOR
}
