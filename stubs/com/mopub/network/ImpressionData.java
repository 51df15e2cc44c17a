// Stand-in for MoPub's com.mopub.network.ImpressionData: the impression-level data of one shown ad.
package com.mopub.network;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionData {
    /**
     * Only adunit_id and adunit_format here; MoPub's impression data also carries revenue, country
     * and network fields.
     */
    private final JSONObject json = new JSONObject();

    public ImpressionData(String adUnitId, String adUnitFormat) {
        try {
            json.put("adunit_id", adUnitId);
            json.put("adunit_format", adUnitFormat);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public JSONObject getJsonRepresentation() {
        return json;
    }
}
