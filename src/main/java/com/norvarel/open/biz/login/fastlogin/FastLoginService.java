/*
 * Carrier lookup of the device's own number: a caller asks getPhone and waits for the callback,
 * and getPhoneNumber then holds that lookup's result, so read it after the callback.
 */
package com.norvarel.open.biz.login.fastlogin;

import android.app.Activity;

import com.norvarel.open.biz.login.fastlogin.callback.FastLoginPhoneCallback;

/** The carrier's one-key login: the device's number and its operator ("cmcc", "cucc", "ctcc"). */
public interface FastLoginService {
    String getOperator();

    /** Looks the device's number up and answers on the callback (code 0 with the number). */
    void getPhone(Activity activity, FastLoginPhoneCallback callback);

    /** The number the last lookup found; null when it found none. */
    String getPhoneNumber();
}
