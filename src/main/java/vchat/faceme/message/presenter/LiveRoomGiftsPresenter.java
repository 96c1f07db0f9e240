/*
 * Presenter for the live room's gift panel. Each request goes through exec with an Exec whose
 * fetchValueSync makes the blocking call. The value then reaches onGetValueSuccessful, and a
 * LocaleException reaches onGetValueError. Gift lists and sends use the pay center endpoints with
 * the caller's gift type, while VIP info comes from VipManager. Load and send failures end in a
 * toast, except a short balance on send.
 */
package vchat.faceme.message.presenter;

import com.kevin.core.http.net.RestClient;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;

import vchat.common.entity.GiftBean;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.LocaleException;
import vchat.common.widget.CommonToast;
import vchat.faceme.message.contract.LiveRoomGiftContract;

/** Loads the gift panel's gifts and balance, and sends a gift for diamonds. */
public class LiveRoomGiftsPresenter extends ForegroundPresenter<LiveRoomGiftContract.View> {
    /** The backend's answer when the balance is short of the gift's price. */
    public static final int CODE_DIAMONDS_SHORT = 2001;

    public void requestGifts(int giftType) {
        exec(new Exec<GiftBean[]>() {
            @Override
            protected GiftBean[] fetchValueSync() {
                return RestClient.builder().url("/matche.paycenter/payCenterApi/getGiftList")
                        .param("gift_type", giftType).build(GiftBean[].class).execute();
            }

            @Override
            protected void onGetValueSuccessful(GiftBean[] gifts) {
                // A null answer stays null. Otherwise the fixed-size Arrays.asList view is copied
                // into the ArrayList the View expects.
                mView.onGetGiftsSuccess(gifts == null ? null : new ArrayList<>(Arrays.asList(gifts)));
            }

            @Override
            protected void onGetValueError(@NotNull LocaleException error) {
                // A failed load only shows the exception's message; the View gets no callback.
                CommonToast.show(error.getMessage());
            }
        });
    }

    public void requestVipInfo() {
        exec(new Exec<VipManager.VipInfo>() {
            @Override
            protected VipManager.VipInfo fetchValueSync() {
                return VipManager.getInstance().getVipInfo();
            }

            @Override
            protected void onGetValueSuccessful(VipManager.VipInfo info) {
                mView.onGotVipInfo(info);
            }
        });
    }

    public void sendGift(GiftBean bean, int giftType) {
        exec(new Exec<Object>() {
            @Override
            protected Object fetchValueSync() {
                // The response body is ignored; only whether the call succeeds matters.
                return RestClient.builder().url("/matche.paycenter/payCenterApi/sendGift")
                        .param("gift_id", bean.id).param("gift_type", giftType).build(Object.class).execute();
            }

            @Override
            protected void onGetValueSuccessful(Object value) {
                mView.onSendSuccess();
            }

            @Override
            protected void onGetValueError(@NotNull LocaleException error) {
                // Example: error code 2001 calls onSendGiftFailed with the same gift type, so the
                // View can offer the matching way to charge. Any other code becomes a toast.
                if (error.getErrorCode() == CODE_DIAMONDS_SHORT) {
                    mView.onSendGiftFailed(giftType);
                } else {
                    CommonToast.show(error.getMessage());
                }
            }
        });
    }
}
