/*
 * Loads a rewarded video for its slot, plays it in an activity and passes SDK events to the stored
 * IRewardCallback. showReward saves the callback and then, depending on status, plays the loaded
 * object, reports that loading is in progress, or starts load. On load success the listener calls
 * showReward again with the current foreground activity, if that activity is still alive. The
 * video listener marks the ad as showing when it appears. On close it reports and then resets to
 * idle, dropping the object and callback, so the next showReward starts a fresh load.
 */
package vchat.common.ad

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup

import com.iclicash.advlib.core.AdRequestParam
import com.iclicash.advlib.core.IMultiAdObject
import com.kevin.core.app.AppManager
import com.kevin.core.utils.LogUtil

class RewardAd : BaseAd() {

    var rewardCallback: IRewardCallback? = null
        private set

    /**
     * Only the callback is cleared here; status and the loaded object stay, so a later showReward
     * can still play an ad that is already loaded.
     */
    override fun release() {
        rewardCallback = null
    }

    override fun reset() {
        super.reset()
        rewardCallback = null
    }

    override fun load() {
        LogUtil.log("demo_ad", "<reward> load reward ad id:$adId")
        // A new request starts only from idle or failed; any other state just logs and returns.
        if (isLoading() || isLoaded() || isShowing()) {
            LogUtil.log("demo_ad", "<reward> already start loading id:$adId status:$status")
            return
        }
        val factory = AdManager.instance.getFactory()
        val requestObj = factory.createNativeMultiAdRequest()
        if (requestObj == null) {
            LogUtil.log("demo_ad", "<reward> init failed")
            status = 2
            rewardCallback?.onAdLoadFailed(adId, "<reward> init failed")
            return
        }
        val adParam = AdRequestParam.Builder()
            .adslotID(adId)
            .adType(4)
            .bannerSize(100, 200)
            .adLoadListener(object : AdRequestParam.ADLoadListener {

                override fun onADLoaded(adObject: IMultiAdObject) {
                    LogUtil.log("demo_ad", "<reward> loaded $adId")
                    status = 0
                    this@RewardAd.adObject = adObject
                    rewardCallback?.onAdLoaded(adId)
                    // A local copy keeps the null check valid for the showReward call below, since
                    // the property is mutable.
                    val callback = rewardCallback
                    if (callback != null) {
                        // The activity comes from the app-wide tracker, not from the original
                        // caller, so the video opens over whatever activity is in front. A
                        // finishing or destroyed activity is skipped, and the ad stays loaded for
                        // the next showReward.
                        val activity = AppManager.getInstance().currentActivity
                        if (activity != null && !activity.isFinishing && !activity.isDestroyed && isLoaded()) {
                            showReward(activity, callback)
                        }
                    }
                }

                override fun onAdFailed(reason: String?) {
                    LogUtil.log("demo_ad", "<reward> load $adId failed ,reason:$reason")
                    status = 2
                    rewardCallback?.onAdLoadFailed(adId, reason ?: "")
                }

            })
            .adRewardVideoListener(object : AdRequestParam.ADRewardVideoListener {

                override fun onAdShow(bundle: Bundle?) {
                    LogUtil.log("demo_ad", "<reward> ad show $adId")
                    status = 3
                    rewardCallback?.onAdShown(adId)
                }

                override fun onVideoError(bundle: Bundle?) {
                }

                override fun onVideoComplete(bundle: Bundle?) {
                }

                override fun onReward(bundle: Bundle?) {
                    LogUtil.log("demo_ad", "<reward> ad reward $adId")
                    rewardCallback?.onRewarded(adId)
                }

                override fun onSkippedVideo(bundle: Bundle?) {
                    LogUtil.log("demo_ad", "<reward> ad skip $adId")
                }

                override fun onAdClick(bundle: Bundle?) {
                    LogUtil.log("demo_ad", "<reward> ad click $adId")
                }

                override fun onAdClose(bundle: Bundle?) {
                    LogUtil.log("demo_ad", "<reward> ad close $adId")
                    // onAdClosed must run before reset, because reset clears rewardCallback and
                    // the notification would be lost.
                    status = -1
                    rewardCallback?.onAdClosed(adId)
                    reset()
                }
            })
            .build()
        // Loading is set only after a request object exists, so a failed init leaves the status at
        // failed and the guard above rejects duplicates while the SDK works.
        status = 1
        requestObj.invokeADV(adParam)
    }

    override fun showReward(activity: Activity, callback: IRewardCallback) {
        LogUtil.log("demo_ad", "<reward> load reward ad id:$adId")
        // The callback is replaced on every call, even while showing, so later SDK events go to
        // the latest caller.
        this.rewardCallback = callback
        if (isShowing()) {
            return
        }
        if (isLoaded()) {
            adObject?.showRewardVideo(activity)
        } else if (isLoading()) {
            rewardCallback?.onAdLoading(adId)
        } else if (isIdle() || isFailed()) {
            load()
        } else {
            // This branch runs only for a status outside -1 to 3, or for status 0 with a null
            // object.
            callback.onAdNotAvailable(adId)
        }
    }

    override fun showOpen(container: ViewGroup, callback: IOpenCallback) {
        throw RuntimeException("调错方法了")
    }

}
