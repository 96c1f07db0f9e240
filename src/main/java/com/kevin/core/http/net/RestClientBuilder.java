/*
 * Collects a path and parameters for a RestClient and is made only through RestClient.builder(). A
 * repeated key replaces the earlier value. build copies the map, so one builder can make several
 * clients and later changes reach none of them.
 */
package com.kevin.core.http.net;

import java.util.HashMap;
import java.util.Map;

public class RestClientBuilder {
    private String url;
    private final Map<String, Object> params = new HashMap<>();

    RestClientBuilder() {
    }

    public RestClientBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RestClientBuilder params(Map<String, ?> params) {
        this.params.putAll(params);
        return this;
    }

    public RestClientBuilder param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public <T> RestClient<T> build(Class<T> type) {
        return new RestClient<>(url, new HashMap<>(params), type);
    }
}
