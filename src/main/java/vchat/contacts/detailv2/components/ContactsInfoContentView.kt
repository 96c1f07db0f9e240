/*
 * Name and ID block of the contact page, inflated into this frame. bindUser fills both texts, and
 * displayHeight sets a floor for the frame's height.
 */
package vchat.contacts.detailv2.components

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import vchat.common.greendao.user.User
import vchat.contacts.R

/** The contact's name and ID under the wall; at least as high as the page shows. */
class ContactsInfoContentView(context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_contacts_info, this)
    }

    /**
     * Mirrored into minimumHeight, so the frame measures at least this tall; the default of 0 sets
     * no floor.
     */
    var displayHeight: Int = 0
        set(value) {
            field = value
            minimumHeight = value
        }

    fun bindUser(user: User) {
        findViewById<TextView>(R.id.contacts_info_name).text = user.showRemarkName
        findViewById<TextView>(R.id.contacts_info_id).text = context.getString(R.string.contacts_info_id, user.userId)
    }

    fun pause() {}

    fun resume() {}
}
