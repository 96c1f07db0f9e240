package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's callback manager: the login stand-in answers its registered
 * callback itself, so no activity result is Facebook's.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always false here; the SDK's manager passes results to registered callbacks.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
