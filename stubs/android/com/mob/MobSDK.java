package com.mob;

import android.content.Context;

/**
 * Stand-in for MobTech's MobSDK (the vendor SDK can't run here): it takes the context it is
 * started with and answers a policy grant at once.
 */
public class MobSDK {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
