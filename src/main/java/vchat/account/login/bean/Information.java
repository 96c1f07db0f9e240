/*
 * Public mutable fields with no checks; Serializable lets the whole object be put into an Intent
 * extra.
 */
package vchat.account.login.bean;

import java.io.Serializable;

/** What a social sign-in learned of a new user, handed on to the screens that finish the profile. */
public class Information implements Serializable {
    public int type;
    public String email;
    public String nickname;
    public String avatarPath;
    /** The avatar URL the backend already has for the user. */
    public String avatar;
    public String avatarId;
    public int countryId;
}
