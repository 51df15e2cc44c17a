/*
 * Gets a page's HTML through the given cache. htmlOf returns the stored string or fetches the
 * body, decodes it as UTF-8 and stores it. load runs that on the io scheduler and posts the
 * outcome through a handler on the main looper. preCache runs the same step with no callback and
 * only logs a failure.
 */
package app.cache;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import io.reactivex.schedulers.Schedulers;

/**
 * Loads HTML promo pages with OkHttp and keeps them in the given cache, so a pre-cached page is
 * not fetched again.
 */
public class HtmlBannerLoader implements HtmlBannerSource {

    private final Cache cache;
    private final Handler mainHandler;

    public HtmlBannerLoader(Cache cache, Context context) {
        this.cache = cache;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    private String htmlOf(String url) throws IOException {
        String key = UrlFetcher.cacheKey("html", url);
        String cached = cache.read(key, String.class);
        if (cached != null) {
            return cached;
        }
        String html = new String(UrlFetcher.fetch(url), StandardCharsets.UTF_8);
        cache.write(key, html);
        return html;
    }

    @Override
    public void load(final String url, final Callback callback) {
        Schedulers.io().scheduleDirect(() -> {
            try {
                String html = htmlOf(url);
                mainHandler.post(() -> callback.onSuccess(html));
            } catch (IOException | RuntimeException e) {
                mainHandler.post(() -> callback.onError(e));
            }
        });
    }

    @Override
    public void preCache(final String url) {
        Schedulers.io().scheduleDirect(() -> {
            try {
                htmlOf(url);
            } catch (IOException | RuntimeException e) {
                android.util.Log.w("HtmlBannerLoader", "Can't pre-cache " + url + ": " + e);
            }
        });
    }
}
