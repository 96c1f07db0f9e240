/*
 * Base holder for a loaded ad that keeps its Ads group, its AdItem and the native ad object of
 * type P together.
 */
package vchat.common.ad

import vchat.common.entity.AdItem
import vchat.common.entity.Ads

abstract class AdData<P>(
        private val ads: Ads,
        private val adItem: AdItem,
        private val nativeAd: P
) : IAd {

    private val createTime: Long = System.currentTimeMillis()

    override fun getAds(): Ads {
        return ads
    }

    override fun getAdItem(): AdItem {
        return adItem
    }


    fun getNativeAd(): P {
        return nativeAd
    }
}
