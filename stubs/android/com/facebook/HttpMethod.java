package com.facebook;

/** Stand-in for the Facebook SDK's Graph request methods. */
public enum HttpMethod {
    /**
     * Only GET here; the SDK also has POST and DELETE.
     */
    GET
}
