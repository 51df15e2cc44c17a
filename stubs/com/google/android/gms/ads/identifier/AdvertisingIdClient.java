// Stands in for Google Play services' AdvertisingIdClient. The advertising id is held by the Play services
// app, which this machine does not have, so the call fails as it does on a device without Play services.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class AdvertisingIdClient {
    /** Play services' ConnectionResult.SERVICE_MISSING. */
    private static final int SERVICE_MISSING = 1;

    /**
     * Never returns an Info; Play services' method also declares IOException and
     * GooglePlayServicesRepairableException, which this stub leaves out.
     */
    public static Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        throw new GooglePlayServicesNotAvailableException(SERVICE_MISSING);
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
