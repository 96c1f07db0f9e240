/*
 * Starts the main screen from the application context and clears the task, so the login screens
 * are dropped and Back does not lead to them.
 */
package vchat.common.manager

import android.content.Intent
import com.kevin.core.app.KlCore
import vchat.faceme.view.MainActivity

/** Ends a login: the main screen replaces the login screens. */
class LoginManager private constructor() {

    fun finishLogin() {
        val context = KlCore.getContext()
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK then
        // removes the task's existing activities.
        context.startActivity(Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    companion object {
        @JvmStatic
        val instance: LoginManager by lazy { LoginManager() }
    }
}
