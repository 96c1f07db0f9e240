/*
 * Full-width avatar image, 300dp high and center-cropped, that can put off loading. bindUser
 * stores the avatar address and loads it at once unless paused. pause only raises a flag. resume
 * clears the flag and loads any address still pending.
 */
package vchat.contacts.detailv2.components

import android.content.Context
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import vchat.common.greendao.user.User
import vchat.common.widget.UserAvatarView

/** The picture wall at the top of the contact page: the user's avatar, full width. */
class BackgroundWallView(context: Context) : UserAvatarView(context, null) {
    /**
     * Pending avatar address; load sets it back to null.
     */
    private var url: String? = null
    private var paused = false

    init {
        scaleType = ImageView.ScaleType.CENTER_CROP
        layoutParams = android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(300f))
    }

    fun bindUser(user: User) {
        url = user.avatar
        if (!paused) load()
    }

    /** Stops loading while out of sight; resume loads what was bound meanwhile. */
    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
        load()
    }

    private fun load() {
        // A null or empty address loads nothing. Either way it is cleared, so a resume after an
        // immediate load does not load again.
        url?.takeIf { it.isNotEmpty() }?.let { loadAvatar(it) }
        url = null
    }
}
