/*
 * Static helpers that read the SIM operator and the app's version name from system services,
 * falling back to empty strings.
 */
package vchat.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/** Facts about the device. */
public class DeviceInfoUtil {
    /** The SIM's operator code (MCC and MNC); empty when there is no SIM. */
    public static String getSimInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator both end as an empty string, so this
        // method never returns null.
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    /** The device's OAID; this build has no OAID provider, so it is empty. */
    public static String getOaid(Context context) {
        return "";
    }

    /** The app's version name, "" when unknown. */
    public static String getAppVersion(Context context) {
        // The empty string comes only from a missing package.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
