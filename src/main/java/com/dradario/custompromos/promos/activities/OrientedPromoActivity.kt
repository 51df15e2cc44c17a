/*
 * Base for promo activities that, in onCreate, go fullscreen and immersive and lock the screen
 * orientation taken from the orientation extra.
 */
package com.dradario.custompromos.promos.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import app.utils.applyImmersiveMode
import app.utils.requestFullscreen

abstract class OrientedPromoActivity : BasePromoActivity() {
    private fun Intent.orientationFrom(): Int =
        getIntExtra("orientation", -1).let {
            // Only 1 gives sensor portrait; a missing extra (-1) or any other value gives sensor
            // landscape.
            if (it == 1) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }

    private fun applyOrientation() {
        requestedOrientation =
            intent.orientationFrom()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestFullscreen()
        applyImmersiveMode()
        applyOrientation()
    }
}
