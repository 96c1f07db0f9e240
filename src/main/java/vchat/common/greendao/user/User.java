/*
 * Extends the stored user with display fields and transient like and favor states, which stay out
 * of serialization and are rederived from relation by afterJsonBind. One static helper account
 * answers lookups by id or IM id and seeds new caches keyed either way; getUserBase and
 * setUserBase move the stored fields to and from a plain UserBase.
 */
package vchat.common.greendao.user;

import java.util.HashMap;
import java.util.Map;

/** A user's profile as the backend sends it; the stored part is its {@link UserBase}. */
public class User extends UserBase {
    /** The app's own helper account, answered locally and never stored. */
    private static final User HELPER = new User(1000L, "system_helper", "Helper");

    private String avatarFrame;
    private String angleTag;
    private String recommend_video_copy;
    private transient boolean isLike;
    private transient int isFavor;

    public User() {
    }

    private User(long userId, String ryId, String nickname) {
        this.userId = userId;
        this.ryId = ryId;
        this.nickname = nickname;
    }

    public static User getHelper() {
        return HELPER;
    }

    public static User getSystemUserByUid(long uid) {
        // Any uid other than the helper's returns null.
        return HELPER.userId == uid ? HELPER : null;
    }

    public static User getSystemUserByRyId(String ryId) {
        // Calling equals on the helper's id means a null ryId returns null instead of throwing.
        return HELPER.ryId.equals(ryId) ? HELPER : null;
    }

    /**
     * Each call returns a new mutable map holding only the helper, so callers can add users
     * without sharing state.
     */
    public static Map<Long, UserBase> createSystemUsersCache() {
        Map<Long, UserBase> cache = new HashMap<>();
        cache.put(HELPER.userId, HELPER);
        return cache;
    }

    public static Map<String, UserBase> createRongyunSystemUsersCache() {
        Map<String, UserBase> cache = new HashMap<>();
        cache.put(HELPER.ryId, HELPER);
        return cache;
    }

    /** Reads the like and favor states out of the relation flags the backend sent. */
    public void afterJsonBind() {
        isLike = (relation & 1) != 0;
        // E.g. relation 5 (1 and 4) gives isLike true and isFavor 1; relation 2 gives false and 0.
        isFavor = (relation & 4) != 0 ? 1 : 0;
    }

    public UserBase getUserBase() {
        return fromUser(this);
    }

    /** Takes the stored part over from the device's copy of this user. */
    public void setUserBase(UserBase base) {
        // userId is left unchanged; afterJsonBind at the end rederives like and favor from the
        // copied relation.
        ryId = base.ryId;
        globalId = base.globalId;
        relation = base.relation;
        updateTime = base.updateTime;
        nickname = base.nickname;
        avatar = base.avatar;
        afterJsonBind();
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public String getAngleTag() {
        return angleTag;
    }

    public void setAngleTag(String angleTag) {
        this.angleTag = angleTag;
    }

    public String getRecommend_video_copy() {
        return recommend_video_copy;
    }

    public void setRecommend_video_copy(String recommendVideoCopy) {
        this.recommend_video_copy = recommendVideoCopy;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        // Changing like or favor here leaves relation untouched, so getUserBase still carries the
        // old flags.
        isLike = like;
    }

    public int getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(boolean favor) {
        isFavor = favor ? 1 : 0;
    }
}
