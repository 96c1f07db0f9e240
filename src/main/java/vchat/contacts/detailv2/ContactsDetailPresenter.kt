/*
 * Shows one user's detail page. start reads an id from the Intent, then from a scheme query, then
 * from an ry_id string, and loadContactInfo fetches the user through UserInternalProvider off the
 * caller, then passes it to the view. currentUser holds the last fetched user; reloadData and the
 * UserChangeEvent handler both depend on it. EventBus registration follows attachView and
 * detachView. toggleLike and toggleFavor post to REST endpoints and report success or failure back
 * to the view.
 */
package vchat.contacts.detailv2

import android.content.Intent
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.kevin.core.http.net.RestClient
import com.kevin.core.utils.LogUtil

import java.util.WeakHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import vchat.common.event.UserChangeEvent
import vchat.common.greendao.user.User
import vchat.common.greendao.user.UserBase
import vchat.common.manager.CmdMessageManager
import vchat.common.manager.SchemeManager
import vchat.common.manager.UserManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.LocaleException
import vchat.contacts.model.UserInternalProvider

class ContactsDetailPresenter : ContactsDetailContract.IPresenter() {
    /**
     * Resolved through an ARouter path when the presenter is built; the `as` cast throws if
     * navigation returns null or another type.
     */
    private val userInternalProvider: UserInternalProvider =
        ARouter.getInstance().build("/contacts/model/interface")
            .navigation() as UserInternalProvider
    /**
     * Written inside fetchValueSync and read by reloadData and onEvent; it stays null until a
     * fetch runs, and becomes null again when a fetch finds no user.
     */
    private var currentUser: User? = null

    private val TAG = "ContactsDetailPresenter"

    /**
     * 载入联系人的数据。
     */
    private fun loadContactInfo(uid: Long, ryId: String?) {
        LogUtil.log(TAG, "loadContactInfo() uid== $uid  ryId== $ryId")

        exec(object : ExecPresenter.Exec<User?>(false) {

            override fun onGetValueError(error: LocaleException) {
                super.onGetValueError(error)
                LogUtil.log(TAG, "onGetValueError() error: $error")
            }

            override fun onGetValueSuccessful(user: User?) {
                LogUtil.log(TAG, "onGetValueSuccessful() user== $user")
                // A detached view shows nothing; a missing user ends with onUserNotFound.
                if (!isViewAttached) return
                if (user == null) {
                    mView.onUserNotFound()
                    return
                }
                // 判断是否是自己
                val userId = user.userId
                val loginUser = UserManager.getInstance().user
                // With nobody logged in, isSelf is false and the page is treated as another
                // user's.
                val isSelf = loginUser != null && userId == loginUser.userId

                // On the own profile, these three fields are replaced with the logged-in user's
                // values before display.
                if (isSelf) {
                    user.avatarFrame = UserManager.getInstance().user.avatarFrame
                    user.angleTag = UserManager.getInstance().user.angleTag
                    user.recommend_video_copy =
                        UserManager.getInstance().user.recommend_video_copy
                }
                // Action buttons are hidden only on the own profile.
                mView.setActionVisible(!isSelf)
                mView.showUser(user)
            }

            @Throws(LocaleException::class)
            override fun fetchValueSync(): User? {
                // A uid above 0 uses fetchUserByUid; otherwise the ry_id lookup runs, and `!!`
                // throws if ryId is null. start passes a non-empty ryId on this path, and
                // reloadData only calls with uid above 0.
                currentUser =
                    if (uid > 0) userInternalProvider.fetchUserByUid(uid) else userInternalProvider.getUserByRyId(
                        ryId!!
                    )
                return currentUser
            }
        })
    }

    /**
     * 从本地通知 UI 更新
     */
    private fun updateNative(user: User) {
        LogUtil.log(TAG, "updateNative() user== $user")
        exec(object : ExecPresenter.Exec<User>() {
            override fun onGetValueSuccessful(user: User) {
                if (isViewAttached) {
                    mView.showUser(user)
                }
            }

            @Throws(LocaleException::class)
            override fun fetchValueSync(): User {
                // Changes the passed user object in place, and that object is also currentUser. A
                // local UserBase replaces userBase when one exists; otherwise the old userBase
                // stays.
                userInternalProvider
                    .getLocalUserBase(user.userId)?.also {
                        user.userBase = it
                    }
                currentUser = user
                return user
            }
        })
    }

    override fun toggleLike(targetUid: Long, isLike: Boolean) {
        exec(object : ExecPresenter.Exec<String>() {
            @Throws(LocaleException::class)
            override fun fetchValueSync(): String {
                // isLike picks like or dislike; both send only target_uid.
                val path =
                    if (isLike) "/matche/user/userApi/like" else "/matche/user/userApi/dislike"
                val params = WeakHashMap<String, Any>()
                params["target_uid"] = targetUid
                // The response body is ignored; success means only that no LocaleException was
                // thrown.
                return RestClient.builder()
                    .url(path)
                    .params(params)
                    .build(String::class.java)
                    .execute()
            }

            override fun onGetValueSuccessful(result: String) {
                // Checks mView for null, not isViewAttached as loadContactInfo does.
                if (null != mView) {
                    mView.onLikeResult(isLike, true, "")
                }
            }

            override fun onGetValueError(error: LocaleException) {
                super.onGetValueError(error)
                if (null != mView) {
                    mView.onLikeResult(isLike, false, error.message ?: "")
                }
            }
        })
    }

    override fun toggleFavor(targetUid: Long, isFavor: Boolean) {
        exec(object : ExecPresenter.Exec<String>() {
            override fun onGetValueError(error: LocaleException) {
                super.onGetValueError(error)
                if (null != mView) {
                    mView.onFavorResult(isFavor, false, error.message ?: "")
                }
            }

            @Throws(LocaleException::class)
            override fun fetchValueSync(): String {
                // Same flow as toggleLike, with favor and disfavor as the endpoints.
                val path =
                    if (isFavor) "/matche/user/userApi/favor" else "/matche/user/userApi/disfavor"
                val params = WeakHashMap<String, Any>()
                params["target_uid"] = targetUid
                return RestClient.builder()
                    .url(path)
                    .params(params)
                    .build(String::class.java)
                    .execute()
            }

            override fun onGetValueSuccessful(result: String) {
                if (null != mView) {
                    mView.onFavorResult(isFavor, true, "")
                }
            }
        })
    }

    override fun reloadData() {
        // Does nothing until a load has set currentUser, for example after onUserNotFound.
        val uid = currentUser?.userId ?: 0L
        LogUtil.log(TAG, "reloadData() mCurrentUser== $uid")
        if (uid > 0) {
            loadContactInfo(uid, null)
        }
    }

    override fun uploadLog(uid: Long) {
        val loginId = UserManager.getInstance().user?.userId
        // The upload-log command is skipped only when uid equals the logged-in id; with loginId 5
        // and uid 5 nothing is sent, and with no login it is always sent.
        if (loginId == null || uid != loginId) {
            CmdMessageManager.getInstance().sendUploadLogCmd(uid)
        }
        exec(object : ExecPresenter.Exec<Unit>() {
            override fun fetchValueSync() {
            }

            override fun onGetValueSuccessful(result: Unit) {
            }
        })
    }

    override fun attachView(view: ContactsDetailContract.IView?) {
        super.attachView(view)
        LogUtil.log(TAG, "attachView()")
        EventBus.getDefault().run {
            // The check stops a second attachView from registering twice.
            if (!this.isRegistered(this@ContactsDetailPresenter)) {
                this.register(this@ContactsDetailPresenter)
            }
        }
    }

    override fun detachView() {
        super.detachView()
        LogUtil.log(TAG, "detachView()")
        EventBus.getDefault().run {
            if (this.isRegistered(this@ContactsDetailPresenter)) {
                this.unregister(this@ContactsDetailPresenter)
            }
        }
    }

    /**
     * 更新用户
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserChangeEvent) {
        val current = currentUser
        // Refreshes from local data only when the event lists the shown user's id; the reload goes
        // through updateNative, not a fetch.
        if (current != null && event.userIds.contains(current.userId)) {
            updateNative(current)
        }
    }

    override fun start(intent: Intent) {

        // uid comes from contact_bean first, then from the user_id extra, then from the scheme's
        // userId query. A missing value or 0 falls through to the next source, and a query such as
        // "abc" gives 0.
        var uid = intent.getParcelableExtra<UserBase>("contact_bean")?.userId ?: 0L
        if (uid == 0L) {
            uid = intent.getLongExtra("user_id", 0)
        }
        if (uid == 0L) {
            val data = SchemeManager.getInstance().getSchemeUri(intent)
            val uidParam = SchemeManager.getInstance().getQueryParam(data, "userId")
            if (!TextUtils.isEmpty(uidParam)) {
                uid = uidParam.toLongOrNull() ?: 0L
            }
        }
        // A negative uid also takes the ry_id path.
        if (uid > 0) {
            loadContactInfo(uid, null)
        } else {

            val ryId = intent.getStringExtra("ry_id")

            // With no usable uid and no ry_id, the view gets onUserNotFound, but only if it is
            // attached.
            if (TextUtils.isEmpty(ryId)) {
                if (isViewAttached) {
                    mView.onUserNotFound()
                }
                return
            }
            loadContactInfo(0, ryId)
        }
    }
}
