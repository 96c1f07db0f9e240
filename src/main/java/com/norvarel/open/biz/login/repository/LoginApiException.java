/*
 * A checked exception, so callers have to declare or catch it; the code stays readable.
 */
package com.norvarel.open.biz.login.repository;

/** A failed login step with its result code. */
public class LoginApiException extends Exception {
    public final int code;

    public LoginApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
