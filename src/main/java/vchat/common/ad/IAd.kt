/*
 * Gives the ads config and the item an ad came from, and frees it.
 */
package vchat.common.ad

import vchat.common.entity.AdItem
import vchat.common.entity.Ads

/** A loaded ad of one config item. */
interface IAd {
    fun getAds(): Ads

    fun getAdItem(): AdItem

    fun release()
}
