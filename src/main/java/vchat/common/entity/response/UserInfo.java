package vchat.common.entity.response;

import java.util.Arrays;

/** The signed-in user as the backend returns it. */
public class UserInfo {
    public long userId;
    public String token;
    public String nickname;
    public String avatar;
    public int is_mcn;
    public int sex;
    public int nation;
    public String telephone;
    public String[] push_topics;
    public String nickId;
    public String birthday;
    public String ryId;
    public int isBindWhatsApp;
    public int avatarStatus;
    public int is_online_master;
    public int is_charge;

    public boolean isMcnUser() {
        return is_mcn == 1;
    }

    /** Whether the profile still lacks a nickname or a sex, so the fill page is due. */
    public boolean isShowUserFillPage() {
        return nickname == null || nickname.isEmpty() || sex == 0;
    }

    /** The push topics this user is to be subscribed to. */
    public String[] getPushToics() {
        return push_topics;
    }

    /** Whether the subscribed topics differ from this user's. */
    public boolean topicsChanged(String[] subscribed) {
        return !Arrays.equals(subscribed, push_topics);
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
