/*
 * Contract between the gift panel and its presenter: the presenter loads gifts and VIP info, sends
 * gifts, and reports each outcome through these View callbacks.
 */
package vchat.faceme.message.contract;

import java.util.ArrayList;

import vchat.common.entity.GiftBean;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundView;

/** The live room's gift panel and what LiveRoomGiftsPresenter tells it. */
public interface LiveRoomGiftContract {
    interface View extends ForegroundView {
        /** The balance is short of the gift's price; the gift type says how to charge. */
        void onSendGiftFailed(int giftType);

        /**
         * The list may be null when the backend answer holds no array.
         */
        void onGetGiftsSuccess(ArrayList<GiftBean> gifts);

        void onGotVipInfo(VipManager.VipInfo info);

        void onSendSuccess();
    }
}
