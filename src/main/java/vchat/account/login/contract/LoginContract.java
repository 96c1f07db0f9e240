/*
 * Groups the callbacks of two screens in one class: the social login view with an abstract
 * presenter base bound to it, and the one-key login view. Unlike View, EddieView does not extend
 * ForegroundView, so it is not tied to a ForegroundPresenter.
 */
package vchat.account.login.contract;

import java.util.List;

import vchat.common.entity.response.UserInfo;
import vchat.common.manager.CountryManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

/** The login screens' contracts. */
public class LoginContract {

    /** The social login screen. */
    public interface View extends ForegroundView {
        void showCountryList(List<CountryManager.Country> list);

        void onLoginResult(UserInfo userInfo);

        /** Called with the local path of the downloaded avatar. */
        void onImageDownloaded(String path);

        void onLoginFailed();
    }

    /**
     * Base for presenters of the social login screen, built on ForegroundPresenter.
     */
    public abstract static class Presenter extends ForegroundPresenter<View> {
    }

    /** The one-key login screen. */
    public interface EddieView {
        /** The carrier could not give the device's number. */
        void onOneKeyLoginFailed(Throwable e);

        void onLoginSuccess(UserInfo userInfo);

        /** The backend refused or could not be reached. */
        void onRequestFailed(Throwable e);
    }
}
