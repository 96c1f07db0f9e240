/*
 * One shared instance reads and removes a single referrer string, kept under one key in the
 * default SPUtils store.
 */
package vchat.common.perferrer;

import com.blankj.utilcode.util.SPUtils;

/** The install referrer kept for the first login, sent as "refer" and cleared after it. */
public class GoogleReferrerManager {
    private static final String KEY_REFERRER = "google_referrer";
    private static final GoogleReferrerManager INSTANCE = new GoogleReferrerManager();

    public static GoogleReferrerManager getInstance() {
        return INSTANCE;
    }

    /** The stored referrer, or null. */
    public String getReferrer() {
        return SPUtils.getInstance().getString(KEY_REFERRER, null);
    }

    /**
     * After this, getReferrer returns null until the value is stored again.
     */
    public void clearReferrer() {
        SPUtils.getInstance().remove(KEY_REFERRER);
    }
}
