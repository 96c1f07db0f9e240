/*
 * Gift animation item that inflates gift_animation_item into itself. When stopped, including on
 * detach, it cancels its AnimatorSet if one is held.
 */
package vchat.faceme.message.widget.room

import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import vchat.faceme.message.R

/**
 * 房间播放动画尺子
 */
class GiftAnimationItem constructor(context: Context, attrs: AttributeSet?) : AbsRoomAnimationItem(context, attrs) {

    private var giftAnimator: AnimatorSet? = null
    override fun stopAnimation() {
        super.stopAnimation()
        // Null-aware, so stopping before any animator is assigned does nothing.
        giftAnimator?.cancel()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.gift_animation_item, this)
    }
}
