/*
 * Decides whether a failure should be followed by another attempt. Within the attempt limit, it
 * reloads the config through the supplied load function, passes the result to the config manager's
 * onSuccess and answers true. Past the limit, it answers false without loading.
 */
package app.events.retry;

import app.config.ConfigManager;
import com.dradario.custompromos.loader.BaseConfigLoader;
import com.dradario.custompromos.loader.ConfigResponse;

import io.reactivex.functions.BiFunction;

public class RetryPredicate implements BiFunction<Integer, Throwable, Boolean> {

    private BiFunction<BaseConfigLoader, Integer, ConfigResponse> loadFunction;
    private int maxAttempts;
    private ConfigManager configHandler;
    private BaseConfigLoader configLoader;

    public RetryPredicate(
            ConfigManager configHandler,
            BaseConfigLoader configLoader,
            BiFunction<BaseConfigLoader, Integer, ConfigResponse> loadFunction,
            int maxAttempts) {
        this.loadFunction = loadFunction;
        this.maxAttempts = maxAttempts;
        this.configHandler = configHandler;
        this.configLoader = configLoader;
    }

    @Override
    public Boolean apply(Integer attempt, Throwable throwable) throws Exception {
        // The comparison is strict: with maxAttempts 3, attempts 1 to 3 reload and attempt 4
        // returns false.
        if (attempt > maxAttempts) {
            return Boolean.FALSE;
        }
        // The throwable is not inspected. If the load throws, that exception leaves apply and
        // onSuccess is not called.
        ConfigResponse remoteConfig = loadFunction.apply(configLoader, attempt);
        this.configHandler.onSuccess(remoteConfig);
        return Boolean.TRUE;
    }
}
