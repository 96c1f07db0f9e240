/*
 * Holds the last backend configuration in memory as a singleton and answers feature questions from
 * it, plus one flag kept in preferences. loadConfig blocks on the HTTP call, stores the result
 * through setConfig and returns it. The getters read whatever config is current, which is a
 * default ConfigInfo before the first load.
 */
package vchat.common.manager;

import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.http.net.RestClient;

import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.ShareInfo;

/** The configuration last served by the backend; an empty one until then. */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    /**
     * Starts as a default instance, so the getters can read fields before any load has happened.
     */
    private ConfigInfo config = new ConfigInfo();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public ConfigInfo getConfig() {
        return config;
    }

    public void setConfig(ConfigInfo config) {
        this.config = config;
    }

    /** Fetches the configuration from the backend (blocking) and keeps it. */
    public ConfigInfo loadConfig() {
        // Runs synchronously on the caller's thread; ConfigServiceHandler calls it from a
        // background thread.
        ConfigInfo loaded = RestClient.builder().url("/matche/common/commonApi/GetConfig").build(ConfigInfo.class).execute();
        setConfig(loaded);
        return loaded;
    }

    /**
     * Reads the current config's field, so the answer can change after each load.
     */
    public boolean isTabSixRedirectEnabled() {
        return config.tabSixRedirect;
    }

    /** Whether the user accepted the mobile-data notice before calls (kept across starts). */
    public boolean isTelecomTipAccepted() {
        // The flag is false until setTelecomTipAccepted has run, and nothing here sets it back to
        // false.
        return SPUtils.getInstance().getBoolean("telecom_tip_accepted");
    }

    public void setTelecomTipAccepted() {
        SPUtils.getInstance().put("telecom_tip_accepted", true);
    }

    /** What sharing the app sends; null when the configuration has none. */
    public ShareInfo getShareInfo() {
        return config.share;
    }
}
