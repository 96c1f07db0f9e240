/*
 * Implemented by callers of FastLoginService.getPhone to receive the lookup's result.
 */
package com.norvarel.open.biz.login.fastlogin.callback;

/** The answer of a number lookup: operator, result code (0 = found), message and the number. */
public interface FastLoginPhoneCallback {
    void onResult(String operator, int code, String message, String phone);
}
