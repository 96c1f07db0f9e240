/*
 * Shows a contact's profile page. It has a pull-to-spring scroll view with a background wall
 * header and an info body, a title bar and a bottom action bar. init wires the views and
 * listeners, then calls presenter.start(intent). The presenter answers through showUser,
 * setActionVisible, onLikeResult, onFavorResult and onUserNotFound. The loaded user is kept in
 * mContactUser, so the title bar's user action, the like label and the multi-click handler do
 * nothing before showUser. Calls and free-chance checks go to extension presenters registered in
 * onCreateExtendPresenters. onPause and onResume pass the lifecycle on to every child view.
 */
package vchat.contacts.detailv2

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.kevin.core.utils.LogUtil

import kotlinx.android.synthetic.main.activity_contacts_detail.*

import org.greenrobot.eventbus.EventBus

import vchat.common.analytics.Analytics
import vchat.common.call.CallPresenter
import vchat.common.constant.Values
import vchat.common.entity.FreeChanceCheck
import vchat.common.event.FavourResultEvent
import vchat.common.event.LikeResultEvent
import vchat.common.greendao.user.User
import vchat.common.greendao.user.UserBase
import vchat.common.helper.MultiClickViewHelper
import vchat.common.manager.UserManager
import vchat.common.mvp.ForegroundActivity
import vchat.common.presenter.UserFreeChanceContract
import vchat.common.presenter.UserFreeChancePresenter
import vchat.common.widget.CommonToast
import vchat.common.widget.dialog.ConfirmDialog
import vchat.common.widget.dialog.UserActionDialog
import vchat.contacts.R
import vchat.contacts.detailv2.components.BackgroundWallView
import vchat.contacts.detailv2.components.ContactsDetailBottomView
import vchat.contacts.detailv2.components.ContactsInfoContentView
import vchat.contacts.detailv2.components.FickleTitleBar
import vchat.contacts.widget.pulltozoomview.PullToSpringbackBase

/**
 * 用户详情页
 */
@Route(path = "/contacts/detail")
class ContactsDetailActivity : ForegroundActivity<ContactsDetailContract.IPresenter>(),
        ContactsDetailContract.IView, UserFreeChanceContract.View {
    /**
     * Set as the scroll view's header in init. It is paused and resumed both with the activity and
     * with header visibility.
     */
    private var backgroundWallView: BackgroundWallView? = null
    /**
     * Body of the scroll view. setActionVisible sets its displayHeight.
     */
    private var infoContentView: ContactsInfoContentView? = null
    /**
     * Last user delivered by showUser, and null until then. onLikeResult and onFavorResult update
     * its flags in place, so the next toggle sends the opposite value.
     */
    private var mContactUser: User? = null

    companion object {
        private const val TAG = "ContactsDetailActivity"
    }

    /**
     * Instance the base class exposes as presenter. This class calls start, toggleLike,
     * toggleFavor, uploadLog and reloadData on it.
     */
    override fun createPresenter(): ContactsDetailContract.IPresenter {
        return ContactsDetailPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contacts_detail
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        backgroundWallView = BackgroundWallView(this)
        infoContentView = ContactsInfoContentView(this)
        // The header and body are set once here. showUser later binds the user to these same
        // instances.
        contacts_detail_scroll_view.headerView = backgroundWallView
        contacts_detail_scroll_view.scrollContentView = infoContentView
        contacts_detail_scroll_view.setBackgroundColor(Color.LTGRAY)

        // Pushes the title bar down by the status bar height so it sits below the status bar.
        val titleBarLp = contacts_detail_title_bar.layoutParams as ViewGroup.MarginLayoutParams
        titleBarLp.topMargin = BarUtils.getStatusBarHeight()

        expandActivity(1)
        BarUtils.setStatusBarLightMode(this, false)
        contacts_detail_title_bar.setLightMode(false)

        // Header visibility drives the chrome. For example, visible=false gives
        // setLightMode(true), a white status bar in light mode, and pauses the wall. visible=true
        // reverses all of that over a transparent status bar and resumes the wall.
        contacts_detail_scroll_view.setStateChangedListener(object : PullToSpringbackBase.IScrollStateChangedListener {
            override fun onHeaderStateChanged(visible: Boolean) {
                LogUtil.d(TAG, "onHeaderStateChanged() visible== $visible")
                contacts_detail_title_bar.setLightMode(!visible)
                BarUtils.setStatusBarColor(this@ContactsDetailActivity, if (visible) Color.TRANSPARENT else Color.WHITE)
                BarUtils.setStatusBarLightMode(this@ContactsDetailActivity, !visible)

                if (visible) {
                    backgroundWallView?.resume()
                } else {
                    backgroundWallView?.pause()
                }
            }
        })

        // The three title bar actions are, in order: close, show the action dialog for the loaded
        // user, and open the profile editor with request code 1. onActivityResult checks that code
        // to reload.
        contacts_detail_title_bar.setContainerView(contacts_detail_container_view)
        contacts_detail_title_bar.setOnActionListeners({ finish() }, {
            mContactUser?.let { user ->
                UserActionDialog.show(supportFragmentManager, user)
            }
        }, {
            ARouter.getInstance().build("/self/info/edit").navigation(this, 1)
        })

        // Starts loading from the launch intent. The bottom view's five handlers receive the user
        // passed by the bottom view, not mContactUser. In order they are: chat, video call, chat
        // with the gift panel, voice call, and favor.
        presenter.start(intent)
        contacts_detail_bottom_view.setOnActionListeners({ user ->//跳转沟通页
            gotoPrivateChatActivity(user, false)
            Analytics.getInstance().track("313", mapOf("uid" to user.userId.toString()))
        }, { user ->
            getExtendPresenter(CallPresenter::class.java).callVideo(user, "4")
            Analytics.getInstance().track("611", mapOf("uid" to user.userId.toString(), "type" to "1"))
        }, { user ->//送礼
            gotoPrivateChatActivity(user, true)
            Analytics.getInstance().track("614", mapOf("uid" to user.userId.toString()))
        }, { user ->
            getExtendPresenter(CallPresenter::class.java).callVoice(user, "4")
            Analytics.getInstance().track("611", mapOf("uid" to user.userId.toString(), "type" to "2"))
        }, { user ->
            if (user.isFavor == 0 && UserManager.getInstance().user.isMcnUser()) {
                val builder = ConfirmDialog.Builder()
                builder.setContent(R.string.text_contacts_detail_favor_content)
                builder.setTitle(R.string.text_contacts_detail_favor)
                builder.setOnClickListener(object : ConfirmDialog.OnClickListener {
                    override fun onClick(dialog: ConfirmDialog, view: View?, which: Int) {
                        if (which == 1) {
                            presenter.toggleFavor(user.userId, user.isFavor == 0)
                        }
                        dialog.dismissAllowingStateLoss()
                    }
                })
                builder.build().show(supportFragmentManager)
            } else {
                // favour
                presenter.toggleFavor(user.userId, user.isFavor == 0)
            }
        })
        setupLikeLabel()
        setupSimpleInfoMultiClick()
    }

    /**
     * Opens the conversation addressed by the user's ryId. key_auto_show_tools is 1 when
     * isAutoShowGift is set and 0 otherwise.
     */
    private fun gotoPrivateChatActivity(user: User, isAutoShowGift: Boolean) {
        LogUtil.d(TAG, "gotoPrivateChatActivity() giveGift== $isAutoShowGift")
        val postcard = ARouter.getInstance().build("/message/conversation/detail")
        postcard.withString("targetId", user.ryId)
        postcard.withInt("type", Values.CONVERSATION_TYPE)
        postcard.withInt("key_auto_show_tools", if (isAutoShowGift) 1 else 0)
        postcard.navigation(this)
    }

    /**
     * 设置是否喜欢
     */
    private fun setupLikeLabel() {
        // The target id comes from the contact_bean parcelable when it is present and nonzero.
        // Otherwise it comes from the user_id extra, so a bean with userId 0 falls back to
        // user_id.
        val targetId = intent.getParcelableExtra<UserBase>("contact_bean")?.userId ?: 0L
        val userId = if (targetId == 0L) {
            intent.getLongExtra("user_id", 0L)
        } else {
            targetId
        }

        // Hides the like label when the target is the logged-in user. With no logged-in user, the
        // label keeps its layout visibility.
        UserManager.getInstance().user?.let {
            label_like.visibility = if (it.userId == userId) View.GONE else View.VISIBLE
        }

        // Sends the inverse of the cached isLike. The result comes back through onLikeResult.
        label_like.setOnClickListener {
            mContactUser?.let {
                presenter.toggleLike(it.userId, !it.isLike)
            }
        }
    }

    /**
     * 连续点击三次简介区域时交给 presenter 处理
     */
    private fun setupSimpleInfoMultiClick() {
        // Does nothing until a user has been loaded.
        MultiClickViewHelper().setOnMultiClickListener(contacts_simple_info_layout, 3, 1000, object : MultiClickViewHelper.OnMultiClickListener {
            override fun onMultiClick(view: View) {
                mContactUser?.let { presenter.uploadLog(it.userId) }
            }

        })
    }

    /**
     * On success, the cached flag and the label's icon, selected state, text and color change
     * together, matching what showUser draws. A LikeResultEvent carrying 1 or 0 is then posted on
     * the default EventBus. On failure only the hint is shown.
     */
    override fun onLikeResult(isLike: Boolean, success: Boolean, hint: String) {
        if (success) {
            mContactUser?.isLike = isLike
            label_like.setCompoundDrawablesWithIntrinsicBounds(if (isLike) R.mipmap.ic_item_like else R.mipmap.ic_item_unlike, 0, 0, 0)
            label_like.isSelected = isLike
            label_like.text = if (isLike) "已喜欢" else "喜欢TA"
            label_like.setTextColor(Color.parseColor(if (isLike) "#FF969998" else "#FFFF3578"))
            EventBus.getDefault().post(mContactUser?.let {
                LikeResultEvent(
                        it.userId,
                        if (isLike) 1 else 0)
            })
        } else {
            CommonToast.show(hint)
        }
    }

    /**
     * Binds the same user to every component and redraws the like label from user.isLike.
     */
    override fun showUser(user: User) {
        LogUtil.d(TAG, "showContactInfo() user== $user")
        mContactUser = user

        contacts_detail_title_bar.bindUser(user)
        backgroundWallView?.bindUser(user)
        infoContentView?.bindUser(user)
        contacts_detail_bottom_view?.bindUser(user)
        label_like?.setCompoundDrawablesWithIntrinsicBounds(if (user.isLike) R.mipmap.ic_item_like else R.mipmap.ic_item_unlike, 0, 0, 0)
        label_like?.isSelected = user.isLike
        label_like?.text = if (user.isLike) "已喜欢" else "喜欢TA"
        label_like?.setTextColor(Color.parseColor(if (user.isLike) "#FF969998" else "#FFFF3578"))
    }

    /**
     * The height is read in a posted runnable, after the visibility change has been laid out. For
     * example, an 1800 px container with a 150 px bar gives a displayHeight of 1650, or 1800 when
     * the bar is hidden.
     */
    override fun setActionVisible(visible: Boolean) {
        LogUtil.d(TAG, "setBottomViewVisibility() visible== $visible")
        contacts_detail_bottom_view?.visibility = if (visible) View.VISIBLE else View.GONE
        contacts_detail_container_view.post {
            infoContentView?.displayHeight = contacts_detail_container_view.height - if (visible) contacts_detail_bottom_view.height else 0
        }
    }

    /**
     * Works like onLikeResult. On success it shows a toast and tracks favor_click only when
     * favoring. It then updates the cached flag and the bottom view and posts a FavourResultEvent
     * with 1 or 0.
     */
    override fun onFavorResult(isFavor: Boolean, success: Boolean, hint: String) {
        if (success) {
            if (isFavor) {
                CommonToast.show("宠爱成功")
                mContactUser?.let {
                    Analytics.getInstance().track("favor_click",
                            mapOf("uid" to it.userId.toString()))
                }
            } else CommonToast.show("取消宠爱成功")
            mContactUser?.setIsFavor(isFavor)
            mContactUser?.let { contacts_detail_bottom_view?.updateFavor(it) }
            EventBus.getDefault().post(
                    mContactUser?.let {
                        FavourResultEvent(
                                it.userId,
                                if (isFavor) 1 else 0)
                    })
        } else {
            CommonToast.show(hint)
        }
    }

    /**
     * Closes the page when the presenter reports that the user cannot be found.
     */
    override fun onUserNotFound() {
        LogUtil.d(TAG, "finishSelf()")
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG, "onActivityResult() requestCode== $requestCode  resultCode== $resultCode")
        // Request code 1 is the profile editor launched from the title bar. Only an OK result
        // reloads.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            presenter.reloadData()
        }
    }

    /**
     * Both extension presenters are registered here. The call handlers and onResume look them up
     * by class.
     */
    override fun onCreateExtendPresenters() {
        super.onCreateExtendPresenters()
        registerExtendPresenter(CallPresenter())
        registerExtendPresenter(UserFreeChancePresenter())
    }

    /**
     * Pauses each child view, so the wall also stops while the activity is in the background,
     * whatever the header state.
     */
    override fun onPause() {
        super.onPause()
        contacts_detail_title_bar.pause()
        backgroundWallView?.pause()
        infoContentView?.pause()
        contacts_detail_bottom_view?.pause()
    }

    override fun onResume() {
        super.onResume()
        contacts_detail_title_bar.resume()
        backgroundWallView?.resume()
        infoContentView?.resume()
        contacts_detail_bottom_view?.resume()
        // The free-chance check runs on every resume. Its result reaches the bottom view through
        // showFreeChance and may be null.
        getExtendPresenter(UserFreeChancePresenter::class.java).checkFreeChance()
    }

    override fun showFreeChance(freeChance: FreeChanceCheck?) {
        contacts_detail_bottom_view?.showFreeChance(freeChance)
    }

    override fun light(): Boolean = false
}
