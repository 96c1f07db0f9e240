/*
 * Video view that plays a URL and reports a single end event through onTimeout. The first rendered
 * frame starts a timer of sec seconds and invokes firstFirstFrame. The timer, playback completion
 * or a player error, whichever comes first, calls triggerCallOnce, which runs onTimeout at most
 * once. release clears the pending timer.
 */
package vchat.video.date

import android.content.Context
import android.os.Handler
import android.os.Message

import com.kevin.core.utils.LogUtil
import com.qukan.media.player.utils.IQkmPlayer

import vchat.common.widget.QttVideoView

class FakeVideoView(
    context: Context,
    url: String,
    sec: Int,
    call: (() -> Unit),
    private val firstFirstFrame: (() -> Unit)
) : QttVideoView(context) {

    private var callFired = false
    private val seconds = sec
    private val onTimeout = call

    /**
     * Handler() with no looper binds to the constructing thread's Looper. Any message it receives
     * counts as the elapsed delay.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            onDelayElapsed()
        }
    }

    init {
        setVideoUrl(url)
        setOption(false)
    }

    private fun onDelayElapsed() {
        triggerCallOnce()
    }

    private fun triggerCallOnce() {
        // Later triggers only clear leftover messages, which keeps onTimeout to one call.
        if (callFired) {
            handler.removeCallbacksAndMessages(null)
            return
        }

        callFired = true
        onTimeout.invoke()
        handler.removeCallbacksAndMessages(null)
    }

    override fun release() {
        super.release()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onFirstFrame() {
        super.onFirstFrame()
        LogUtil.log("yaocheng", (seconds * 1000L).toString())
        // The delay is in milliseconds as a Long: sec=5 gives 5000, and the Long multiply avoids
        // Int overflow for large sec.
        handler.sendEmptyMessageDelayed(0, seconds * 1000L)
        firstFirstFrame.invoke()
    }

    override fun onCompletion() {
        super.onCompletion()
        LogUtil.log("yaocheng", "")
        triggerCallOnce()
    }

    override fun onError(type: Int, code: Int, extra: Int) {
        super.onError(type, code, extra)
        LogUtil.log("yaocheng", "$type $code $extra")
        triggerCallOnce()
    }

    override fun getAspectRatio(): IQkmPlayer.AspectRatio {
        return IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT
    }

    override fun isFlagEnabled(): Boolean {
        return false
    }

}
