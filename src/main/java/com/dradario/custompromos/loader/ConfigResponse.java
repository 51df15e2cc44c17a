/*
 * Holds one config load result, and the factories fix its source. fromResponse is for a network
 * body with headers, fromJson for a default body, and failure for an error alone. The body is
 * parsed on the first read and the outcome is kept, so later reads reuse it.
 */
package com.dradario.custompromos.loader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A config body with its headers and source. Only the raw body, headers and source are stored, so
 * the response survives the Gson disk cache; the JSON and the error are rebuilt from the body.
 */
public class ConfigResponse {

    public enum Source { NETWORK, CACHE, DEFAULT }

    private final String body;
    private final Map<String, String> headers;
    private final Source source;
    private transient JSONObject json;
    /**
     * Transient, like json. A restored failure therefore has neither body nor error, and parse
     * then reports an empty body.
     */
    private transient Throwable error;

    private ConfigResponse(String body, Map<String, String> headers, Source source, Throwable error) {
        this.body = body;
        // Null headers become an empty map, so for responses built here getHeaders gives a map,
        // not null.
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
        this.source = source;
        this.error = error;
    }

    public static ConfigResponse fromResponse(Map<String, String> headers, String body) {
        return new ConfigResponse(body, headers, Source.NETWORK, null);
    }

    public static ConfigResponse fromJson(String body) {
        return new ConfigResponse(body, null, Source.DEFAULT, null);
    }

    /**
     * With no body but an error set, parse returns at once and keeps this error.
     */
    public static ConfigResponse failure(Source source, Throwable error) {
        return new ConfigResponse(null, null, source, error);
    }

    public ConfigResponse withSource(Source source) {
        return new ConfigResponse(body, headers, source, error);
    }

    /**
     * After either json or error is set, later calls return at once. A null or empty body becomes
     * a JSONException, and malformed JSON keeps the parser's exception.
     */
    private void parse() {
        if (json != null || error != null) {
            return;
        }
        if (body == null || body.isEmpty()) {
            error = new JSONException("empty config body");
            return;
        }
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            error = e;
        }
    }

    public boolean hasError() {
        parse();
        return error != null;
    }

    public Throwable getError() {
        parse();
        return error;
    }

    public JSONObject getJson() {
        parse();
        return json;
    }

    /**
     * Each top-level key of the config with its value as text.
     */
    public Map<String, String> getValues() {
        // Example: the body {"a":1,"b":{"c":true}} gives a → "1" and b → "{"c":true}". A failed
        // parse gives an empty map.
        Map<String, String> values = new HashMap<>();
        JSONObject config = getJson();
        if (config != null) {
            for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, String.valueOf(config.opt(key)));
            }
        }
        return values;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Source getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "ConfigResponse{source=" + source + ", error=" + getError() + "}";
    }
}
