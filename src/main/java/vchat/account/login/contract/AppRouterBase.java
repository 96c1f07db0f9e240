/*
 * An ARouter provider interface, so an implementation can be fetched through ARouter instead of
 * being referenced directly.
 */
package vchat.account.login.contract;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The app's SDK setup, served at "/app/sdk"; it runs once the user has agreed to the protocol. */
public interface AppRouterBase extends IProvider {
    void initSdk(Activity activity);
}
