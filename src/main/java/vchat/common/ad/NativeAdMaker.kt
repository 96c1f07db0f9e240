/*
 * createAd throws a LocaleException with code 1 when the item's ad id is null or empty. Otherwise
 * it wraps the item as its own ad data, with nothing to free on release.
 */
package vchat.common.ad

import android.content.Context
import vchat.common.entity.AdItem
import vchat.common.entity.Ads
import vchat.common.mvp.LocaleException

/**
 * Makes the ad of a "native_interstitial" item: the item itself, drawn by the app's own ad
 * views; an item without an ad id has nothing to show.
 */
class NativeAdMaker(private val context: Context? = null, private val preload: Boolean = false) {
    fun createAd(ads: Ads, adItem: AdItem): IAd {
        if (adItem.ad_id.isNullOrEmpty()) {
            throw LocaleException(1, "native ad without an id")
        }
        return object : AdData<AdItem>(ads, adItem, adItem) {
            override fun release() {}
        }
    }
}
