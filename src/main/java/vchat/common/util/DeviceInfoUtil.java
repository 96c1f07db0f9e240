package vchat.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Facts about this app on the device. */
public class DeviceInfoUtil {
    /** The app's version name, "" when unknown. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
