package com.norvarel.open.biz.login.fastlogin;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.kevin.core.app.KlCore;
import com.norvarel.open.biz.login.fastlogin.callback.FastLoginPhoneCallback;

/**
 * Stand-in for the carriers' one-key login gateway (it needs a SIM and the operator's mobile
 * network): the number is the device's own line number and the operator comes from the SIM, both
 * read through TelephonyManager. Without a line number the lookup fails with code -1.
 */
public class CarrierFastLoginService implements FastLoginService {
    private String phoneNumber;

    private static TelephonyManager telephony() {
        return (TelephonyManager) KlCore.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public String getOperator() {
        String mccMnc = telephony().getSimOperator();
        if (mccMnc == null) {
            return "";
        }
        switch (mccMnc) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "cmcc";
            case "46001": case "46006": case "46009":
                return "cucc";
            case "46003": case "46005": case "46011":
                return "ctcc";
            default:
                return mccMnc;
        }
    }

    @Override
    public void getPhone(Activity activity, FastLoginPhoneCallback callback) {
        String number = telephony().getLine1Number();
        if (number != null && number.startsWith("+86")) {
            number = number.substring(3);
        }
        phoneNumber = TextUtils.isEmpty(number) ? null : number;
        if (phoneNumber == null) {
            callback.onResult(getOperator(), -1, "no line number", null);
        } else {
            callback.onResult(getOperator(), 0, "ok", phoneNumber);
        }
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
