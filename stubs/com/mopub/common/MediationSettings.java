// Stand-in for MoPub's com.mopub.common.MediationSettings (a marker for per-network settings).
package com.mopub.common;

public interface MediationSettings {
}
