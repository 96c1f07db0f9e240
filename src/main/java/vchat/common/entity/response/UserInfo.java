package vchat.common.entity.response;

/** The signed-in user as the backend returns it. */
public class UserInfo {
    public long userId;
    public String token;
    public String nickname;
    public String avatar;
    public int is_mcn;

    public boolean isMcnUser() {
        return is_mcn == 1;
    }
}
