/*
 * Implemented by HtmlBannerLoader, where load reports once, with the page or its error, and
 * preCache reports nothing.
 */
package app.cache;

/**
 * Pages of the HTML promos, by url; the callback is called on the main thread.
 */
public interface HtmlBannerSource {

    void load(String url, Callback callback);

    void preCache(String url);

    interface Callback {
        void onSuccess(String htmlSourceString);

        void onError(Throwable error);
    }
}
