/*
 * Holds the SMS code screen's view interface; unlike the other login contracts, it declares no
 * presenter type.
 */
package vchat.account.login.contract;

import com.innotech.deercommon.basemvp.IBaseView;

/** The SMS code screen's view. */
public interface LoginCodeContract {

    /**
     * Callbacks for the SMS code screen; the presenter invokes them only while the view is attached.
     */
    interface View extends IBaseView {
        void showError(String errorMsg);

        void onSmsCodeSent();

        void onLoginSuccess();
    }
}
