/*
 * Channel names kept as constants for comparison; only one is defined.
 */
package vchat.common.util;

/** Distribution channels (the "dtu" the build names) that the code treats apart. */
public class ChannelUtil {
    public static final String XIAOMI = "xiaomi";
}
