package vchat.common.analytics;

import com.kevin.core.utils.LogUtil;

/** The app's event reports. */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event) {
        LogUtil.log("analytics", event);
    }
}
