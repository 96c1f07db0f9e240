/*
 * Declares the callbacks through which pay code reports outcomes to a foreground view;
 * PayPresenter is typed on this View, and WxPayInfo is its nested type.
 */
package vchat.common.pay;

import vchat.common.mvp.ForegroundView;

/** The pay views' contract. */
public interface GooglePayContract {

    /**
     * View callbacks for pay outcomes: a result with a token, an error, a failure, a created order,
     * and WxPayInfo.
     */
    interface View extends ForegroundView {

        void onPayResult(boolean success, String payToken);

        void onPayError(int code, String msg);

        void onWxPayInfo(PayPresenter.WxPayInfo wxPayInfo);

        void onGooglePayOrder(String productId, String orderId);

        void onPayFailed(int type, String msg);

    }
}
