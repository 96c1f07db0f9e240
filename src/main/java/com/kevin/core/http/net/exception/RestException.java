/*
 * Unchecked, since RestClient.execute throws it without declaring it, so callers have to catch it
 * themselves.
 */
package com.kevin.core.http.net.exception;

import vchat.common.mvp.LocaleException;

/**
 * A failed request: the server's error code and message, or code -1 when the server could not be
 * reached or its answer could not be read.
 */
public class RestException extends LocaleException {
    public RestException(int code, String message) {
        super(code, message);
    }
}
