/*
 * Declares the SMS code request and two login-or-register calls. One takes no code and the other
 * takes a verification code. Both return the signed-in user.
 */
package vchat.account.login.model;

import android.content.Context;

import vchat.common.entity.response.SmsCodeResponse;
import vchat.common.entity.response.UserInfo;

/** The phone-number account calls to the backend; each blocks, so run it off the main thread. */
public interface IAccountManager {
    SmsCodeResponse sendSmsCode(Context context, String countryCode, String telephone);

    UserInfo autoRegisterOrLogin(Context context, int nation, String countryCode, String telephone, String loginAccount);

    UserInfo registerOrLogin(Context context, int nation, String countryCode, String telephone, String loginAccount, String verificationCode);
}
