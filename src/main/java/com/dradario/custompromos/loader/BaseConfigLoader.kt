/*
 * Template for config loaders: load passes the subclass's endpoint and timeout to fetchConfig,
 * which reports through the given callback, while setIdentity stores an app id and version that
 * subclasses read back.
 */
package com.dradario.custompromos.loader

abstract class BaseConfigLoader {

    /**
     * Both identity fields stay null until setIdentity is called.
     */
    private var appId: String? = null
    private var version: String? = null

    protected fun getAppId(): String? = appId

    protected fun getVersion(): String? = version

    fun setIdentity(id: String, version: String) {
        appId = id
        this.version = version
    }

    fun load(listener: ConfigCallback) {
        fetchConfig(getEndpoint(), getTimeoutMillis(), listener)
    }

    abstract fun getCachedConfig(): ConfigResponse?

    abstract fun getDefaultConfig(): ConfigResponse

    abstract fun getTimeoutMillis(): Long

    protected abstract fun fetchConfig(endpoint: String, timeout: Long, callback: ConfigCallback)

    protected abstract fun getEndpoint(): String
}
