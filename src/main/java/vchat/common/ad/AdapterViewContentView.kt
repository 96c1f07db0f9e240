/*
 * Frame layout that inflates one layout holding both a Facebook NativeAdLayout and an AdMob
 * UnifiedNativeAdView. It exposes them within the module as fb and admob and applies the ad
 * content background.
 */
package vchat.common.ad

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import vchat.common.R

open class AdapterViewContentView(
        context: Context,
        attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val fbLayout: NativeAdLayout
    private val admobLayout: UnifiedNativeAdView

    internal val admob get() = admobLayout
    internal val fb get() = fbLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.adapter_ad_item_layout, this)
        // Inflation must come first, because these lookups search this view's newly added
        // children.
        fbLayout = findViewById(R.id.fb_native_ad_unit_layout)
        admobLayout = findViewById(R.id.google_ad_unified_layout)
        setBackgroundResource(R.drawable.ad_content_bg)
    }
}
