/*
 * Fetches the user's VIP days and diamond balances from the pay center each time getVipInfo is
 * called, parsing the response into a VipInfo.
 */
package vchat.common.manager;

import com.kevin.core.http.net.RestClient;

/** The signed-in user's VIP days and diamond balance, as the backend keeps them. */
public class VipManager {
    private static final VipManager INSTANCE = new VipManager();

    public static VipManager getInstance() {
        return INSTANCE;
    }

    /** Blocks: call it off the main thread. */
    public VipInfo getVipInfo() {
        return RestClient.builder().url("/matche.paycenter/payCenterApi/getVipInfo").build(VipInfo.class).execute();
    }

    /**
     * Has no setters, so its values come only from the parsed response.
     */
    public static class VipInfo {
        private int vipDays;
        private long diamonds;
        private long extraDiamonds;

        public int getVipDays() {
            return vipDays;
        }

        public long getDiamonds() {
            return diamonds;
        }

        public long getExtraDiamonds() {
            return extraDiamonds;
        }
    }
}
