package com.netease.mobsec;

/** Stand-in for NetEase Yidun's token callback (see WatchMan). */
public interface GetTokenCallback {
    void onResult(int code, String msg, String token);
}
