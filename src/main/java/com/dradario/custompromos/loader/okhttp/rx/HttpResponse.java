/*
 * Holds one status code, a read-only header map and a body string; null headers become an empty
 * map, and the body is null for accepted codes other than 200.
 */
package com.dradario.custompromos.loader.okhttp.rx;

import java.util.Collections;
import java.util.Map;

public class HttpResponse {
    public final int statusCode;
    public final Map<String, String> headers;
    public final String body;

    public HttpResponse(int statusCode, Map<String, String> headers, String body) {
        this.statusCode = statusCode;
        this.headers = headers != null ? Collections.unmodifiableMap(headers) : Collections.<String, String>emptyMap();
        this.body = body;
    }
}
