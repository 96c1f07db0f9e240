/*
 * The stored user: seven fields that greenDAO, Parcelable and equals all work on, with the strings
 * defaulting to empty. fromUser copies a User's stored part, writeToParcel and CREATOR move the
 * same fields in a fixed order, and compareTo sorts by shown name, then by id.
 */
package vchat.common.greendao.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A user as stored on the device (greenDAO entity, table USER_BASE, key userId). relation holds bit
 * flags of the signed-in user's relation to this one: 1 liked, 2 friend, 4 favored, 8 blocked.
 */
public class UserBase implements Parcelable, Comparable<UserBase> {
    protected long userId;
    /**
     * The strings start empty rather than null for the empty constructor; the full constructor may
     * still store null.
     */
    protected String ryId = "";
    protected String globalId = "";
    protected int relation;
    protected long updateTime;
    protected String nickname = "";
    protected String avatar = "";

    public UserBase(long userId, String ryId, String globalId, int relation, long updateTime, String nickname,
            String avatar) {
        this.userId = userId;
        this.ryId = ryId;
        this.globalId = globalId;
        this.relation = relation;
        this.updateTime = updateTime;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public UserBase() {
    }

    public static UserBase fromUser(User user) {
        return new UserBase(user.userId, user.ryId, user.globalId, user.relation, user.updateTime, user.nickname,
                user.avatar);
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

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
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

    /** The name shown for this user. */
    public String getShowRemarkName() {
        return nickname;
    }

    /** Equal when every stored field but updateTime is. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserBase)) {
            return false;
        }
        UserBase other = (UserBase) o;
        // instanceof lets a User equal a UserBase with the same stored fields, and Objects.equals
        // keeps a null nickname unequal to an empty one.
        return userId == other.userId && relation == other.relation && Objects.equals(ryId, other.ryId)
                && Objects.equals(globalId, other.globalId) && Objects.equals(nickname, other.nickname)
                && Objects.equals(avatar, other.avatar);
    }

    @Override
    public int hashCode() {
        // Hashing only userId keeps hashCode consistent with equals, since equal objects share an
        // id; users with the same id but other fields just collide.
        return Long.hashCode(userId);
    }

    /** By shown name, then by id. */
    @Override
    public int compareTo(UserBase other) {
        // String.valueOf turns a null name into the text "null", so a null name does not throw;
        // e.g. "amy" and "Amy" tie on name and fall back to id order.
        int byName = String.valueOf(getShowRemarkName()).compareToIgnoreCase(String.valueOf(other.getShowRemarkName()));
        return byName != 0 ? byName : Long.compare(userId, other.userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel exactly, since Parcel
        // values carry no names; adding a field means changing both.
        dest.writeLong(userId);
        dest.writeString(ryId);
        dest.writeString(globalId);
        dest.writeInt(relation);
        dest.writeLong(updateTime);
        dest.writeString(nickname);
        dest.writeString(avatar);
    }

    public static final Creator<UserBase> CREATOR = new Creator<UserBase>() {
        @Override
        public UserBase createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so each read lines up with its write.
            return new UserBase(in.readLong(), in.readString(), in.readString(), in.readInt(), in.readLong(),
                    in.readString(), in.readString());
        }

        @Override
        public UserBase[] newArray(int size) {
            return new UserBase[size];
        }
    };
}
