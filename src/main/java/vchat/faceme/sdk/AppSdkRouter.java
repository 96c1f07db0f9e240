/*
 * ARouter provider at /app/sdk whose initSdk starts MobSDK with the application context. The init
 * hook that ARouter calls is empty, so looking up the route starts nothing.
 */
package vchat.faceme.sdk;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mob.MobSDK;

import vchat.account.login.contract.AppRouterBase;

/** Starts the SDKs that may run only after the user agreed to the protocol. */
@Route(path = "/app/sdk")
public class AppSdkRouter implements AppRouterBase {
    @Override
    public void initSdk(Activity activity) {
        // Passes the application context, so the activity itself is not handed to MobSDK.
        MobSDK.init(activity.getApplicationContext());
    }

    @Override
    public void init(Context context) {
    }
}
