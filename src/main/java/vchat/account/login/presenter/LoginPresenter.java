/*
 * Handles the main login screen: it loads countries, sends a register-or-login request, and
 * fetches an image into the cache directory. All three run through the base class's exec with an
 * ExecPresenter.Exec, where fetchValueSync does the work and a callback reports to the view. The
 * login request is built inline here with the caller's login type and optional email. The
 * resulting user is passed unchanged to onLoginResult, and this presenter neither stores it nor
 * navigates.
 */
package vchat.account.login.presenter;

import android.text.TextUtils;

import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.LogUtil;
import com.kevin.core.utils.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import vchat.account.login.contract.LoginContract;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.CountryManager;
import vchat.common.manager.DownloadHelper;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.LocaleException;
import vchat.common.perferrer.GoogleReferrerManager;

public class LoginPresenter extends LoginContract.Presenter {
    public void loadCountryList() {
        exec(new ExecPresenter.Exec<List<CountryManager.Country>>(false) {

            @Override // vchat.common.mvp.ExecPresenter.Exec
            protected List<CountryManager.Country> fetchValueSync() throws Exception {
                return CountryManager.Companion.getInstance().getCountries();
            }

            @Override // vchat.common.mvp.ExecPresenter.Exec
            protected void onGetValueSuccessful(List<CountryManager.Country> countries) {
                // A null list is dropped instead of being passed to the view.
                if (countries != null && isViewAttached()) {
                    mView.showCountryList(countries);
                }
            }
        });
    }

    public void loginOrRegister(final int loginType, final String loginAccount, final int nation, final String email) {
        exec(new ExecPresenter.Exec<UserInfo>() {

            @Override // vchat.common.mvp.ExecPresenter.Exec
            protected void onGetValueError(@NotNull LocaleException e) {
                // super runs first, so the base class's own error handling happens before the view
                // is told.
                super.onGetValueError(e);
                if (mView != null) {
                    mView.onLoginFailed();
                }
            }

            @Override // vchat.common.mvp.ExecPresenter.Exec
            protected UserInfo fetchValueSync() throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("login_type", loginType);
                params.put("nation", nation);
                // email is sent only when it is non-empty; null and "" both leave the key out.
                if (!TextUtils.isEmpty(email)) {
                    params.put("email", email);
                }
                params.put("login_account", loginAccount);
                // loginType comes from the caller, while AccountManagerImpl fixes it at 1.
                params.put("refer", GoogleReferrerManager.getInstance().getReferrer());
                RestClientBuilder builder = RestClient.builder();
                builder.url("/matche/user/userApi/RegisterOrLoginUser");
                builder.params(params);
                return builder.build(UserInfo.class).execute();
            }

            @Override // vchat.common.mvp.ExecPresenter.Exec
            protected void onGetValueSuccessful(UserInfo userInfo) {
                // The referrer is cleared before the view is checked, so it goes even if the
                // screen is gone; a failed request keeps it.
                GoogleReferrerManager.getInstance().clearReferrer();
                if (mView != null) {
                    mView.onLoginResult(userInfo);
                }
            }
        });
    }

    public void downloadImage(final String url) {
        exec(new ExecPresenter.Exec<String>() {

            @Override // vchat.common.mvp.ExecPresenter.Exec
            protected String fetchValueSync() throws Exception {
                DownloadHelper helper = new DownloadHelper();
                // The file name is the MD5 of the URL plus .jpg, so the same URL always maps to
                // the same cache file path.
                File file = new File(KlCore.getContext().getCacheDir().getAbsolutePath(), MD5.md5(url) + ".jpg");
                LogUtil.log("debug_videomatch", "下载" + file);
                helper.download(url, file);
                LogUtil.log("debug_videomatch", "下载成功 地址:" + file.getAbsolutePath());
                // The view's onImageDownloaded receives the absolute path, not the File.
                return file.getAbsolutePath();
            }

            @Override // vchat.common.mvp.ExecPresenter.Exec
            protected void onGetValueSuccessful(String filePath) {
                if (mView != null) {
                    mView.onImageDownloaded(filePath);
                }
            }
        });
    }
}
