/*
 * Loads a splash ad for its slot and shows it inside a container view. showOpen stores the
 * container and callback, then shows the ad if it is loaded or starts load if it is idle or
 * failed. When the load succeeds, the listener calls showOpen again with the stored values, so one
 * showOpen call on an idle ad ends in display. Status moves from idle or failed to loading, then
 * to loaded or failed, then to showing once the splash view appears.
 */
package vchat.common.ad

import android.app.Activity
import android.view.ViewGroup

import com.iclicash.advlib.core.AdRequestParam
import com.iclicash.advlib.core.IMultiAdObject
import com.kevin.core.utils.LogUtil

class OpenAd : BaseAd() {

    /**
     * Only showOpen sets this; the load listener reads it to report and to decide whether to show
     * at once.
     */
    var openCallback: IOpenCallback? = null
        private set
    var container: ViewGroup? = null
        private set

    override fun release() {
        reset()
    }

    override fun reset() {
        super.reset()
        container = null
        openCallback = null
    }

    override fun load() {
        LogUtil.log("demo_ad", "<open> load reward ad id:$adId")
        // Only idle or failed ads send a new request, so repeated calls while a request is pending
        // do nothing.
        if (isLoading() || isLoaded() || isShowing()) {
            LogUtil.log("demo_ad", "<open> already start loading id:$adId status:$status")
            return
        }
        val factory = AdManager.instance.getFactory()
        val requestObj = factory.createNativeMultiAdRequest()
        if (requestObj == null) {
            LogUtil.log("demo_ad", "<open> init failed")
            // When no request object can be created, the ad is marked failed, and a later showOpen
            // retries load.
            status = 2
            openCallback?.onAdLoadFailed(adId, "<open> init failed")
            return
        }
        val adParam = AdRequestParam.Builder()
            .adslotID(adId)
            .adType(6)
            .adLoadListener(object : AdRequestParam.ADLoadListener {

                override fun onADLoaded(adObject: IMultiAdObject) {
                    LogUtil.log("demo_ad", "<open> loaded $adId")
                    status = 0
                    // The qualifier is needed because the parameter has the same name as the
                    // field.
                    this@OpenAd.adObject = adObject
                    openCallback?.onAdLoaded(adId)
                    // 同步展示
                    if (openCallback != null && container != null) {
                        showOpen(container!!, openCallback!!)
                    }
                }

                override fun onAdFailed(reason: String?) {
                    LogUtil.log("demo_ad", "<open> load $adId failed ,reason:$reason")
                    status = 2
                    openCallback?.onAdLoadFailed(adId, reason ?: "")
                }

            }).build()
        // Loading is set only once a request exists, just before invokeADV, so the guard above
        // rejects duplicate calls made before the SDK answers.
        status = 1
        requestObj.invokeADV(adParam)
    }

    override fun showReward(activity: Activity, callback: IRewardCallback) {
        throw RuntimeException("调错方法了")
    }

    override fun showOpen(container: ViewGroup, callback: IOpenCallback) {
        LogUtil.log("demo_ad", "load open ad id:$adId")
        // These are stored before the status checks, so a later load success can show into this
        // container even when this call only starts loading.
        this.openCallback = callback
        this.container = container
        if (isShowing()) {
            return
        }
        if (isLoaded()) {
            adObject?.showSplashView(container, object : IMultiAdObject.SplashEventListener {

                override fun onObShow() {
                    LogUtil.log("demo_ad", "<open> ad show $adId")
                    status = 3
                    openCallback?.onAdShown(adId)
                }

                override fun onObClicked() {
                }

                override fun onObTimeOver() {
                }

                override fun onObSkip() {
                }

            })
        } else if (isIdle() || isFailed()) {
            load()
        }

    }

}
