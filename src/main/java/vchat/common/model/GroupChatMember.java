package vchat.common.model;

import vchat.common.greendao.user.UserBase;

/** A member of a group chat, stored as a user. */
public class GroupChatMember extends UserBase {
}
