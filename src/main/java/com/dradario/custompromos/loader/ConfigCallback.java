/*
 * Callback for one config load: onSuccess carries the ConfigResponse, and onFailure carries
 * nothing.
 */
package com.dradario.custompromos.loader;

/**
 * Receives the loader's result: a usable config, or the news that none could be had.
 */
public interface ConfigCallback {
    void onSuccess(ConfigResponse response);

    void onFailure();
}
