package vchat.account.login.contract;

import vchat.common.entity.response.UserInfo;

/** The login screens' contracts (the phone screens' are the $ files beside this one). */
public class LoginContract {

    /** The one-key login screen. */
    public interface EddieView {
        /** The carrier could not give the device's number. */
        void onOneKeyLoginFailed(Throwable e);

        void onLoginSuccess(UserInfo userInfo);

        /** The backend refused or could not be reached. */
        void onRequestFailed(Throwable e);
    }
}
