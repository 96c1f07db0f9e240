package vchat.common.ad

/**
 * OpenAd notifies this listener when its load succeeds or fails and when the splash shows.
 */
interface IOpenCallback {

    fun onAdLoaded(adId: String)

    fun onAdLoadFailed(adId: String, cause: String)

    fun onAdShown(adId: String)

}
