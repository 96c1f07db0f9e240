/*
 * Reads the number from the fast-login service and, if there is one, logs in with it through a
 * background exec. The user or the error goes to the attached view. An empty or null number fails
 * at once on the calling thread with a -1 LoginApiException, and no request is sent.
 */
package vchat.account.login.presenter;

import android.text.TextUtils;

import com.norvarel.open.biz.login.fastlogin.FastLoginServiceFactory;
import com.norvarel.open.biz.login.repository.LoginApiException;

import org.jetbrains.annotations.NotNull;

import vchat.account.login.contract.LoginContract;
import vchat.account.login.model.AccountManagerImpl;
import vchat.common.entity.response.UserInfo;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.LocaleException;

/** One-key login: the number the carrier gave is logged in without a code. */
public class EddieLoginPresenter extends ForegroundPresenter<LoginContract.EddieView> {
    /** The carrier gives no country; 998 is the nation the login screens use when none matches. */
    private static final int NATION_UNKNOWN = 998;

    public void fastLogin() {
        final String phone = FastLoginServiceFactory.getInstance().getFastLoginService().getPhoneNumber();
        if (TextUtils.isEmpty(phone)) {
            // Checked here because this failure is reported directly, outside exec, and the view
            // may already be gone.
            if (isViewAttached()) {
                mView.onOneKeyLoginFailed(new LoginApiException(-1, "the carrier gave no number"));
            }
            return;
        }
        exec(new ExecPresenter.Exec<UserInfo>() {
            @Override
            protected UserInfo fetchValueSync() {
                // The number is sent as both telephone and login account, with no country code.
                return new AccountManagerImpl().autoRegisterOrLogin(getContext(), NATION_UNKNOWN, null, phone, phone);
            }

            @Override
            protected void onGetValueSuccessful(UserInfo userInfo) {
                mView.onLoginSuccess(userInfo);
            }

            @Override
            protected void onGetValueError(@NotNull LocaleException error) {
                mView.onRequestFailed(error);
            }
        });
    }
}
