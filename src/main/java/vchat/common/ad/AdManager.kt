/*
 * Hands out one ad object per slot id and caches each one, so repeated requests for the same slot
 * share one instance and its load state. Callers reach everything through the lazily created
 * shared instance. getFactory builds the ad SDK factory on first use, and each ad's load asks it
 * for a request object.
 */
package vchat.common.ad

import com.iclicash.advlib.core.ICliFactory
import com.kevin.core.app.KlCore
import com.kevin.core.utils.AppUtils
import com.kevin.core.utils.LogUtil

class AdManager {

    private var cliFactory: ICliFactory? = null

    companion object {
        val instance: AdManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AdManager()
        }
    }

    /**
     * The set stays null until the first ad is cached, and findAd returns null while it is null.
     */
    private var adCache: MutableSet<BaseAd>? = null

    /**
     * This is a linear scan matched on adId alone, so params.type is ignored on a hit: a cached
     * reward ad with id "a" is returned even when type 1 is asked for.
     */
    private fun findAd(params: AdParams): BaseAd? {
        adCache?.forEach {
            if (it.adId == params.adId) {
                return it
            }
        }
        return null
    }

    private fun cacheAd(ad: BaseAd) {
        LogUtil.log("demo_ad", "save cache ${ad.adId}")
        if (adCache == null) {
            adCache = mutableSetOf()
        }
        adCache?.add(ad)
    }

    /**
     * 获取或者创建BaseAd
     */
    fun getOrCreateAd(params: AdParams): BaseAd {
        // A miss builds the subclass for the type code and caches it before returning it; an
        // unknown code throws before anything is cached.
        var ad = findAd(params)
        if (ad != null) {
            return ad
        } else {
            // 0: reward ad, 1: open ad
            when (params.type) {
                0 -> {
                    LogUtil.log("demo_ad", "create reward ad")
                    ad = RewardAd()
                    ad.adId = params.adId
                    cacheAd(ad)
                }
                1 -> {
                    LogUtil.log("demo_ad", "create open ad")
                    ad = OpenAd()
                    ad.adId = params.adId
                    cacheAd(ad)
                }
                else -> throw RuntimeException("no matched ad type")
            }
        }
        return ad
    }

    fun getFactory(): ICliFactory {
        // The Elvis result is discarded, so initFactory runs only while the field is null, and the
        // !! then reads the value it just set.
        cliFactory ?: initFactory()
        return cliFactory!!
    }

    fun initFactory() {
        cliFactory = ICliFactory.obtainInstance(KlCore.getContext(), AppUtils.getAppInfo(KlCore.getContext()))
    }
}
