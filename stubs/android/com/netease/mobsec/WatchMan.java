package com.netease.mobsec;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for NetEase Yidun's anti-fraud SDK (WatchMan), which can't run here: as the SDK does, it
 * answers a token request after the call returns (here on the main thread), with a token of this
 * device session, which the backend replacement ignores.
 */
public class WatchMan {
    private static final String TOKEN = "local-" + java.util.UUID.randomUUID();

    public static void getToken(GetTokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(200, "ok", TOKEN));
    }
}
