package vchat.common.greendao.user;

/** A user as stored on this device (greenDAO entity, key userId). */
public class UserBase {
    private long userId;
    private String ryId;
    private String nickname;
    private String avatar;

    public UserBase() {
    }

    public static UserBase fromUser(User user) {
        UserBase base = new UserBase();
        base.userId = user.userId;
        base.ryId = user.ryId;
        base.nickname = user.nickname;
        base.avatar = user.avatar;
        return base;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRyId() {
        return ryId;
    }

    public void setRyId(String ryId) {
        this.ryId = ryId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
