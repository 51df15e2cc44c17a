/*
 * Shared by the image and HTML loaders. fetch runs a blocking GET on one OkHttp client kept for
 * the process. cacheKey names the entry as the folder, a slash and the hex MD5 of the url.
 */
package app.cache;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a url's body with OkHttp and names its cache entry after the url.
 */
final class UrlFetcher {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private UrlFetcher() {
    }

    static byte[] fetch(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // execute blocks the calling thread, so the loaders call it from the io scheduler;
        // try-with-resources closes the response on every path, including the non-2xx throw.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().bytes();
        }
    }

    static String cacheKey(String folder, String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // BigInteger with sign 1 reads the digest as unsigned, and %032x keeps leading zeros,
            // so every key is the folder, a slash and exactly 32 hex digits.
            return folder + "/" + String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
