/*
 * Shared helpers of the login screens, reached through one eager instance. openProtocol takes the
 * user agreement or privacy policy URL from the app config and opens it with the web helper, or
 * requests the config when the URL is missing; reportOneKeyLogin sends one analytics event.
 */
package com.norvarel.open.biz.login.ui.util;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

import vchat.account.R;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.helper.config.ConfigServiceHandler;
import vchat.common.manager.ConfigManager;
import vchat.common.analytics.Analytics;
import vchat.common.web.WebUtil;

/** What the login screens share: the protocol pages and the one-key login report. */
public class LoginUiUtils {
    public static final int PROTOCOL_USER = 1;
    public static final int PROTOCOL_PRIVACY = 5;
    private static final LoginUiUtils INSTANCE = new LoginUiUtils();

    public static LoginUiUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the configured user agreement (1) or privacy policy (5) under the title, or the page's
     * own name when none; without its URL, the config service.
     */
    public void openProtocol(Context context, int type, String title) {
        ConfigInfo.H5 h5 = ConfigManager.getInstance().getConfig().h5;
        // Any type other than PROTOCOL_USER, not just PROTOCOL_PRIVACY, opens the policy URL, and
        // a missing H5 block counts as no URL.
        String url = h5 == null ? null : (type == PROTOCOL_USER ? h5.protocol : h5.policy);
        if (TextUtils.isEmpty(url)) {
            ConfigServiceHandler.requestConfig(ActivityUtils.getActivityByContext(context));
        } else {
            // A null title falls back to the string resource that matches the same type choice.
            WebUtil.open(context, title != null ? title : context.getString(type == PROTOCOL_USER
                    ? R.string.common_user_agreement : R.string.common_user_privacy_policy), url);
        }
    }

    /** Reports whether a one-key login tap went ahead ("1") or waited for consent ("0"). */
    public void reportOneKeyLogin(String result) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        // Sends the event oneKeyLoginUi with a single result key, building a new map on each call.
        Analytics.getInstance().track("oneKeyLoginUi", map);
    }
}
