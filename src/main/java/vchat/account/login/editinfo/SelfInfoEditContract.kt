/*
 * Declares the editor screen's callbacks and the presenter calls the screen makes: updateUserInfo
 * passes one field by key, loadUserInfo asks for the current profile and uploadUserInfo asks to
 * save.
 */
package vchat.account.login.editinfo

import vchat.common.entity.VerifyInfoBean
import vchat.common.entity.response.UserInfo
import vchat.common.mvp.ForegroundPresenter

/** The profile editor and its presenter. */
interface SelfInfoEditContract {
    interface View {
        fun showVerifyInfo(verifyInfo: VerifyInfoBean.VerifyInfo)

        fun setSaveEnabled(enabled: Boolean)

        fun showUserInfo(userInfo: UserInfo)
    }

    abstract class IPresenter : ForegroundPresenter<View>() {
        abstract fun updateUserInfo(key: String, value: Any)

        abstract fun loadUserInfo()

        abstract fun uploadUserInfo()
    }
}
