/*
 * Container that inflates gift_animation_view, which holds two gift items and a user-join item,
 * found by id through a lazily built map. stopAnimations clears this view's handler queue and
 * stops all three children; detaching runs it automatically. Visibility is set only via
 * super.setVisibility, because the public override throws after applying the value.
 */
package vchat.faceme.message.widget.room

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import java.util.HashMap
import java.util.LinkedList

import vchat.faceme.message.R

class GiftAnimationView constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var callBack: CallBack? = null
    private val cacheGiftQueue = LinkedList<Any>()

    private var viewCache: HashMap<Int, View?>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.gift_animation_view, this)
        super.setVisibility(View.GONE)
    }

    fun stopAnimations() {
        // Pending messages and callbacks on this view's handler are dropped before the children
        // are stopped.
        handler.removeCallbacksAndMessages(null)
        (findCachedView(R.id.gift2) as GiftAnimationItem).stopAnimation()
        (findCachedView(R.id.gift1) as GiftAnimationItem).stopAnimation()
        (findCachedView(R.id.join) as UserJoinAnimationItem).stopAnimation()
    }

    // Visibility is controlled internally only; outside callers are rejected
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        throw RuntimeException("外面别用这个")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations()
    }

    interface CallBack

    /**
     * The first call for R.id.gift1 runs findViewById and stores the result, and later calls read
     * the map. A null result is stored too, but get returns null again, so that id is searched on
     * every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

}
