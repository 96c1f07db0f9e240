/*
 * Event object that carries a UserBase, set through setUser and kept in a package-private field.
 */
package vchat.common.event;

import vchat.common.greendao.user.UserBase;

public class NotifyMessageEvent {
    public void setMessage(String message) {
    }

    public void setUser(UserBase user) {
        this.user = user;
    }

    UserBase user;
}
