/*
 * Edits the signed-in user's profile. Field edits collect in a map, loadUserInfo fills the view,
 * and uploadUserInfo sends the collected fields to the server. Each task goes through exec with an
 * Exec: fetchValueSync does the blocking work, then onGetValueSuccessful or onGetValueError
 * reports the result, touching the view only while it is attached. After a save, the returned user
 * replaces the one in UserManager and a UserInfoChangeEvent is posted.
 */
package vchat.account.login.editinfo

import com.blankj.utilcode.util.SPUtils
import com.kevin.core.http.net.RestClient
import com.kevin.core.utils.GsonUtil
import com.kevin.core.utils.LogUtil
import com.netease.mobsec.GetTokenCallback
import com.netease.mobsec.WatchMan
import java.util.WeakHashMap
import java.util.concurrent.CountDownLatch
import org.greenrobot.eventbus.EventBus
import vchat.account.R
import vchat.common.entity.VerifyInfoBean
import vchat.common.entity.response.UserInfo
import vchat.common.event.UserInfoChangeEvent
import vchat.common.manager.MasterVerifyManager
import vchat.common.manager.UserManager
import vchat.common.mvp.LocaleException
import vchat.common.widget.CommonToast

class SelfInfoEditPresenter : SelfInfoEditContract.IPresenter() {

    /**
     * Pending edits keyed by request parameter name. A repeated key keeps only its latest value,
     * and uploadUserInfo sends the whole map.
     */
    private val params = WeakHashMap<String, Any>()

    private fun loadVerifyInfo() {
        exec(object : Exec<VerifyInfoBean.VerifyInfo>(false) {

            // 请求失败时使用本地缓存的认证信息
            override fun onGetValueError(error: LocaleException) {
                // The cache is a preferences file named after the current user id, read under
                // key_host_verify_info. When nothing is stored there, the view is left as it was.
                val cacheRealperson = SPUtils.getInstance(UserManager.getInstance().user?.userId?.toString())
                        .getString("key_host_verify_info", "")
                if (cacheRealperson.isNotEmpty()) {
                    val verifyInfo = GsonUtil.fromJson(cacheRealperson, VerifyInfoBean.VerifyInfo::class.java)
                    // Going through onGetValueSuccessful gives the cached value the same null and
                    // attached-view checks as a fetched one.
                    onGetValueSuccessful(verifyInfo)
                }
            }

            @Throws(Exception::class)
            override fun fetchValueSync(): VerifyInfoBean.VerifyInfo? {
                return MasterVerifyManager.getInstance()?.getVerifyInfo()
            }

            override fun onGetValueSuccessful(verifyInfo: VerifyInfoBean.VerifyInfo?) {
                if (verifyInfo != null && isViewAttached) mView?.showVerifyInfo(verifyInfo)
            }
        })
    }

    override fun updateUserInfo(key: String, value: Any) {
        // Once a value is stored, the check below enables saving; only a successful upload turns
        // it off again.
        this.params[key] = value
        LogUtil.d("SelfInfoEditPresenter", "updateUserInfo() params== $params")
        if (params.isNotEmpty()) {
            mView.setSaveEnabled(true)
        }
    }

    override fun loadUserInfo() {
        exec(object : Exec<UserInfo>(false) {

            public override fun fetchValueSync(): UserInfo? {
                //更新userInfo
                UserManager.getInstance().refreshUserInfo()
                // Returns the user UserManager holds after the refresh, so the view shows whatever
                // refreshUserInfo left there.
                return UserManager.getInstance().user
            }

            protected override fun onGetValueSuccessful(userInfo: UserInfo?) {
                LogUtil.d("SelfInfoEditPresenter", "onGetValueSuccessful() userInfo== $userInfo")
                if (isViewAttached && userInfo != null) {
                    mView.showUserInfo(userInfo)
                }
            }

            public override fun onGetValueError(error: LocaleException) {
                super.onGetValueError(error)
                LogUtil.d("SelfInfoEditPresenter", "onGetValueError() error: $error")
            }
        })

        val userInfo = UserManager.getInstance().user
        // Reads the user UserManager already holds; only isMcnUser or isOnLineMasterUser accounts
        // also load verification info.
        if (userInfo?.isMcnUser == true || userInfo?.isOnLineMasterUser == true) {
            loadVerifyInfo()
        }
    }

    override fun uploadUserInfo() {
        LogUtil.d("SelfInfoEditPresenter", "uploadUserInfo() params size== $params")
        // With no edits, neither the token fetch nor the request happens.
        if (params.isEmpty()) return
        exec(object : Exec<UserInfo>() {

            @Throws(Exception::class)
            override fun fetchValueSync(): UserInfo {
                // 获取易盾 token，随资料一起上传
                var dunToken: String = ""
                // The latch holds this worker until WatchMan's callback runs. Its countDown before
                // await returns also makes the token written on the callback thread visible here.
                val tokenArrived = CountDownLatch(1)
                WatchMan.getToken(object : GetTokenCallback {
                    override fun onResult(code: Int, msg: String, token: String) {
                        LogUtil.d("dev_user", "WatchMan.getToken, code:$code,msg:$msg")
                        dunToken = token
                        tokenArrived.countDown()
                    }
                })
                // The callback comes later on another thread; the token it brings is sent as
                // dun_token along with the edited fields.
                tokenArrived.await()
                // The token rides in the same map as the edited fields, so it goes out as one more
                // request parameter.
                params["dun_token"] = dunToken
                return RestClient.builder().url("/matche/user/userApi/UpdateUserInfo")
                        .params(params)
                        .build(UserInfo::class.java)
                        .execute()
            }

            protected override fun onGetValueSuccessful(userInfo: UserInfo?) {
                LogUtil.d("SelfInfoEditPresenter", "onGetValueSuccessful() userInfo== $userInfo")
                if (isViewAttached) {
                    if (userInfo != null) {
                        // An uploaded avatar gets avatarStatus 1 on both the returned user and the
                        // one UserManager holds, before the returned user replaces it.
                        if (params.containsKey("avatar")) {
                            userInfo.avatarStatus = 1
                            UserManager.getInstance().user.avatarStatus = 1
                        }
                        mView?.showUserInfo(userInfo)
                        UserManager.getInstance().updateUser(userInfo)
                        //发出UserInfoChanged通知
                        EventBus.getDefault().post(UserInfoChangeEvent())
                    }
                    // The toast and disabling save happen whenever the view is attached, even if
                    // the server returned no user.
                    CommonToast.showRes(R.string.common_text_save_success)
                    mView.setSaveEnabled(false)
                }
            }

            override fun onGetValueError(error: LocaleException) {
                super.onGetValueError(error)
                LogUtil.d("SelfInfoEditPresenter", "onGetValueError() error: ${error.message}")
                // Unlike loadUserInfo's handler, a failed save also shows the error message.
                CommonToast.show(error.message)
            }
        })
    }
}
