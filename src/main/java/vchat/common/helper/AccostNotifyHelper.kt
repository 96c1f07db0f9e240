/*
 * Handles an incoming accost message by showing a dialog on the top activity. When the user
 * answers, it fetches the sender's user info from the server and places a video call to them.
 * Control runs handleAccostMessage, then the dialog's onAnswer, then requestUserInfo, then
 * CallPresenter.callVideo. The CallPresenter is a throwaway one whose context is the activity that
 * showed the dialog.
 */
package vchat.common.helper

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.kevin.core.http.net.RestClient
import com.kevin.core.utils.LogUtil
import java.util.WeakHashMap
import vchat.common.call.CallManager
import vchat.common.call.CallPresenter
import vchat.common.greendao.im.ImAccostNotifyBean
import vchat.common.greendao.user.User
import vchat.common.mvp.IExec
import vchat.common.mvp.LocaleException
import vchat.common.mvp.execWithTag
import vchat.common.util.ParamsUtils
import vchat.common.widget.dialog.AccostNotifyDialog

class AccostNotifyHelper {

    companion object {


        private object SingletonHolder {
            val helper = AccostNotifyHelper()
        }

        /**
         * SingletonHolder is a Kotlin object, so the helper is created once on first access and
         * then shared.
         */
        val instance: AccostNotifyHelper = SingletonHolder.helper
    }

    /**
     * 收到搭讪消息, 显示 搭讪通知的对话框
     */
    fun handleAccostMessage(accostNotifyBean: ImAccostNotifyBean) {
        val busy = CallManager.getInstance().isBusy()
        LogUtil.log("AccostNotifyHelper", "handleAccostMessage() isBusy== $busy  accostNotifyBean== $accostNotifyBean")
        // No dialog is shown while a call is in progress; the message is only logged.
        if (busy) return
        val topActivity = ActivityUtils.getTopActivity()
        // The dialog needs a FragmentActivity's support fragment manager. With any other top
        // activity, or none, the message is dropped without notice.
        if (topActivity is FragmentActivity) {
            AccostNotifyDialog.show(topActivity.supportFragmentManager, accostNotifyBean, object : AccostNotifyDialog.ICallReplyListener {
                override fun onAnswer(bean: ImAccostNotifyBean?) {
                    LogUtil.log("AccostNotifyHelper", "onAnswer() accostNotifyBean== $bean")
                    bean?.run {
                        // The anonymous presenter supplies the captured top activity as its
                        // context for the call.
                        val presenter = object : CallPresenter() {

                            override fun getContext(): Context {
                                return topActivity
                            }
                        }
                        // The user id comes from the answered bean, so a null bean sends no
                        // request.
                        requestUserInfo(presenter, mUserID)
                    }

                }

                override fun onRefuse(bean: ImAccostNotifyBean?) {
                    LogUtil.log("AccostNotifyHelper", "onRefuse() accostNotifyBean== $bean")
                }

            })
        }
    }

    /**
     * 请求会话用户的基本信息
     */
    private fun requestUserInfo(presenter: CallPresenter, userId: Long) {
        LogUtil.log("AccostNotifyHelper", "requestUserInfo() userId== $userId")

        val params = WeakHashMap<String, Any>()
        params["slave_id"] = userId
        execWithTag(object : IExec<User?> {
            override fun fetchValueSync(): User? {
                // Builds a request carrying slave_id plus the common params added into the same
                // map, and returns the parsed User.
                val builder = RestClient.builder()
                builder.url("/matche/user/userApi/getOtherUserInfo")
                ParamsUtils.addCommonParams(params)
                builder.params(params)
                return builder.build(User::class.java).execute()
            }

            override fun onGetValueSuccessful(user: User?) {
                LogUtil.log("AccostNotifyHelper", "onGetValueSuccessful() user== $user")
                // A null user starts no call, and errors are only logged, so the user sees no
                // feedback in either case.
                if (null != user) {
                    presenter.callVideo(user, "10")
                }
            }


            override fun onGetValueError(error: LocaleException) {
                LogUtil.log("AccostNotifyHelper", "onGetValueError() error: ${error.message}")
            }

        }, AccostNotifyHelper::class.java)
    }

}
