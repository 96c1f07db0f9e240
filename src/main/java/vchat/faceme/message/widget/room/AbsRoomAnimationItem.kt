/*
 * Base class for room animation items. Each item starts invisible. Detaching it from the window
 * calls stopAnimation, an empty hook that subclasses override to cancel their own animators and
 * queues.
 */
package vchat.faceme.message.widget.room

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.FrameLayout

import com.kevin.core.app.KlCore
import com.norvarel.framework.core.utils.ScreenUtil

/**
 * 房间播放动画尺子
 */
abstract class AbsRoomAnimationItem constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    companion object {
        private val ROBOTO_ITALIC: Typeface = Typeface.createFromAsset(KlCore.getContext().assets, "Roboto-BlackItalic.ttf")
        private val HEIGHT = ScreenUtil.dip2px(30f)
    }

    init {
        // Goes through FrameLayout's setVisibility, so an item shows nothing until code elsewhere
        // makes it visible.
        visibility = INVISIBLE
    }

    open fun stopAnimation() {

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }
}
