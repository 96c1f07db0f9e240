/*
 * Plain config tree: top-level flags and nested holders for login, web page addresses, the open
 * ad, log monitoring and sharing, all public fields with no logic.
 */
package vchat.common.entity.response;

import java.util.List;

import vchat.common.entity.Ads;

/** The app configuration that the backend serves. */
public class ConfigInfo {
    public boolean tabSixRedirect;
    /** Set when new users fill in their profile after the first login. */
    public LoginConfig login;
    public H5 h5;
    public Ads openAd;

    public static class LoginConfig {
        public boolean isShow;
        public String skipedUser;
    }

    /** Addresses of the web pages. */
    public static class H5 {
        public String protocol;
        public String policy;
    }

    /**
     * Nested holders have no defaults, so logMonitor and share stay null until the parsed config
     * sets them.
     */
    public LogMonitorConfig logMonitor;
    public ShareInfo share;

    /** Whose log monitor this account may open: the IM id of the receiving account. */
    public static class LogMonitorConfig {
        public String receive_targetId;
        public boolean monitor_enable;
        public boolean upload_log;
        public boolean upload_all;
        public boolean all_catch;
        public List<String> tags;
        public List<Long> sender_uids;
    }
}
