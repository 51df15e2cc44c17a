/*
 * Callback for code that needs the Application once MoPub initialization finishes.
 */
package ads.mopub

import android.app.Application

interface ApplicationListener {

    fun onApplicationAttached(application: Application)
}
