// Stand-in for AppsFlyer's ad revenue connector (com.appsflyer:adrevenue): its MoPub wrapper hears
// MoPub's impressions and logs each ad revenue event to Logcat under "AppsFlyerAdRevenue".
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType;
import com.mopub.network.ImpressionsEmitter;

import java.util.Arrays;
import java.util.List;

public class AppsFlyerAdRevenue {
    private static AppsFlyerAdRevenue instance;
    private final List<AppsFlyerAdRevenueWrapperType> networks;

    private AppsFlyerAdRevenue(List<AppsFlyerAdRevenueWrapperType> networks) {
        this.networks = networks;
    }

    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        instance = adRevenue;
        Log.d("AppsFlyerAdRevenue", "initialize " + adRevenue.networks);
    }

    /** Throws IllegalStateException before initialize or when MoPub was not added. */
    public static MoPubWrapper moPubWrapper() {
        if (instance == null || !instance.networks.contains(AppsFlyerAdRevenueWrapperType.MOPUB)) {
            throw new IllegalStateException("AppsFlyerAdRevenue is not initialized with MOPUB");
        }
        return new MoPubWrapper();
    }

    public static class Builder {
        private List<AppsFlyerAdRevenueWrapperType> networks = Arrays.asList();

        /**
         * This stub ignores the application, while the library's builder keeps it for setting up
         * ad revenue tracking.
         */
        public Builder(Application application) {
        }

        public Builder addNetworks(AppsFlyerAdRevenueWrapperType... types) {
            networks = Arrays.asList(types);
            return this;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(networks);
        }
    }

    public static class MoPubWrapper {
        public void recordImpressionData() {
            ImpressionsEmitter.addListener((adUnitId, data) ->
                    Log.d("AppsFlyerAdRevenue", "logAdRevenue mopub " + adUnitId + " "
                            + (data == null ? null : data.getJsonRepresentation())));
        }
    }
}
