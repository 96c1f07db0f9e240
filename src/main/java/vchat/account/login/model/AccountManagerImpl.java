/*
 * Builds the request parameters for three account calls and runs each through a RestClient builder
 * against a fixed server path: asking for an SMS code, logging in without a code, and logging in
 * with one. Each call returns the response typed by the class handed to build. No state is kept
 * between calls, so they may run in any order. The two login calls also attach the referrer value
 * held by GoogleReferrerManager.
 */
package vchat.account.login.model;

import android.content.Context;

import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;

import java.util.Map;
import java.util.WeakHashMap;

import vchat.common.entity.response.SmsCodeResponse;
import vchat.common.entity.response.UserInfo;
import vchat.common.perferrer.GoogleReferrerManager;

public class AccountManagerImpl implements IAccountManager {
    @Override // vchat.account.login.model.IAccountManager
    public SmsCodeResponse sendSmsCode(Context context, String countryCode, String telephone) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("country_code", countryCode);
        params.put("telephone", telephone);
        RestClientBuilder builder = RestClient.builder();
        builder.url("/matche/common/commonApi/SendSms");
        builder.params(params);
        return builder.build(SmsCodeResponse.class).execute();
    }

    @Override // vchat.account.login.model.IAccountManager
    public UserInfo autoRegisterOrLogin(Context context, int nation, String countryCode, String telephone, String loginAccount) {
        Map<String, Object> params = new WeakHashMap<>();
        // login_type is fixed at 1 in both login calls; the two differ only in their path and in
        // whether verification_code is sent.
        params.put("login_type", 1);
        params.put("login_account", loginAccount);
        params.put("nation", nation);
        // The referrer is only read here, and the presenters clear it after a successful login.
        params.put("refer", GoogleReferrerManager.getInstance().getReferrer());
        RestClientBuilder builder = RestClient.builder();
        builder.url("/matche/user/userApi/AutoRegisterOrLoginUser");
        builder.params(params);
        return builder.build(UserInfo.class).execute();
    }

    @Override // vchat.account.login.model.IAccountManager
    public UserInfo registerOrLogin(Context context, int nation, String countryCode, String telephone, String loginAccount, String verificationCode) {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("login_type", 1);
        params.put("nation", nation);
        params.put("login_account", loginAccount);
        params.put("verification_code", verificationCode);
        params.put("refer", GoogleReferrerManager.getInstance().getReferrer());
        RestClientBuilder builder = RestClient.builder();
        builder.url("/matche/user/userApi/RegisterOrLoginUser");
        builder.params(params);
        return builder.build(UserInfo.class).execute();
    }
}
