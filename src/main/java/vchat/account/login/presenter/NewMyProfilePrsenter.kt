/*
 * Drives a profile and host-verification screen. It builds a nine-slot photo wall from the owner's
 * stored backgrounds, loads verify info with a cached fallback, binds a verify code, updates user
 * info with a device token attached, and submits verification media. The photo-wall list is the
 * shared state: loadBackgrounds fills it, and later validation and submission read the real
 * backgrounds back from it, so a load must happen before a submit can pass. Network work runs
 * inside exec blocks, and results reach the view through its callbacks, mostly after a null or
 * attachment check.
 */
package vchat.account.login.presenter

import com.blankj.utilcode.util.SPUtils
import com.norvarel.framework.ui.toast.ToastUtils
import com.kevin.core.http.net.RestClient
import com.kevin.core.utils.GsonUtil
import com.kevin.core.utils.LogUtil
import com.netease.mobsec.WatchMan
import kotlinx.coroutines.withContext
import vchat.account.R
import vchat.account.login.contract.MyProfileContract
import vchat.account.login.view.widget.HostVerifyView
import vchat.common.entity.VerifyInfoBean
import vchat.common.entity.response.BaseResponse
import vchat.common.entity.response.UserInfo
import vchat.common.greendao.user.User
import vchat.common.greendao.user.UserBg
import vchat.common.manager.MasterVerifyManager
import vchat.common.manager.UserManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.LocaleException
import vchat.common.video.UploadFileContract
import vchat.common.widget.CommonToast
import java.util.concurrent.CountDownLatch

class NewMyProfilePrsenter:MyProfileContract.Presenter() {
    /**
     * Rebuilds items from scratch each time, with real backgrounds first in stored order and then
     * empty slots, so positions run from 0 upward without gaps; with 4 backgrounds that gives real
     * items at 0 to 3 and empty ones at 4 to 8.
     */
    override fun loadBackgrounds() {
        exec(false) {
            var user: User = User.createOwner()
            var background_img = user.background_img

            items.clear()
            var position: Int = 0
            background_img?.let {
                for (userBg: UserBg in it) {
                    items.add(MyProfileContract.Item(position, userBg, null))
                    position++
                }
            }
            // fill the photo wall up to nine slots with empty items
            background_img?.size?.let {
                (9-it).let {
                    // With more than nine backgrounds, 9-it is negative, the range is empty and no
                    // empty slots are added, so the list can grow past nine.
                    for (i: Int in 0 until it) {
                        items.add(MyProfileContract.Item(position, null, null))
                        position++
                    }
                }
            } ?: run {
                // A null background list yields nine empty slots at positions 0 to 8.
                for (i: Int in 0 until 9) {
                    items.add(MyProfileContract.Item(position, null, null))
                    position++
                }
            }
        }
    }

    override fun putParam(key: String, value: Any) {
    }

    /**
     * Written only by loadBackgrounds and read by collectBackgrounds, so validation and submission
     * see whatever the last load produced.
     */
    private val items = ArrayList<MyProfileContract.Item>()
    /**
     * Keeps only items that are not placeholders and that carry a UserBg, so the empty slots added
     * by loadBackgrounds never reach validation or the request.
     */
    private fun collectBackgrounds(): List<UserBg> {
        val backgrounds = ArrayList<UserBg>()
        for (item in items) {
            if (!item.isPlaceholder) {
                val userBg = item.userBg
                if (userBg != null) {
                    backgrounds.add(userBg)
                }
            }
        }
        return backgrounds
    }
    override fun bindVerifyCode(verifyCode:String){
        exec(object : ExecPresenter.Exec<BaseResponse>() {
            override fun fetchValueSync(): BaseResponse {
                return RestClient.builder()
                    .url("/matche.user/userApi/bindVerifyCode")
                    .param("verify_code", verifyCode)
                    .build(BaseResponse::class.java).request()
            }

            override fun onGetValueSuccessful(baseResponse: BaseResponse?) {
                if (mView != null) {
                    // The organization name from the bind response is passed on as is, and it is
                    // null when the response is null.
                    mView.onGetOriganName(baseResponse?.getOrganizationName())
                }
            }

            override fun onGetValueError(e: LocaleException) {
                super.onGetValueError(e)
                if (mView != null) {
                    mView.onVerifyError()
                }
            }
        })
    }
    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one toast naming
     * the first missing piece; an empty photo wall is reported before any video.
     */
    fun validateVerifyInfo(updateVerifyBean: VerifyInfoBean.UpdateVerifyBean): Boolean {
        if (collectBackgrounds().size == 0) {
            CommonToast.show(context.getString(R.string.please_add_photo_wall))
            return false
        }
        if (updateVerifyBean.verify_video.isNullOrEmpty()) {
            CommonToast.show(context.getString(R.string.please_add_self_video))
            return false
        }
        if (updateVerifyBean.recommend_video.isNullOrEmpty()) {
            CommonToast.show(context.getString(R.string.please_add_recommend_video))
            return false
        }
        if (updateVerifyBean.recommend_video_thumb.isNullOrEmpty()) {
            CommonToast.show(context.getString(R.string.please_add_recommend_video))
            return false
        }
        // The greeting passes if either its file or its thumbnail is present.
        if (updateVerifyBean.say_hi_file.isNullOrEmpty() && updateVerifyBean.say_hi_thumb.isNullOrEmpty()) {
            CommonToast.show(context.getString(R.string.please_add_auto_message))
            return false
        }
        return true
    }
    override fun loadVerifyInfo() {
        exec(object : ExecPresenter.Exec<VerifyInfoBean.VerifyInfo>(false) {
            override fun onGetValueError(e: LocaleException) {
                // fall back to the verify info cached for the current user
                val userInfo = UserManager.getInstance().userInfo
                // The cache is keyed by the current user id; an empty stored string means there is
                // no cache, and then the view receives nothing.
                val verify_info_str = SPUtils.getInstance(if (userInfo != null) userInfo.userId.toString() else null).getString("key_host_verify_info", "")
                if (!verify_info_str.isEmpty()) {
                    val verifyInfo = GsonUtil.fromJson(verify_info_str, VerifyInfoBean.VerifyInfo::class.java)
                    if (isViewAttached()) {
                        mView?.onGetVerifyInfo(verifyInfo)
                    }
                }
            }

            override fun fetchValueSync(): VerifyInfoBean.VerifyInfo? {
                return MasterVerifyManager.getInstance()?.verifyInfo
            }

            override fun onGetValueSuccessful(verifyInfo: VerifyInfoBean.VerifyInfo?) {
                if (isViewAttached()) {
                    mView?.onGetVerifyInfo(verifyInfo)
                }
            }
        })
    }

    /**
     * Only the video, greeting and thumbnail flags decide the result; the recommend and verify
     * states are logged but ignored, and a missing manager gives false.
     */
    override fun isVerifyChanged(): Boolean {
        val manager: MasterVerifyManager? = MasterVerifyManager.getInstance()
        var changed = false
        if (manager != null) {
            LogUtil.d("jordan_ischange","${manager.isVideoChanged}:${manager.isSayHiChanged}:${manager.getRecommendState()}--------${manager.getVerifyState()}")
            if (manager.isVideoChanged || manager.isSayHiChanged || manager.isThumbChanged) {
                changed = true
            }
        }
        return changed
    }
    fun applyBottomEnable(enable: Boolean,view:HostVerifyView?) {
        // A null view makes this a no-op.
        view?.setBottomEnable(enable)
    }

    /**
     * The caller's map is changed in place, because dun_token is added to it before it is sent.
     */
    override fun updateUserInfo(params:MutableMap<String,Any>){
        exec(object : ExecPresenter.Exec<UserInfo>() {
            override fun fetchValueSync(): UserInfo {
                var dun_token = ""
                val tokenArrived = CountDownLatch(1)
                // The callback comes later on another thread; the put below waits for its token.
                WatchMan.getToken { code, msg, token ->
                    LogUtil.i("riley", "WatchMan.getToken, code:$code,msg:$msg")
                    dun_token = token
                    tokenArrived.countDown()
                }
                // Blocks the worker thread until the callback counts down, so the token is set
                // before it is written into params.
                tokenArrived.await()

                params["dun_token"] = dun_token
                val builder = RestClient.builder()
                builder.url("/matche/user/userApi/UpdateUserInfo")
                builder.params(params)

                return builder.build(UserInfo::class.java).request()
            }

            override fun onGetValueSuccessful(userInfo: UserInfo?) {
                if (mView != null) {
                    mView.updateUserInfoUI(userInfo)
                }
            }

            override fun onGetValueError(e: LocaleException) {
                super.onGetValueError(e)
                // Unlike bindVerifyCode, a failure here is shown as a toast of the exception
                // message rather than through a view callback.
                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * Order matters: an upload still in progress stops the submit before validation, and a
     * validation failure stops it before any request is made.
     */
    override fun submitVerifyInfo(updateVerifyBean: VerifyInfoBean.UpdateVerifyBean, uploadItem:UploadFileContract.Item?) {
        LogUtil.v("jordan_profile", updateVerifyBean.toString())
        if (uploadItem != null && uploadItem.isUploading()) {
            CommonToast.showRes(R.string.text_please_wait_to_upload)
            return
        }
        if (!validateVerifyInfo(updateVerifyBean)) {
            return
        }
        exec {
            // type 0 is sent as 1; type 1 is sent as 2 when the greeting is a video
            var say_hi_type = 0
            if (!updateVerifyBean.say_hi_file.isNullOrEmpty()) {
                when (updateVerifyBean.say_hi_type) {
                    0 -> say_hi_type = 1
                    // A non-video greeting of type 1 is sent as 1, and any type other than 0 or 1
                    // falls through and is sent as 0; for example, type 3 with a file gives 0.
                    1 -> {
                        say_hi_type =
                            if (updateVerifyBean.say_hi_isvideo) 2 else updateVerifyBean.say_hi_type
                    }
                    else -> {
                    }
                }
            }

            val builder = RestClient.builder()
            builder.url("/matche.user/userApi/updateVerifyInfo")
            builder.param("recommend_video",
                updateVerifyBean.recommend_video)
            builder.param("verify_video",
                updateVerifyBean.verify_video)
            builder.param("recommend_video_thumb",
                updateVerifyBean.recommend_video_thumb)
            builder.param("verify_video_thumb",
                updateVerifyBean.verify_video_thumb)
            builder.param("say_hi_file",
                updateVerifyBean.say_hi_file)
            builder.param("say_hi_thumb",
                updateVerifyBean.say_hi_thumb)
            builder.param("say_hi_type", say_hi_type)
            builder.param("say_hi_duration",
                updateVerifyBean.say_hi_duration)
            builder.param("say_hi_size",
                updateVerifyBean.say_hi_size)

            builder.param("signature", updateVerifyBean.signature)
            // Sends only the real backgrounds, so in the four-background example only those four
            // are included and the five empty slots are dropped.
            builder.param("background", collectBackgrounds())
            // The response body is not used; if the request throws, the next line is not reached
            // and the view is not told of success.
            builder.build(String::class.java).request()
            // Switches to the main dispatcher before calling the view, so the success callback
            // runs there.
            withContext(ExecPresenter.getMainDispatcher()) { mView.onVerifyCommitSuccess() }
        }
    }

}
