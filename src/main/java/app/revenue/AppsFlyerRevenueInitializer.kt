/*
 * Application listener that, once the app is attached, initializes AppsFlyer ad revenue with the
 * MoPub wrapper and then starts recording MoPub impression data.
 */
package app.revenue

import android.app.Application
import ads.mopub.ApplicationListener
import com.appsflyer.adrevenue.AppsFlyerAdRevenue
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType

class AppsFlyerRevenueInitializer : ApplicationListener {
    override fun onApplicationAttached(app: Application) {
        AppsFlyerAdRevenue.initialize(
                AppsFlyerAdRevenue
                        .Builder(app)
                        .addNetworks(AppsFlyerAdRevenueWrapperType.MOPUB)
                        .build())

        AppsFlyerAdRevenue.moPubWrapper().recordImpressionData()
    }
}
