/*
 * Bottom action bar of the contact page. setOnActionListeners wires each of the five action views
 * to its callback, and each callback receives the user stored by bindUser. bindUser also sets the
 * favor label, which updateFavor can refresh on its own. showFreeChance rewrites the video
 * action's label from the free-call count.
 */
package vchat.contacts.detailv2.components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import vchat.common.entity.FreeChanceCheck
import vchat.common.greendao.user.User
import vchat.contacts.R

/** The contact page's actions: chat, video call, gift, voice call, favor. */
class ContactsDetailBottomView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var user: User? = null

    fun setOnActionListeners(
        chat: (User) -> Unit,
        video: (User) -> Unit,
        gift: (User) -> Unit,
        voice: (User) -> Unit,
        favor: (User) -> Unit
    ) {
        // Taps before bindUser do nothing, because the stored user is still null.
        listOf(R.id.contacts_action_chat to chat, R.id.contacts_action_video to video, R.id.contacts_action_gift to gift,
            R.id.contacts_action_voice to voice, R.id.contacts_action_favor to favor).forEach { (id, action) ->
            findViewById<TextView>(id).setOnClickListener { user?.let(action) }
        }
    }

    fun bindUser(user: User) {
        this.user = user
        updateFavor(user)
    }

    /**
     * Reads only the given user, not the stored one: isFavor 0 shows the favor label, and any
     * other value shows the favored label.
     */
    fun updateFavor(user: User) {
        findViewById<TextView>(R.id.contacts_action_favor)
            .setText(if (user.isFavor == 0) R.string.contacts_action_favor else R.string.contacts_action_favored)
    }

    /** The free calls left, shown on the video call action. */
    fun showFreeChance(freeChance: FreeChanceCheck?) {
        // A null check result counts as zero. For example, 3 free times gives the free label
        // formatted with 3, while 0 or below gives the plain video label.
        val free = freeChance?.free_times ?: 0
        findViewById<TextView>(R.id.contacts_action_video).text = if (free > 0)
            context.getString(R.string.contacts_action_video_free, free) else context.getString(R.string.contacts_action_video)
    }

    fun pause() {}

    fun resume() {}
}
