/*
 * ScrollView holding a vertical column with an optional header above the scrolling content. The
 * header is always inserted first and the content appended, whichever is set first, and replacing
 * either one removes the old view. On each scroll it compares the scroll offset with the header's
 * height. It tells the listener only when the header's visibility flips.
 */
package vchat.contacts.widget.pulltozoomview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView

/** A scrolling page of a header over a content view; tells when the header scrolls out of sight or back. */
class PullToSpringbackBase(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {
    interface IScrollStateChangedListener {
        fun onHeaderStateChanged(visible: Boolean)
    }

    /**
     * A ScrollView takes only one direct child, so both views go into this column.
     */
    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var listener: IScrollStateChangedListener? = null
    /**
     * Starts true, so the first callback reports the header scrolling out.
     */
    private var headerVisible = true

    init {
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    var headerView: View? = null
        set(value) {
            field?.let { column.removeView(it) }
            field = value
            value?.let { column.addView(it, 0) }
        }

    var scrollContentView: View? = null
        set(value) {
            field?.let { column.removeView(it) }
            field = value
            value?.let { column.addView(it) }
        }

    fun setStateChangedListener(listener: IScrollStateChangedListener) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Example: with a header 300px high, offset 299 counts as visible and 300 does not.
        // Without a header the height is 0, so only a negative offset would count as visible.
        val visible = t < (headerView?.height ?: 0)
        if (visible != headerVisible) {
            headerVisible = visible
            listener?.onHeaderStateChanged(visible)
        }
    }
}
