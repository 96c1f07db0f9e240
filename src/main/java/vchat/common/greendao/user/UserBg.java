package vchat.common.greendao.user;

/**
 * A picture on the user's profile wall. The upload contract only carries it and compares it by
 * identity; nothing in the build reads its contents.
 */
public class UserBg {
}
