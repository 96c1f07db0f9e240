/*
 * Ad content view that shows the ad_holder drawable as its foreground placeholder from
 * construction on.
 */
package vchat.common.ad

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import vchat.common.R

class AdapterViewBindContentView(
        context: Context,
        attrs: AttributeSet?
) : AdapterViewContentView(context, attrs) {

    private var foregroundSet = false
    private var placeholder: Drawable? = null

    init {
        placeholder = context.resources.getDrawable(R.mipmap.ad_holder)
        showPlaceholder()
    }

    fun showPlaceholder() {
        // The flag turns every call after the first into a no-op, so the placeholder is set only
        // once per view.
        if (foregroundSet) return
        foregroundSet = true
        foreground = placeholder
    }
}
