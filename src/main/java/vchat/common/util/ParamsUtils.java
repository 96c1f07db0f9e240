package vchat.common.util;

import com.kevin.core.app.KlCore;

import java.util.Map;

/** Parameters every request to the backend carries. */
public class ParamsUtils {
    public static void addCommonParams(Map<String, Object> params) {
        params.put("platform", "android");
        params.put("app_version", DeviceInfoUtil.getAppVersion(KlCore.getContext()));
    }
}
