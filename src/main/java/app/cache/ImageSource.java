/*
 * Implemented by GlideImageLoader, whose getImage fetches nothing until the Observable is
 * subscribed.
 */
package app.cache;

import android.graphics.Bitmap;

import io.reactivex.Observable;

/**
 * Images of the banner promos, by url.
 */
public interface ImageSource {

    Observable<Bitmap> getImage(String url);

    void preCache(String url);
}
