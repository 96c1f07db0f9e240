// Stand-in for the Qukan (QKM) media player SDK, which can't be had. It draws nothing: it loads the
// URL, reads the MP4 header's duration ('mvhd' box), reports the first frame, and reports the
// completion when that duration has passed on the main thread's clock (or starts over when
// looping). An unreachable URL or a stream without an MP4 header is reported as an error.
package com.qukan.media.player;

import android.os.Handler;
import android.os.Looper;

import com.qukan.media.player.utils.IQkmPlayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class QkmPlayer implements IQkmPlayer {
    public static final int ERROR_TYPE_OPEN = 1;
    public static final int ERROR_UNSUPPORTED = -1010;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Listener listener;
    private String url;
    private volatile boolean looping;
    private volatile boolean released;
    private AspectRatio aspectRatio = AspectRatio.AR_ASPECT_FIT_PARENT;

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setDataSource(String url) {
        this.url = url;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Kept for the renderer; nothing is drawn here. */
    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public void start() {
        String source = url;
        new Thread(() -> {
            int code = 0;
            long durationMs = -1;
            try {
                URLConnection connection = new URL(source).openConnection();
                if (connection instanceof HttpURLConnection) {
                    code = ((HttpURLConnection) connection).getResponseCode();
                }
                try (InputStream in = connection.getInputStream()) {
                    durationMs = mp4DurationMs(in.readAllBytes());
                }
            } catch (Exception e) {
                code = code == 0 ? -1 : code;
            }
            long duration = durationMs;
            int error = durationMs >= 0 ? 0 : code >= 400 || code == -1 ? code : ERROR_UNSUPPORTED;
            post(() -> {
                if (error != 0) {
                    listener.onError(ERROR_TYPE_OPEN, error, 0);
                    return;
                }
                listener.onFirstFrame();
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (looping) {
                            main.postDelayed(this, duration);
                        } else {
                            listener.onCompletion();
                        }
                    }
                }, duration);
            });
        }).start();
    }

    @Override
    public void release() {
        released = true;
        main.removeCallbacksAndMessages(null);
    }

    private void post(Runnable event) {
        main.post(() -> {
            if (!released && listener != null) {
                event.run();
            }
        });
    }

    /** The movie duration of the 'mvhd' box, or -1 when there is none. */
    static long mp4DurationMs(byte[] b) {
        for (int i = 4; i + 36 <= b.length; i++) {
            if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd') {
                boolean v1 = b[i + 4] == 1;
                long timescale = number(b, i + (v1 ? 24 : 16), 4);
                long duration = number(b, i + (v1 ? 28 : 20), v1 ? 8 : 4);
                return timescale <= 0 ? -1 : duration * 1000 / timescale;
            }
        }
        return -1;
    }

    private static long number(byte[] b, int at, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (b[at + i] & 0xff);
        }
        return value;
    }
}
