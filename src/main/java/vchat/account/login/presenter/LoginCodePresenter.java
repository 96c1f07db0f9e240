/*
 * Drives the SMS-code screen: one method asks the server to send a code, the other submits the
 * typed code to register or log in. Both pass an IExec to RxTools2Kt.exec. Its fetchValueSync
 * makes the request through the shared account manager, and its success or error callback reports
 * back to the view only while the view is attached. On a login reply the user is stored and sent
 * either to profile filling or to finishLogin, FCM setup is started, and the referrer is cleared.
 */
package vchat.account.login.presenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.innotech.deercommon.basemvp.BasePresenter;

import org.jetbrains.annotations.NotNull;

import vchat.account.login.contract.LoginCodeContract;
import vchat.account.login.model.AccountManagerImpl;
import vchat.account.login.model.IAccountManager;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.fcm.FcmManager;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.LoginManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.perferrer.GoogleReferrerManager;
import vchat.common.report.AppFlyer;

public class LoginCodePresenter extends BasePresenter<LoginCodeContract.View> {
    /**
     * It holds no state of its own, so both requests use the same instance.
     */
    IAccountManager accountManager = new AccountManagerImpl();

    public void sendSmsCode(final String countryCode, final String telephone) {
        RxTools2Kt.exec(new IExec<Object>() {

            @Override // vchat.common.mvp.IExec
            public Object fetchValueSync() throws Exception {
                return accountManager.sendSmsCode(getContext(), countryCode, telephone);
            }

            @Override // vchat.common.mvp.IExec
            public void onGetValueSuccessful(Object object) {
                // The reply comes back after the request, when the screen may already be gone,
                // which is why the view is checked first.
                if (isViewAttached()) {
                    mView.onSmsCodeSent();
                }
            }

            // A failed send is shown like a refused code, so the user knows no code is coming.
            @Override // vchat.common.mvp.IExec
            public void onGetValueError(@NotNull LocaleException e) {
                if (isViewAttached()) {
                    mView.showError(e.getMessage());
                }
            }
        });
    }

    public void loginWithSmsCode(final int nation, final String countryCode, final String telephone, final String loginAccount, final String verificationCode) {
        RxTools2Kt.exec(new IExec<UserInfo>() {

            @Override // vchat.common.mvp.IExec
            public void onGetValueError(@NotNull LocaleException e) {
                if (isViewAttached()) {
                    mView.showError(e.getMessage());
                }
            }

            @Override // vchat.common.mvp.IExec
            public UserInfo fetchValueSync() throws Exception {
                return accountManager.registerOrLogin(getContext(), nation, countryCode, telephone, loginAccount, verificationCode);
            }

            @Override // vchat.common.mvp.IExec
            public void onGetValueSuccessful(UserInfo userInfo) {
                if (userInfo != null) {
                    if (userInfo instanceof UserInfo) {
                        // The nation the caller picked overwrites the one in the reply before
                        // storing, so the stored user carries the caller's value.
                        userInfo.nation = nation;
                        UserManager.getInstance().setUser(userInfo); // also stores it
                        ConfigInfo.LoginConfig login = ConfigManager.getInstance().getConfig().login;
                        // New users without a nickname are sent to fill in their profile first
                        if (TextUtils.isEmpty(userInfo.nickname) && login != null) {
                            // Registration is reported only on this branch; e.g. an empty nickname
                            // with a null login config skips both the report and the fill page and
                            // goes to finishLogin.
                            AppFlyer.getInstance().reportRegister();
                            ARouter.getInstance().build("/personal/personal/fill").navigation();
                        } else {
                            LoginManager.Companion.getInstance().finishLogin();
                        }
                        // These run on both routes, after the routing decision.
                        FcmManager.getInstance().requestToken();
                        FcmManager.getInstance().checkTopicsSubscribe();
                        if (isViewAttached()) {
                            mView.onLoginSuccess();
                        }
                    }
                    // The referrer is cleared only when a non-null user came back; an error or
                    // null reply leaves it in place for the next attempt.
                    GoogleReferrerManager.getInstance().clearReferrer();
                }
            }
        });
    }
}
