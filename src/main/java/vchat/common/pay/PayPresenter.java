package vchat.common.pay;

import vchat.common.mvp.ForegroundPresenter;

/** Presenter of the pay views (GooglePayContract.View); the code uses only its WxPayInfo. */
public class PayPresenter extends ForegroundPresenter<GooglePayContract.View> {

    /** The pay info handed to GooglePayContract.View.onWxPayInfo. */
    public static class WxPayInfo {
    }
}
