/*
 * Reads and writes ETags in a private preferences file, one string per key. Saves go through
 * apply, so the write to disk happens in the background while reads see the new value at once.
 */
package com.dradario.custompromos.loader.etag;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last ETag of the config per key in SharedPreferences.
 */
public class ETagStore {

    private final SharedPreferences preferences;

    public ETagStore(Context context) {
        preferences = context.getSharedPreferences("config_etags", Context.MODE_PRIVATE);
    }

    /**
     * A null etag removes the saved one.
     */
    public void saveETag(String etag, String key) {
        preferences.edit().putString(key, etag).apply();
    }

    public boolean hasETag(String key) {
        return preferences.contains(key);
    }

    public String getETag(String key) {
        return preferences.getString(key, null);
    }
}
