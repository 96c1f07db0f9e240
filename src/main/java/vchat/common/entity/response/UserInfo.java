package vchat.common.entity.response;

/** The signed-in user as the backend returns it. */
public class UserInfo {
    public long userId;
    public String token;
    public String nickname;
    public String avatar;
    public int is_mcn;
    public String nickId;
    public String birthday;
    public int nation;
    public String ryId;
    public int isBindWhatsApp;
    public int avatarStatus;
    public int is_online_master;
    public int is_charge;

    public boolean isMcnUser() {
        return is_mcn == 1;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumbnailAvatar() {
        return avatar;
    }

    public boolean isOnLineMasterUser() {
        return is_online_master == 1;
    }

    public boolean isChargeUser() {
        return is_charge == 1;
    }
}
