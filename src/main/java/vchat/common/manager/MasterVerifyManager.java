/*
 * Fetches the signed-in host's verification info from the backend each time it is asked. Nothing
 * is cached, and the call runs on the caller's thread.
 */
package vchat.common.manager;

import com.kevin.core.http.net.RestClient;

import vchat.common.entity.VerifyInfoBean;

/** The signed-in host's verification info. */
public class MasterVerifyManager {
    private static final MasterVerifyManager INSTANCE = new MasterVerifyManager();

    public static MasterVerifyManager getInstance() {
        return INSTANCE;
    }

    /** Blocks: call it off the main thread. Null when nothing was submitted. */
    public VerifyInfoBean.VerifyInfo getVerifyInfo() {
        return RestClient.builder().url("/matche/user/userApi/getVerifyInfo").build(VerifyInfoBean.VerifyInfo.class).execute();
    }
}
