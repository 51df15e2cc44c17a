/*
 * Builds an OkHttp client that uses one timeout, in milliseconds, for connect, read and write, and
 * puts a fixed User-Agent on every request through an interceptor.
 */
@file:JvmName("HttpClientFactory")

package com.dradario.custompromos.loader.network

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

fun createHttpClient(userAgent: String, timeout: Long): OkHttpClient {
    return OkHttpClient().newBuilder()
        .connectTimeout(timeout, TimeUnit.MILLISECONDS)
        .readTimeout(timeout, TimeUnit.MILLISECONDS)
        .writeTimeout(timeout, TimeUnit.MILLISECONDS)
        .addInterceptor {
            val request = it.request()

            // Removing before adding leaves exactly one User-Agent header, replacing any value set
            // earlier.
            val updatedRequest = request.newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", userAgent)
                .build()

            it.proceed(updatedRequest)
        }
        .build()
}
