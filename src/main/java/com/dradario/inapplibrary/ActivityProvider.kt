/*
 * It has one method, and callers must handle a null result.
 */
package com.dradario.inapplibrary

import android.app.Activity

/**
 * Gives the activity that a purchase flow runs in, or null when none is attached.
 */
interface ActivityProvider {
    fun getActivity(): Activity?
}
