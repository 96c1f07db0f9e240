/*
 * Presenter that maps each bound ad content view to its AdContent. Releasing it clears that map
 * after the base presenter's own release.
 */
package vchat.common.ad

import java.util.ArrayList
import java.util.HashMap
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

class AdapterAdPresenter : ForegroundPresenter<ForegroundView>() {


    private val adContents = HashMap<AdapterViewBindContentView, AdContent>()
    private val adList = ArrayList<Any>()

    private val adMaker = NativeAdMaker()

    override fun release() {
        super.release()
        adContents.clear()
    }

    class AdContent
}
