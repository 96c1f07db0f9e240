/*
 * Loads the recharge product list for a source type and routes the outcome to the dialog view.
 * loadProducts hands exec an object whose fetchValueSync performs the request and whose callbacks
 * report success or error.
 */
package vchat.video.dialog

import com.kevin.core.http.net.RestClient
import vchat.common.entity.ProductListResponse
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.LocaleException
import vchat.video.contract.RechargeDiamondsDialogContract

/**
 * 充值钻石
 */
class RechargeDiamondsDialogPresenter : RechargeDiamondsDialogContract.Presenter() {
    fun loadProducts(fromType: Int) {
        exec(object : ExecPresenter.Exec<ProductListResponse>() {
            override fun onGetValueSuccessful(response: ProductListResponse) {
                // Results reach the view only while a view is attached.
                if (isViewAttached()) {
                    mView.showProducts(response.products)
                }
            }


            override fun fetchValueSync(): ProductListResponse {
                return RestClient.builder()
                        .url("/matche.paycenter/payCenterApiH5/getProductList")
                        .param("from_type", fromType)
                        .build(ProductListResponse::class.java)
                        .execute()
            }

            // On failure, the inherited error handling runs first and then the dialog is closed.
            override fun onGetValueError(error: LocaleException) {
                super.onGetValueError(error)
                if (isViewAttached()) {
                    mView.closeDialog()
                }
            }

        })
    }
}
