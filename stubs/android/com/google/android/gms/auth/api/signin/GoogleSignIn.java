package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in (Play services can't run here). The account picker's result signs in
 * the account that a test or a try set with {@link #setAccount}; with none set it is cancelled
 * (ApiException with status 12501, SIGN_IN_CANCELLED).
 */
public final class GoogleSignIn {
    private static GoogleSignInAccount account;
    static GoogleSignInAccount lastSignedIn;

    /** The Google account the picker picks; a null id: none, the sign-in cancels. */
    public static void setAccount(String id, String displayName, String email, String photoUrl) {
        account = id == null ? null
                : new GoogleSignInAccount(id, displayName, email, photoUrl == null ? null : Uri.parse(photoUrl));
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    /**
     * The intent is ignored and the preset account is answered, while Play services reads the
     * picker's result from the intent.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        lastSignedIn = account;
        return Tasks.forResult(account);
    }
}
