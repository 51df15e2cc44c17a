/*
 * Configures the MoPub initializer for one activity. Its constructor registers the mediated ad
 * networks, two of which are built from app ids passed in, and then adds two trackers for
 * impression and revenue reporting. All registration happens in init, so everything is in place as
 * soon as the object exists.
 */
package app.mediation

import android.app.Activity
import ads.advt.analytics.EventLogger
import app.ads.appcenter.AppCenterNetwork
import ads.network.info.AppLovinNetworkInfo
import app.ads.appopen.AppOpenAdsNetwork
import ads.facebook.FacebookNetwork
import ads.fyber.FyberNetwork
import ads.inmobi.InMobiNetwork
import ads.ironsource.IronSourceNetwork
import ads.mopub.MoPubInitializer
import app.revenue.AppsFlyerRevenueInitializer
import app.revenue.MoPubImpressionTracker
import ads.network.mytarget.MyTargetConfiguration
import ads.network.pangle.PangleConfiguration
import app.adapter.tapjoy.TapjoyNetwork
import app.adapter.unity.UnityNetwork
import app.adapter.verizon.VerizonNetwork
import app.ads.vungle.VungleAdNetwork

class AdNetworkSdkManager(activity: Activity,
                          advtLogger: EventLogger,
                          fyberAppId: String,
                          pangleAppId: String
) : MoPubInitializer(activity) {

    init {
        addNetworks(
                AppOpenAdsNetwork,
                AppLovinNetworkInfo,
                FacebookNetwork,
                FyberNetwork(fyberAppId),
                InMobiNetwork,
                IronSourceNetwork,
                MyTargetConfiguration,
                PangleConfiguration(pangleAppId),
                TapjoyNetwork,
                VerizonNetwork,
                VungleAdNetwork,
                UnityNetwork,
                AppCenterNetwork
        )

        // Impressions are logged through the given EventLogger, while the second tracker sets up
        // AppsFlyer ad revenue recording for MoPub.
        addTracker(MoPubImpressionTracker(advtLogger))
        addTracker(AppsFlyerRevenueInitializer())
    }

}
