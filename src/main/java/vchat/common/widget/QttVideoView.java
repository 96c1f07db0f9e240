/*
 * Owns one player per view and registers itself as its listener; each start reads the subclass
 * hooks, and release frees the player and clears keep-screen-on.
 */
package vchat.common.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.qukan.media.player.QkmPlayer;
import com.qukan.media.player.utils.IQkmPlayer;

/**
 * A view that plays a video URL on the Qukan player. Subclasses hear the player's events through
 * the on... hooks and choose the aspect ratio and whether the screen stays on while it plays.
 */
public class QttVideoView extends FrameLayout implements IQkmPlayer.Listener {
    private final IQkmPlayer player = new QkmPlayer();

    public QttVideoView(Context context) {
        super(context);
        player.setListener(this);
    }

    /** Starts playing the URL. */
    public void setVideoUrl(String url) {
        // Ratio and keep-screen-on are read from the hooks on every call, so an override takes
        // effect at the next start.
        player.setAspectRatio(getAspectRatio());
        setKeepScreenOn(isFlagEnabled());
        player.setDataSource(url);
        player.start();
    }

    /** Whether the video starts over at its end (then it never completes). */
    public void setOption(boolean looping) {
        player.setLooping(looping);
    }

    public void release() {
        player.release();
        // Clears the flag that setVideoUrl may have set, so the screen can turn off again.
        setKeepScreenOn(false);
    }

    /**
     * The three listener hooks do nothing here; subclasses override the ones they need.
     */
    @Override
    public void onFirstFrame() {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onError(int type, int code, int extra) {
    }

    public IQkmPlayer.AspectRatio getAspectRatio() {
        return IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT;
    }

    /** Whether the screen is kept on while the video plays. */
    public boolean isFlagEnabled() {
        return true;
    }
}
