/*
 * Declares the ad view callbacks: one shows a whole ad layout for an Ads group, and one shows a
 * single ad item.
 */
package vchat.common.ad

import vchat.common.entity.AdItem
import vchat.common.entity.Ads
import vchat.common.mvp.ForegroundView

class AdContract {

    interface View : ForegroundView {

        fun showAdLayout(layout: AdLayout, ads: Ads)
        fun showAdItem(ads: Ads, adItem: AdItem)
    }
}
