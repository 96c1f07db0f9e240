/*
 * Sends purchase analytics to Firebase. Both functions log the same payload of amount, order id,
 * product id and product name with the currency set to USD, and differ only in the event name.
 * reportAddPaymentInfo logs add_payment_info when a payment is submitted, and reportPurchase logs
 * purchase when it succeeds.
 */
package vchat.common.report

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.kevin.core.utils.LogUtil
import vchat.common.manager.UserManager

fun reportAddPaymentInfo(context: Context, amount: Double, orderId: String, productId: Int, productName: String) {
    LogUtil.log("kevin_firebase", "paySubmit: $amount $orderId $productId $productName")
    val userId = UserManager.getInstance().getUser().userId
    val bundle = Bundle().also {
        // The currency is always USD, whatever the amount passed in.
        it.putString("currency", "USD")
        it.putDouble("value", amount)
        it.putString("transaction_id", orderId)
        it.putString("product_name", productName)
        it.putInt("product_id", productId)
    }
    // Sets the analytics user id to the current user before each event so the event is attributed
    // to that user.
    FirebaseAnalytics.getInstance(context).setUserId("$userId")
    FirebaseAnalytics.getInstance(context).logEvent("add_payment_info", bundle)
}

fun reportPurchase(context: Context, amount: Double, orderId: String, productId: Int, productName: String) {
    LogUtil.log("kevin_firebase", "paySuccess: $amount $orderId $productId $productName")
    val userId = UserManager.getInstance().getUser().userId
    val bundle = Bundle().also {
        it.putString("currency", "USD")
        it.putDouble("value", amount)
        it.putString("transaction_id", orderId)
        it.putString("product_name", productName)
        it.putInt("product_id", productId)
    }
    FirebaseAnalytics.getInstance(context).setUserId("$userId")
    FirebaseAnalytics.getInstance(context).logEvent("purchase", bundle)
}
