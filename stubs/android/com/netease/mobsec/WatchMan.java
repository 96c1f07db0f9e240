package com.netease.mobsec;

/**
 * Stand-in for NetEase Yidun's anti-fraud SDK (WatchMan), which can't run here: it answers each
 * token request at once with a token of this device session, which the backend replacement ignores.
 */
public class WatchMan {
    private static final String TOKEN = "local-" + java.util.UUID.randomUUID();

    public static void getToken(GetTokenCallback callback) {
        callback.onResult(200, "ok", TOKEN);
    }
}
