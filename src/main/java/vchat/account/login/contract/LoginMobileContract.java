/*
 * Pairs the mobile login view with an abstract presenter base typed to it; types nested in an
 * interface are implicitly public and static.
 */
package vchat.account.login.contract;

import java.util.List;

import vchat.common.manager.CountryManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

/** The mobile login screen's view and presenter base. */
public interface LoginMobileContract {

    interface View extends ForegroundView {
        void onLoginSuccess();

        /**
         * Called when sending the SMS code fails; the presenter also shows a toast, whether or not the
         * view is attached.
         */
        void onSmsCodeFailed();

        void onSmsCodeSent();

        void showCountryList(List<CountryManager.Country> list);

        void showError(String errorMsg);
    }

    /**
     * Base for presenters of the mobile login screen, built on ForegroundPresenter.
     */
    abstract class Presenter extends ForegroundPresenter<View> {
    }
}
