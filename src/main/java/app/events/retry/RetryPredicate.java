package app.events.retry;

import app.config.ConfigManager;
import com.dradario.custompromos.loader.ConfigResponse;

/**
 * Called for each failed attempt; a TRUE result means the config was reloaded and handed to the
 * manager.
 */
public class RetryPredicate implements h.a.v.c<Integer, Throwable, Boolean> {

    private h.a.v.c<com.dradario.custompromos.loader.b, Integer, ConfigResponse> loadFunction;
    private int maxAttempts;
    private ConfigManager configHandler;
    private com.dradario.custompromos.loader.b configLoader;

    public RetryPredicate(
            ConfigManager configHandler,
            com.dradario.custompromos.loader.b configLoader,
            h.a.v.c<com.dradario.custompromos.loader.b, Integer, ConfigResponse> loadFunction,
            int maxAttempts) {
        this.loadFunction = loadFunction;
        this.maxAttempts = maxAttempts;
        this.configHandler = configHandler;
        this.configLoader = configLoader;
    }

    @Override
    public Boolean apply(Integer attempt, Throwable throwable) throws Exception {
        // Only attempts above maxAttempts stop; an attempt equal to maxAttempts still runs a load.
        if (attempt > maxAttempts) {
            return Boolean.FALSE;
        }
        // An exception from the load or the handler leaves apply instead of returning FALSE.
        ConfigResponse remoteConfig = loadFunction.apply(configLoader, attempt);
        this.configHandler.handleResponse(remoteConfig);
        return Boolean.TRUE;
    }
}
