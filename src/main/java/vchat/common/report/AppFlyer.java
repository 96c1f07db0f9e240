/*
 * One shared instance logs the registration event to AppsFlyer, using the app context from KlCore
 * and no event values.
 */
package vchat.common.report;

import com.appsflyer.AppsFlyerLib;
import com.kevin.core.app.KlCore;

/** Attribution events sent to AppsFlyer. */
public class AppFlyer {
    private static final AppFlyer INSTANCE = new AppFlyer();

    public static AppFlyer getInstance() {
        return INSTANCE;
    }

    public void reportRegister() {
        AppsFlyerLib.getInstance().logEvent(KlCore.getContext(), "af_complete_registration", null);
    }
}
