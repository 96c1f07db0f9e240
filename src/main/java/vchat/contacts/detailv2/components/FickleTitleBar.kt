/*
 * Title bar whose look and buttons follow the page. setLightMode switches the bar's background and
 * the four items' text color together. setOnActionListeners wires back, more and edit to their
 * callbacks. bindUser shows the name and picks more or edit by comparing the shown user with the
 * signed-in one. After bindUser, exactly one of more and edit is visible.
 */
package vchat.contacts.detailv2.components

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import vchat.common.greendao.user.User
import vchat.common.manager.UserManager
import vchat.contacts.R

/**
 * The contact page's title bar: back, the name, and more (another user) or edit (one's own page).
 * Light mode: dark text on a white bar; otherwise white text over the picture wall.
 */
class FickleTitleBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var containerView: View? = null

    fun setLightMode(light: Boolean) {
        setBackgroundColor(if (light) Color.WHITE else Color.TRANSPARENT)
        listOf(R.id.contacts_title_back, R.id.contacts_title_name, R.id.contacts_title_more, R.id.contacts_title_edit).forEach {
            findViewById<TextView>(it).setTextColor(if (light) Color.BLACK else Color.WHITE)
        }
    }

    /** The page the bar lies over. */
    fun setContainerView(view: View) {
        containerView = view
    }

    fun setOnActionListeners(back: () -> Unit, more: () -> Unit, edit: () -> Unit) {
        findViewById<View>(R.id.contacts_title_back).setOnClickListener { back() }
        findViewById<View>(R.id.contacts_title_more).setOnClickListener { more() }
        findViewById<View>(R.id.contacts_title_edit).setOnClickListener { edit() }
    }

    fun bindUser(user: User) {
        findViewById<TextView>(R.id.contacts_title_name).text = user.showRemarkName
        // Compares by user ID, so a separate User object for the signed-in account still counts as
        // one's own page.
        val self = UserManager.getInstance().user?.userId == user.userId
        findViewById<View>(R.id.contacts_title_more).visibility = if (self) View.GONE else View.VISIBLE
        findViewById<View>(R.id.contacts_title_edit).visibility = if (self) View.VISIBLE else View.GONE
    }

    fun pause() {}

    fun resume() {}
}
