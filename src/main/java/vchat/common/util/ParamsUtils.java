/*
 * Fills a request's parameter map with fixed app and device entries, replacing any values the
 * caller put under the same keys.
 */
package vchat.common.util;

import com.blankj.utilcode.util.AppUtils;

import java.util.Locale;
import java.util.Map;

/** The parameters that requests carry about the app and the device. */
public class ParamsUtils {
    public static void addCommonParams(Map<String, Object> params) {
        params.put("platform", "android");
        params.put("app_version", AppUtils.getAppVersionName());
        // Language code only, without the country, e.g. en.
        params.put("lang", Locale.getDefault().getLanguage());
    }
}
