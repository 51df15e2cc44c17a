/*
 * Static helpers for the loader: a connectivity check, and a reader that turns a whole stream into
 * a UTF-8 string.
 */
package com.dradario.custompromos.loader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class ConfigUtils {

    private ConfigUtils() {
    }

    /**
     * Called once per pipe; the loader needs no global set-up here.
     */
    public static void init() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String readString(InputStream inputStream) throws IOException {
        // try-with-resources closes the stream even when a read throws.
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The bytes are decoded once, after all of them are read, so a multi-byte character
            // split across two 4096-byte reads stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
