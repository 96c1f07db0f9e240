package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for Facebook Login (it can't run here). A login signs in the account that a test or a
 * try set with {@link #setAccount}, and cancels when none is set; the registered callback hears it
 * on the main thread.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken account;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The Facebook account the next login signs in; a null id: none, the login cancels. */
    public static void setAccount(String userId, String name, String email, String pictureUrl) {
        account = userId == null ? null : new AccessToken(userId, name, email, pictureUrl);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Activity and permissions are ignored; the result is posted straight to the callback, while
     * Facebook's SDK reports it through CallbackManager from onActivityResult.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken signedIn = account;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (signedIn == null) {
                callback.onCancel();
            } else {
                AccessToken.setCurrentAccessToken(signedIn);
                callback.onSuccess(new LoginResult(signedIn));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
