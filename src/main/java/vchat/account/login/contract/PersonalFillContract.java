/*
 * Callbacks that a profile-filling screen receives as each fill step, the login or the phone check
 * completes.
 */
package vchat.account.login.contract;

import kotlin.Pair;

/** The steps that fill a new user's profile. */
public interface PersonalFillContract {
    interface View {
        /** A step is done; for the avatar, pair holds the uploaded file's id and URL. */
        void onProfileFilled(Pair<String, String> pair, int step);

        void onLoginSuccess();

        void onPhoneVerified();
    }
}
