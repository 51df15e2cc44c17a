/*
 * Lets listeners register and unregister to receive activity results.
 */
package app.events.retry

import android.content.Intent

interface ActivityResultRegistry {
    fun addResultListener(listener: ActivityResultListener)
    fun removeResultListener(listener: ActivityResultListener)

    interface ActivityResultListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }
}
