package vchat.common.entity.response;

/** The app configuration that the backend serves. */
public class ConfigInfo {
    public boolean tabSixRedirect;
    public LogMonitorConfig logMonitor;

    /** Whose log monitor this account may open: the IM id of the receiving account. */
    public static class LogMonitorConfig {
        public String receive_targetId;
    }
}
