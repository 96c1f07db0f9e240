package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token (Facebook Login can't run here): the signed-in
 * account, whose profile the Graph stand-in answers with.
 */
public class AccessToken {
    private static AccessToken current;
    private final String userId;
    final String name;
    final String email;
    final String pictureUrl;

    public AccessToken(String userId, String name, String email, String pictureUrl) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        // Always false here; the SDK compares the token's expiry date.
        return false;
    }

    public String getUserId() {
        return userId;
    }
}
