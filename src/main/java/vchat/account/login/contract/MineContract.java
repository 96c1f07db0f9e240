/*
 * Callbacks that the Mine tab implements; this View extends no ForegroundView, and the visitor
 * total is a long while the other count is an int.
 */
package vchat.account.login.contract;

import java.util.List;

import vchat.common.manager.CountryManager;
import vchat.common.manager.VipManager;

/** The Mine tab and what MinePresenter tells it. */
public interface MineContract {
    interface View {
        void updateVipInfo(VipManager.VipInfo info);

        void updateCount(int count);

        void onCountriesLoaded(List<CountryManager.Country> countries);

        void onWhatsAppBound();

        void updateVisitorCount(long totalVisitors);
    }
}
