/*
 * Backs the phone-number login screen: it loads the country list, requests an SMS code, and runs a
 * code-free auto register-or-login. The country list goes through the base class's exec with an
 * ExecPresenter.Exec, and the two network calls go through RxTools2Kt.exec with IExec callbacks.
 * In each one, fetchValueSync produces the value and a callback updates the view. A successful
 * login stores the user and picks between the profile-fill page and finishLogin. It then records
 * the login time for OpenAdManager, tells the view, and clears the referrer.
 */
package vchat.account.login.presenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import vchat.account.login.contract.LoginMobileContract;
import vchat.account.login.model.AccountManagerImpl;
import vchat.account.login.model.IAccountManager;
import vchat.common.ad.openad.OpenAdManager;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.CountryManager;
import vchat.common.manager.LoginManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.perferrer.GoogleReferrerManager;
import vchat.common.report.AppFlyer;
import vchat.common.widget.CommonToast;

public class LoginMobilePresenter extends LoginMobileContract.Presenter {
    IAccountManager accountManager = new AccountManagerImpl();

    public void loadCountryList() {
        exec(new ExecPresenter.Exec<List<CountryManager.Country>>(false) {

            @Override // vchat.common.mvp.ExecPresenter.Exec
            protected List<CountryManager.Country> fetchValueSync() throws Exception {
                return CountryManager.Companion.getInstance().getCountries();
            }

            @Override // vchat.common.mvp.ExecPresenter.Exec
            protected void onGetValueSuccessful(List<CountryManager.Country> countries) {
                if (isViewAttached()) {
                    mView.showCountryList(countries);
                }
            }
        });
    }

    public void sendSmsCode(final String countryCode, final String telephone) {
        RxTools2Kt.exec(new IExec<Object>() {

            @Override // vchat.common.mvp.IExec
            public Object fetchValueSync() throws Exception {
                return accountManager.sendSmsCode(getContext(), countryCode, telephone);
            }

            @Override // vchat.common.mvp.IExec
            public void onGetValueSuccessful(Object object) {
                if (isViewAttached()) {
                    mView.onSmsCodeSent();
                }
            }

            @Override // vchat.common.mvp.IExec
            public void onGetValueError(@NotNull LocaleException e) {
                if (isViewAttached()) {
                    // Failure calls a dedicated view method rather than showError. The toast below
                    // shows even when the view is detached, because it sits outside the check.
                    mView.onSmsCodeFailed();
                }
                CommonToast.show(e.getMessage());
            }
        });
    }

    public void loginWithAutoRegister(final int nation, final String countryCode, final String telephone, final String loginAccount) {
        RxTools2Kt.exec(new IExec<UserInfo>() {

            @Override // vchat.common.mvp.IExec
            public void onGetValueError(@NotNull LocaleException e) {
                if (isViewAttached()) {
                    mView.showError(e.getMessage());
                }
            }

            @Override // vchat.common.mvp.IExec
            public UserInfo fetchValueSync() throws Exception {
                return accountManager.autoRegisterOrLogin(getContext(), nation, countryCode, telephone, loginAccount);
            }

            @Override // vchat.common.mvp.IExec
            public void onGetValueSuccessful(UserInfo userInfo) {
                // A null reply fails this instanceof test, so nothing is stored, the view is not
                // told, and the referrer is kept.
                if (userInfo instanceof UserInfo) {
                    UserManager.getInstance().setUser(userInfo);
                    ConfigInfo.LoginConfig login = ConfigManager.getInstance().getConfig().login;
                    // Profile is incomplete without a nickname or a sex
                    boolean needFillProfile = (TextUtils.isEmpty(userInfo.nickname) || userInfo.sex == 0) && login != null;
                    if (needFillProfile) {
                        AppFlyer.getInstance().reportRegister();
                        ARouter.getInstance().build("/personal/personal/fill").navigation();
                    } else {
                        LoginManager.Companion.getInstance().finishLogin();
                    }
                    // The login time is recorded on both routes, before the view hears of success.
                    OpenAdManager.getInstance().saveLoginTime();
                    if (isViewAttached()) {
                        mView.onLoginSuccess();
                    }
                    GoogleReferrerManager.getInstance().clearReferrer();
                }
            }
        });
    }
}
