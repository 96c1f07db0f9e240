// Stand-in for the Qukan (QKM) media player SDK's player interface, which can't be had: the members
// QttVideoView calls, and the events it reports back.
package com.qukan.media.player.utils;

public interface IQkmPlayer {
    enum AspectRatio {
        AR_ASPECT_FIT_PARENT,
        AR_ASPECT_FILL_PARENT
    }

    /** Player events, delivered on the main thread. */
    interface Listener {
        void onFirstFrame();

        void onCompletion();

        void onError(int type, int code, int extra);
    }

    void setListener(Listener listener);

    void setDataSource(String url);

    void setLooping(boolean looping);

    void setAspectRatio(AspectRatio aspectRatio);

    void start();

    void release();
}
