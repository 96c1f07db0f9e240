/*
 * Wraps AndPermission runtime requests so callers get plain success, failure and always-denied
 * callbacks. grantPermission builds one request, attaches a rationale that continues at once, a
 * granted action and a denied action, then starts it. The two shorter variants pass null for the
 * listeners they omit, and the granted and denied actions skip null listeners.
 */
package com.kevin.core.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.kevin.core.utils.GsonUtil;
import com.kevin.core.utils.LogUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.List;

@Deprecated
public class PermissionManager {

    /**
     * 申请权限
     * 全方位回调监听
     */
    public static void grantPermission(final Context context, final IPermissionSuccess successListener, final IPermissionFailed failedListener, final IPermissionAlwaysDenied alwaysDeniedListener, @NonNull final String... permissions) {

        LogUtil.i("kevin_permission", "grantPermission");

        PermissionRequest permissionRequest = AndPermission.with(context)
                .runtime()
                .permission(permissions);

        // No explanation step is shown: the executor runs immediately, so the request simply
        // proceeds.
        permissionRequest.rationale(new Rationale<List<String>>() {
            @Override
            public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                LogUtil.i("kevin_permission", "grantPermission showRationale");
                executor.execute();
            }
        });
        permissionRequest.onGranted(new Action() {
            @Override
            public void onAction(Object grantedPermissions) {

                LogUtil.i("kevin_permission", "grantPermission 成功");

                if (null != successListener) {
                    successListener.onSuccess();
                }

            }
        });
        permissionRequest.onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> deniedPermissions) {

                if (null != deniedPermissions) {
                    LogUtil.i("kevin_permission", "permissions:" + GsonUtil.toJson(deniedPermissions));
                }

                // The always-denied check covers every requested permission, not just
                // deniedPermissions. If alwaysDeniedListener returns true, the event is consumed
                // and failedListener is not called. A false result, or a null listener, falls
                // through to the failure path below.
                if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                    // 这些权限被用户总是拒绝。
                    LogUtil.i("kevin_permission", "grantPermission 拒绝，并且不再提示");
                    if (null != alwaysDeniedListener) {
                        if (alwaysDeniedListener.onAlwaysDenied()) {
                            return;
                        }
                    }
                }

                LogUtil.i("kevin_permission", "grantPermission 拒绝了");

                if (null != failedListener) {
                    // deniedPermissions is passed on even when null; only the logging above guards
                    // against null.
                    failedListener.onFailed(deniedPermissions);
                }
            }
        });

        // Nothing is returned, so every outcome reaches the caller only through the listeners
        // attached above.
        permissionRequest.start();
    }

    /**
     * 申请权限
     * 成功与失败回调监听
     */
    public static void grantPermissionWithFailure(final Context context, final IPermissionSuccess successListener, final IPermissionFailed failedListener, @NonNull final String... permissions) {
        // With a null alwaysDeniedListener, an always-denied result is reported through
        // failedListener like any other denial.
        grantPermission(context, successListener, failedListener, null, permissions);
    }

    /**
     * 申请权限
     * 仅成功回调监听
     */
    public static void grantPermissionWithSuccess(final Context context, final IPermissionSuccess successListener, @NonNull final String... permissions) {
        // With both failure listeners null, a denial is only logged and the caller is never told.
        grantPermission(context, successListener, null, null, permissions);
    }

    /**
     * 权限是否已经授予
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }
}
