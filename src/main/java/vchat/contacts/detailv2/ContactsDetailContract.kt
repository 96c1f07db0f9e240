/*
 * Defines the presenter and view pair for a contact detail screen: the presenter is started from
 * an Intent, loads one user and sends like and favor requests, and the view shows the user, hides
 * or shows actions, and reports each request's outcome.
 */
package vchat.contacts.detailv2

import android.content.Intent

import vchat.common.greendao.user.User
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

interface ContactsDetailContract {
    /**
     * Generic over IView, so implementations call these view methods on the attached view.
     */
    abstract class IPresenter : ForegroundPresenter<IView>() {
        abstract fun start(intent: Intent)
        abstract fun uploadLog(uid: Long)
        abstract fun reloadData()
        abstract fun toggleFavor(targetUid: Long, isFavor: Boolean)
        abstract fun toggleLike(targetUid: Long, isLike: Boolean)
    }

    interface IView : ForegroundView {
        fun showUser(user: User)
        /**
         * 设置按钮的隐藏显示
         */
        fun setActionVisible(visible: Boolean)

        /**
         * 处理喜欢操作后的 UI 显示
         */
        fun onLikeResult(isLike: Boolean, success: Boolean, message: String)
        /**
         * 收藏操作后的 UI 改变
         */
        fun onFavorResult(isFavor: Boolean, success: Boolean, message: String)
        /**
         * 拒绝用户信息显示操作
         * */
        fun onUserNotFound()
    }
}
