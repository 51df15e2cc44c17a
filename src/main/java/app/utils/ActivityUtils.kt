/*
 * Activity and Context extensions for promo screens: hiding system bars, requesting a fullscreen
 * window, mapping a promo Orientation to Android orientation codes, opening a URI and checking
 * intent extras. Both window helpers first call isActivityUnusable and do nothing for a null,
 * finishing or destroyed activity. mapOrientation yields ActivityInfo requested-orientation
 * values, while toActivityOrientation yields Configuration orientation codes.
 */
package app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import app.promo.enums.Orientation

/**
 * Flags are added by API level: hide navigation always, fullscreen from Jelly Bean, sticky
 * immersive from KitKat, so a KitKat device gets all three ORed together.
 */
fun Activity?.applyImmersiveMode() {
    if (isActivityUnusable()) {
        return
    }
    var flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        flags = flags or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
    // Assignment replaces the decor view's previous visibility flags rather than merging with
    // them.
    this?.window?.decorView?.systemUiVisibility = flags
}

/**
 * Android requires requestWindowFeature before the content view is set, so callers must run this
 * early in setup or it throws.
 */
fun Activity?.requestFullscreen() {
    if (isActivityUnusable()) {
        return
    }
    this?.requestWindowFeature(Window.FEATURE_NO_TITLE)
    this?.window?.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    // FLAG_FORCE_NOT_FULLSCREEN would override FLAG_FULLSCREEN and keep decorations visible, so it
    // is cleared.
    this?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
}

/**
 * isDestroyed exists only from API 17; below that only null or finishing counts as unusable. The
 * && binds tighter than ||.
 */
fun Activity?.isActivityUnusable(): Boolean {
    return this == null ||
        isFinishing ||
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed
}

/**
 * Fixed promo orientations use sensor variants, so PORTRAIT allows both upright and upside-down
 * portrait.
 */
fun Context.mapOrientation(promoOrientation: Orientation): Int = when (promoOrientation) {
    Orientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    Orientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    // Otherwise the current configuration orientation, as the matching requested orientation.
    else -> when (resources.configuration.orientation) {
        Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}

/**
 * The Configuration code the promo screens read: 1 portrait, 2 landscape.
 */
fun Context.toActivityOrientation(promoOrientation: Orientation): Int = when (promoOrientation) {
    Orientation.PORTRAIT -> Configuration.ORIENTATION_PORTRAIT
    Orientation.LANDSCAPE -> Configuration.ORIENTATION_LANDSCAPE
    else -> resources.configuration.orientation
}

/**
 * If no installed app handles the URI, the ActivityNotFoundException is printed and swallowed, so
 * the caller sees no error.
 */
fun Activity.openViewUri(uri: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(uri)
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}

// Reports every missing extra and returns true only if all keys are present.
inline fun Intent?.hasAllParams(
    vararg paramKeys: String,
    onParamNotFound: (String) -> Unit
): Boolean {
    // A null intent makes every key count as missing via isTrue. Because acc comes after &&, the
    // check runs for each key even after a miss: keys a and b both absent call onParamNotFound
    // twice and return false; no keys returns true.
    return paramKeys.fold(true) { acc, key ->
        this?.hasExtra(key).isTrue().also {
            if (!it) {
                onParamNotFound(key)
            }
        } && acc
    }
}
