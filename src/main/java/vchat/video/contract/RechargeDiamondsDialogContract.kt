/*
 * Pairs the diamond recharge dialog's view and presenter: the view either shows the product list
 * or closes itself.
 */
package vchat.video.contract

import vchat.common.entity.ProductInfo
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

class RechargeDiamondsDialogContract {
    interface View : ForegroundView {
        //显示产品
        fun showProducts(products: List<ProductInfo>?)

        fun closeDialog()
    }

    abstract class Presenter : ForegroundPresenter<View>()
}
