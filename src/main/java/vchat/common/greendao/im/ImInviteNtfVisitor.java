/*
 * Plain holder, not itself message content: the visitor, the visit time, an age and a profile
 * text.
 */
package vchat.common.greendao.im;

import vchat.common.greendao.user.UserBase;

/** The IM notice that a user opened the signed-in user's page; access_time in seconds. */
public class ImInviteNtfVisitor {
    public UserBase visitor;
    public long access_time;
    public int age;
    public String profile;
}
