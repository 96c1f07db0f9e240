package vchat.account.login.contract;

import java.util.List;

import vchat.common.entity.response.UserInfo;
import vchat.common.manager.CountryManager;
import vchat.common.mvp.ForegroundView;

public interface LoginContract$View extends ForegroundView {
    void showCountryList(List<CountryManager.Country> list);

    void onLoginResult(UserInfo userInfo);

    /** Called with the local path of the downloaded avatar. */
    void onImageDownloaded(String path);

    void onLoginFailed();
}
