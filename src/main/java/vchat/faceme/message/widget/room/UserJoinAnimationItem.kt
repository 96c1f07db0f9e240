/*
 * User-join animation item that inflates room_vip_animation_item into itself. It keeps a queue of
 * UserBase entries and an optional AnimatorSet. Stopping it, including on detach, empties the
 * queue and cancels the animator.
 */
package vchat.faceme.message.widget.room

import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import java.util.LinkedList

import vchat.common.greendao.user.UserBase
import vchat.faceme.message.R

class UserJoinAnimationItem constructor(context: Context, attrs: AttributeSet?) : AbsRoomAnimationItem(context, attrs) {

    private val joinQueue: LinkedList<UserBase> = LinkedList();
    private var animatorSet: AnimatorSet? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.room_vip_animation_item, this)
    }

    override fun stopAnimation() {
        super.stopAnimation()
        // Cleared first, so stopping discards every queued UserBase along with the running
        // animator.
        joinQueue.clear()
        animatorSet?.cancel()
    }

}
