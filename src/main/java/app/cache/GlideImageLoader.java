/*
 * Turns a url into a Bitmap through a disk cache. bytesOf returns the stored bytes or fetches the
 * body and stores it. getImage does that and then decodes when the Observable is subscribed.
 * preCache runs the same read-or-fetch on the io scheduler without decoding, so a later getImage
 * finds the bytes already stored.
 */
package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.IOException;

import app.logging.DefaultLogger;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads banner images with OkHttp and decodes them with BitmapFactory; the bytes are kept in the
 * disk cache, so a pre-cached image is not fetched again.
 */
public class GlideImageLoader implements ImageSource {

    private final Cache cache;

    public GlideImageLoader(Context context) {
        this.cache = new GsonDiskCache(context, new DefaultLogger());
    }

    private byte[] bytesOf(String url) throws IOException {
        String key = UrlFetcher.cacheKey("images", url);
        String cached = cache.read(key, String.class);
        if (cached != null) {
            // The cache is read and written as String here, so the bytes are kept as Base64
            // without line breaks and decoded back on each hit.
            return Base64.decode(cached, Base64.NO_WRAP);
        }
        byte[] bytes = UrlFetcher.fetch(url);
        cache.write(key, Base64.encodeToString(bytes, Base64.NO_WRAP));
        return bytes;
    }

    @Override
    public Observable<Bitmap> getImage(final String url) {
        return Observable.fromCallable(() -> {
            byte[] bytes = bytesOf(url);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // decodeByteArray returns null for bytes it cannot decode. Throwing makes the
            // Observable fail with the url in the message instead of emitting null.
            if (bitmap == null) {
                throw new IOException("Not an image: " + url);
            }
            return bitmap;
        });
    }

    @Override
    public void preCache(final String url) {
        Schedulers.io().scheduleDirect(() -> {
            try {
                bytesOf(url);
            } catch (IOException e) {
                android.util.Log.w("GlideImageLoader", "Can't pre-cache " + url + ": " + e);
            }
        });
    }
}
