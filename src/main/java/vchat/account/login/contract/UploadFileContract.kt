/*
 * Defines the MVP contract for a file-upload screen: an abstract presenter bound to the view
 * interface, and an Item that pairs a UserBg with an integer type and carries mutable upload state
 * (total, progress, selected flag, timestamp). The view receives Items through showItem and a
 * final outcome through showResult or onError.
 */
package vchat.account.login.contract

import vchat.common.greendao.user.UserBg
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

class UploadFileContract {
    abstract class Presenter : ForegroundPresenter<View>()

    class Item(
            private var userBg: UserBg?,
            private val type: Int
    ) {

        private var total: Int = 0
        private var progress: Int = 0
        private var selected: Boolean = false
        private var timestamp: Long = 0

        fun getTotal(): Int {
            return total
        }

        fun getTimestamp(): Long {
            return timestamp
        }

        fun getType(): Int {
            return type
        }

        fun getProgress(): Int {
            return progress
        }

        fun getSelected(): Boolean {
            return selected
        }

        fun getUserBg(): UserBg? {
            return userBg
        }

        fun setTotal(total: Int) {
            this.total = total
        }

        fun setTimestamp(timestamp: Long) {
            this.timestamp = timestamp
        }

        fun setProgress(progress: Int) {
            this.progress = progress
        }

        fun setSelected(selected: Boolean) {
            this.selected = selected
        }

        fun setUserBg(userBg: UserBg?) {
            this.userBg = userBg
        }

        /**
         * Equality checks only userBg and type. Total, progress, selected and timestamp are
         * ignored, so an Item whose progress changes still matches the same entry in a list or set
         * lookup.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other is Item) {
                if (userBg == other.userBg && type == other.type) return true
            }

            return false
        }

        /**
         * Hashes the same two fields as equals, with a null userBg counting as 0. For example, a
         * null userBg with type 2 gives 31*0+2 = 2. Keep this in step with equals.
         */
        override fun hashCode(): Int {
            var result = userBg?.hashCode() ?: 0
            result = 31 * result + type
            return result
        }

        override fun toString(): String {
            return "Item(userBg=$userBg, type=$type)"
        }


    }

    interface View : ForegroundView {
        fun showResult(result: String, message: String)
        fun showItem(item: Item)
        fun onError()
    }
}
