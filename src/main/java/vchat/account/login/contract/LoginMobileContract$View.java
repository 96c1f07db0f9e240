package vchat.account.login.contract;

import java.util.List;

import vchat.common.manager.CountryManager;
import vchat.common.mvp.ForegroundView;

public interface LoginMobileContract$View extends ForegroundView {
    void onLoginSuccess();

    /**
     * Called when sending the SMS code fails; the presenter also shows a toast, whether or not the
     * view is attached.
     */
    void onSmsCodeFailed();

    void onSmsCodeSent();

    void showCountryList(List<CountryManager.Country> list);

    void showError(String str);
}
