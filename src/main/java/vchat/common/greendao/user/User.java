package vchat.common.greendao.user;

/** Another user's profile as the backend returns it. */
public class User {
    public long userId;
    public String ryId;
    public String nickname;
    public String avatar;
}
