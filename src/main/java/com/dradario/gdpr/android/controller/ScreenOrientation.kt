/*
 * Either leaves orientation to the activity or names a fixed activity orientation value to
 * request.
 */
package com.dradario.gdpr.android.controller

sealed class ScreenOrientation {

    object DefaultOrientation : ScreenOrientation()

    data class DefinedOrientation(
        val activityOrientation: Int
    ) : ScreenOrientation()

}
