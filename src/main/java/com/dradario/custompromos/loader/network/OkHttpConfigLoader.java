/*
 * Loads a remote config by POSTing a serialized request body with OkHttp, and falls back to a
 * cached copy and then to a bundled asset when the network is unavailable or the fetch fails.
 * fetchConfig checks connectivity, attaches a per-language ETag, runs the call through
 * ResponseObservable on an IO thread, and hands the outcome to the ConfigCallback on the main
 * thread. Every failure path goes into useCachedConfig, which uses getCachedConfig and, through
 * it, getDefaultConfig, and calls onFailure only when that last result still has an error.
 * Download start and completion are reported to ConfigAnalytics around each attempt.
 */
package com.dradario.custompromos.loader.network;

import android.content.Context;

import com.dradario.custompromos.config.entities.data.ConfigRequestEntity;
import com.dradario.custompromos.loader.BaseConfigLoader;
import com.dradario.custompromos.loader.ConfigCallback;
import com.dradario.custompromos.loader.ConfigRequestFactory;
import com.dradario.custompromos.loader.ConfigResponse;
import com.dradario.custompromos.loader.ConfigUtils;
import com.dradario.custompromos.loader.etag.ETagStore;
import com.dradario.custompromos.loader.okhttp.rx.ResponseObservable;

import app.analytics.events.ConfigAnalytics;
import app.device.DeviceInfo;
import app.logging.Logger;
import app.cache.Cache;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpConfigLoader extends BaseConfigLoader {

    private final String TAG = "OkHttpConfigLoader";
    private final Json json;
    /**
     * Boxed value that getTimeoutMillis unboxes, so a null passed to the constructor makes that
     * call throw NullPointerException.
     */
    private final Long timeoutMillis;
    private final Logger logger;
    private final ConfigRequestFactory configRequestFactory;
    private final ConfigAnalytics loadingTracker;
    private final ETagStore etagStore;
    private final DeviceInfo deviceInfo;
    private final Cache cache;
    private final String endpoint;
    private final Context context;
    /**
     * Used both as the cache key in getCachedConfig and as the asset file name opened in
     * getDefaultConfig.
     */
    private final String assetPath;

    public OkHttpConfigLoader(Context context,
                              Json json,
                              DeviceInfo deviceInfo,
                              String assetPath,
                              Long timeoutMillis,
                              Cache cache,
                              ETagStore etagStore,
                              Logger logger,
                              String endpoint,
                              ConfigRequestFactory configRequestFactory,
                              ConfigAnalytics loadingTracker) {
        this.context = context;
        this.json = json;
        this.deviceInfo = deviceInfo;
        this.cache = cache;
        this.timeoutMillis = timeoutMillis;
        this.logger = logger;
        this.assetPath = assetPath;
        this.etagStore = etagStore;
        this.endpoint = endpoint;
        this.configRequestFactory = configRequestFactory;
        this.loadingTracker = loadingTracker;
    }

    @Override
    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    @Override
    protected String getEndpoint() {
        return endpoint;
    }

    @Override
    public void fetchConfig(String url,
                            long timeoutMillis,
                            final ConfigCallback callback) {
        loadingTracker.trackDownloadStarted();

        // Offline, no request is built: the cached or default config goes straight to the
        // callback, and only then is completion tracked with the reason.
        if (!ConfigUtils.isNetworkAvailable(context)) {
            logInfo("No network connection. Trying to use cached or default config response");
            useCachedConfig(callback);
            loadingTracker.trackDownloadCompleted("network is not available");
            return;
        }

        final ConfigRequestBody requestBody = createRequestBody();
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(requestBody);
        logInfo("Making POST request to " + url);
        logInfo("With request body: " + requestBody);

        final OkHttpClient httpClient;
        // ETags are stored per device language, so a stored tag is sent only with requests made
        // under the language it was saved for.
        String etagKey = deviceInfo.getLanguage2();
        if (etagStore.hasETag(etagKey)) {
            String etag = etagStore.getETag(etagKey);
            logInfo("added ETag to request : " + etag);
            requestBuilder.addHeader("If-None-Match", etag);
        }

        // The client uses the constructor timeout from getTimeoutMillis, not the timeoutMillis
        // argument of this method.
        httpClient = HttpClientFactory.createHttpClient(userAgent(), getTimeoutMillis());

        // The call runs on an IO thread; observeOn comes before map, so the status check and both
        // observer callbacks run on the main thread.
        ResponseObservable.create(requestBuilder.build(), httpClient)
                .firstElement()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(httpResponse -> {
                    // Only 2xx codes are parsed. For example, a 304 Not Modified reply from
                    // CallEmitter arrives with status 304, empty headers and a null body, so this
                    // throws and onError falls back to the cached config.
                    if (httpResponse.statusCode >= 200 && httpResponse.statusCode < 300) {
                        return ConfigResponse.fromResponse(httpResponse.headers, httpResponse.body);
                    }
                    throw new IllegalStateException("Failed to load remote config. Error code: " + httpResponse.statusCode);
                })
                .subscribe(new io.reactivex.observers.DisposableMaybeObserver<ConfigResponse>() {
                    @Override
                    public void onSuccess(ConfigResponse value) {
                        loadingTracker.trackDownloadCompleted(null);
                        handleRemoteConfig(value, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logError(e);
                        String errorMessage = e != null ? e.getMessage() : "undefined";
                        loadingTracker.trackDownloadCompleted("errorMessage: " + errorMessage);
                        useCachedConfig(callback);
                    }

                    @Override
                    public void onComplete() {
                        // do nothing here
                    }
                });
    }

    private ConfigRequestBody createRequestBody() {
        final ConfigRequestEntity requestParams = this.configRequestFactory.createRequest();
        return new ConfigRequestBody(json, requestParams);
    }

    private String userAgent() {
        return System.getProperty("http.agent") + "/" + getAppId() + "/" + getVersion();
    }

    private void logError(Throwable t) {
        logger.error(TAG, t);
    }

    private void logInfo(String msg) {
        logger.info(TAG, msg);
    }

    /**
     * Any error left after the cache-then-default fallback ends in onFailure; otherwise the
     * fallback config is delivered as a success.
     */
    private void useCachedConfig(ConfigCallback callback) {
        final ConfigResponse configResponse = getCachedConfig();
        if (configResponse.hasError()) {
            logInfo("Cached or default config has error");
            callback.onFailure();
        } else {
            logInfo("Cached or default config received. Json: " + configResponse.getJson().toString());
            callback.onSuccess(configResponse);
        }
    }

    private void handleRemoteConfig(ConfigResponse configResponse, ConfigCallback callback) {
        // A parsed remote response can still carry an error; it is then replaced by the cached or
        // default config instead of being delivered.
        if (configResponse.hasError()) {
            logInfo("Remote config has error. Trying to use cached or default config.");
            useCachedConfig(callback);
        } else {
            logInfo("Remote config received. Json: " + configResponse.getJson().toString());
            callback.onSuccess(configResponse);
        }
    }

    @Override
    public ConfigResponse getCachedConfig() {
        // A cached entry is used only if present and error-free, and is tagged with Source.CACHE;
        // otherwise the bundled default asset is returned.
        ConfigResponse configResponse = cache.read(assetPath, ConfigResponse.class);
        if (configResponse != null && !configResponse.hasError()) {
            logInfo("Getting config from cache");
            return configResponse.withSource(ConfigResponse.Source.CACHE);
        } else {
            logInfo("Cached config not found, getting default config");
            return getDefaultConfig();
        }
    }

    @Override
    public ConfigResponse getDefaultConfig() {
        try {
            // Reads the bundled asset at assetPath into a string and parses it; when the asset
            // cannot be opened or read, an empty string is parsed instead of throwing.
            InputStream inputStream = context.getAssets().open(assetPath);
            String configJson = ConfigUtils.readString(inputStream);
            return ConfigResponse.fromJson(configJson);
        } catch (IOException e) {
            return ConfigResponse.fromJson("");
        }
    }

}
