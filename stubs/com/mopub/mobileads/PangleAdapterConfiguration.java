// Stand-in for the Pangle MoPub mediation adapter class PangleAdapterConfiguration: MoPub is handed only its class name.
package com.mopub.mobileads;

public class PangleAdapterConfiguration {
}
