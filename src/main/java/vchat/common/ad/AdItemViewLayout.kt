/*
 * Ad container view with a close area sized by setCountDown and revealed when the countdown from
 * startCountDown completes. callBack.onFinish fires on completion, on error, or at once when the
 * count is zero or less. Call setCountDown before startCountDown. cancelCountDown stops a running
 * timer.
 */
package vchat.common.ad

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.kevin.core.rxtools.RxTools
import com.norvarel.framework.core.utils.ScreenUtil
import kotlin.math.max
import rx.Subscriber
import vchat.common.R

class AdItemViewLayout(
        context: Context?,
        attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    private var countDown = 0

    private var subscription: Subscriber<Any>? = null

    var callBack: CallBack? = null

    /**
     * The close views are looked up lazily on first use, after inflation, and stay null if the
     * layout lacks those ids.
     */
    private val closeViewLazy: Lazy<View?> = lazy { findViewById<View>(R.id.ad_close) }

    private val closeLayoutLazy: Lazy<View?> = lazy { findViewById<View>(R.id.ad_close_area) }

    interface CallBack {
        fun onFinish()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    fun cancelCountDown() {
        subscription?.unsubscribe()
    }



    private val closeLayout by closeLayoutLazy
    private val closeView by closeViewLazy

    fun setCountDown(countDown: Int, extraSize: Int?) {
        this.countDown = countDown
        // A null or negative extra size counts as 0, so the close area is at least 21dp square.
        // For example, extraSize 9 gives 30dp, converted to pixels.
        val extra = max(extraSize ?: 0, 0)
        val size = ScreenUtil.dip2px(extra + 21f)
        closeLayout?.layoutParams?.width = size
        closeLayout?.layoutParams?.height = size
    }


    fun startCountDown() {
        // The earlier countdown is unsubscribed first, so a restart does not leave two timers each
        // calling onFinish.
        subscription?.unsubscribe()
        if (countDown > 0) {
            subscription = RxTools.countDown(countDown, object : RxTools.IRxCountDown {
                override fun onComplete() {
                    closeLayout?.visibility = View.VISIBLE
                    closeView?.visibility = View.VISIBLE
                    callBack?.onFinish()
                }

                override fun onTick(i: Int) {
                }

                override fun onStart() {
                }

                override fun onError() {
                    callBack?.onFinish()
                }
            })
        } else {
            callBack?.onFinish()
        }
    }


}
