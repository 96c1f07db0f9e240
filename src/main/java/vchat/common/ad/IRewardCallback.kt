package vchat.common.ad

/**
 * RewardAd notifies this listener through load, show, reward and close, and when the ad is still
 * loading or unavailable.
 */
interface IRewardCallback {

    fun onAdLoaded(adId: String)

    fun onAdLoadFailed(adId: String, cause: String)

    fun onAdShown(adId: String)

    fun onAdLoading(adId: String)

    fun onAdClosed(adId: String)

    fun onAdNotAvailable(adId: String)

    fun onRewarded(adId: String)

}
