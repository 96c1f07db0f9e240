package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for the Facebook SDK's login result: the signed-in account's token. */
public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
