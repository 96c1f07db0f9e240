/*
 * A single shared instance opens the phone-number login route through ARouter and navigates with
 * the given context.
 */
package vchat.account.login.eddielogin;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norvarel.open.biz.login.ui.base.LoginBridgeParam;

/** Opens the login screen that the one-key screen hands over to: the phone number screen. */
public class EddieLoginUiKit {
    /**
     * Created with the class, so getInstance never returns null and needs no locking.
     */
    private static final EddieLoginUiKit INSTANCE = new EddieLoginUiKit();

    public static EddieLoginUiKit getInstance() {
        return INSTANCE;
    }

    public void openLogin(Context context, LoginBridgeParam param) {
        ARouter.getInstance().build("/account/login_mobile").navigation(context);
    }
}
