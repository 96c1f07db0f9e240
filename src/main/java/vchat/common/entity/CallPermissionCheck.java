/*
 * Carries the backend's call permission answer as public fields; the boolean getters turn single
 * codes into checks, with is_online 0 meaning not online and show_accost_chance 1 meaning the
 * accost chance dialog is due.
 */
package vchat.common.entity;

/** The backend's answer whether this user may call another, and why not. */
public class CallPermissionCheck {
    public int call_permission;
    public int reason_type;
    public String message;
    public int is_online;
    public int verify_status;
    public int show_accost_chance;
    public int free_chance;
    public String free_text;

    public int getCallPermission() {
        return call_permission;
    }

    /** 1: intimacy too low, 3: the callee is banned, 6: the caller's verification is missing. */
    public int getReasonType() {
        return reason_type;
    }

    public String getMessage() {
        return message;
    }

    public boolean isNotOnline() {
        return is_online == 0;
    }

    /** The caller's master verification was sent but not approved. */
    public boolean isVerifyUnApproved() {
        // verify_status 2 is the only value counted as unapproved; any other value, 0 included,
        // returns false.
        return verify_status == 2;
    }

    public boolean checkShowAccostChanceDialog() {
        return show_accost_chance == 1;
    }

    public int getFreeChance() {
        return free_chance;
    }

    public String getFreeText() {
        return free_text;
    }
}
