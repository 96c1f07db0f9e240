/*
 * Holds one slot's load state as a status code together with the SDK object. Subclasses move
 * status through their load and show callbacks, and reset returns the ad to idle.
 */
package vchat.common.ad

import android.app.Activity
import android.view.ViewGroup

import com.iclicash.advlib.core.IMultiAdObject

abstract class BaseAd {

    // -1: idle, 0: loaded, 1: loading, 2: failed, 3: showing
    var status = -1
    var adId: String = ""

    var adObject: IMultiAdObject? = null

    abstract fun release()

    abstract fun load()

    abstract fun showReward(activity: Activity, callback: IRewardCallback)

    abstract fun showOpen(container: ViewGroup, callback: IOpenCallback)

    open fun reset() {
        status = -1
        adObject = null
    }

    fun isIdle() = status == -1

    fun isFailed() = status == 2

    fun isLoading() = status == 1

    /**
     * A status of 0 alone is not enough; the SDK object must also be set.
     */
    fun isLoaded() = status == 0 && adObject != null

    fun isShowing() = status == 3

}
