// Stand-in for MoPub's com.mopub.common.SdkConfiguration: holds what the app configures.
package com.mopub.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SdkConfiguration {
    private final String adUnitId;
    private final List<String> networks;
    private final Map<String, Map<String, String>> networkConfigurations;
    private final List<MediationSettings> mediationSettings;

    private SdkConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        networks = builder.networks;
        networkConfigurations = builder.networkConfigurations;
        mediationSettings = builder.mediationSettings;
    }

    @Override
    public String toString() {
        return "adUnitId=" + adUnitId + " networks=" + networks + " configurations=" + networkConfigurations
                + " mediationSettings=" + mediationSettings.size();
    }

    public static class Builder {
        private final String adUnitId;
        private final List<String> networks = new ArrayList<>();
        private final Map<String, Map<String, String>> networkConfigurations = new LinkedHashMap<>();
        private final List<MediationSettings> mediationSettings = new ArrayList<>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withMediationSettings(MediationSettings... settings) {
            mediationSettings.addAll(Arrays.asList(settings));
            return this;
        }

        public Builder withAdditionalNetwork(String adapterConfigurationClass) {
            networks.add(adapterConfigurationClass);
            return this;
        }

        public Builder withMediatedNetworkConfiguration(String adapterConfigurationClass, Map<String, String> configuration) {
            networkConfigurations.put(adapterConfigurationClass, configuration);
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
