/*
 * Entity pairing a contact's global id with a user id, built whole by the two-argument constructor
 * or empty and then filled through the setters.
 */
package vchat.common.greendao.user;

/** A phone contact (greenDAO entity, table CONTACT_BASE, key globalId); userId 0 until it is linked to a user. */
public class ContactBase {
    private String globalId;
    /**
     * An empty instance has a null globalId even though globalId is the key.
     */
    private long userId;

    public ContactBase(String globalId, long userId) {
        this.globalId = globalId;
        this.userId = userId;
    }

    public ContactBase() {
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
