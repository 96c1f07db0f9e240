package vchat.account.login.contract;

import com.innotech.deercommon.basemvp.IBaseView;

/**
 * Callbacks for the SMS code screen; the presenter invokes them only while the view is attached.
 */
public interface LoginCodeContract$View extends IBaseView {
    void showError(String errorMsg);

    void onSmsCodeSent();

    void onLoginSuccess();
}
