package vchat.common.manager;

import vchat.common.entity.response.ConfigInfo;

/** The configuration last served by the backend; an empty one until then. */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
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

    public boolean isTabSixRedirectEnabled() {
        return config.tabSixRedirect;
    }
}
