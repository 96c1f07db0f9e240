package vchat.common.entity.response;

/** The app configuration that the backend serves. */
public class ConfigInfo {
    public boolean tabSixRedirect;
}
