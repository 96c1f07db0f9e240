/*
 * Entry activity that checks the login state first. Without a signed-in user it opens the login
 * route and finishes. Otherwise it shows the main layout with a tab controller holding one tab.
 */
package vchat.faceme.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import vchat.account.login.view.MineFragment
import vchat.common.manager.UserManager
import vchat.common.mvp.MainTabController
import vchat.faceme.R

/** The launcher: the login route when nobody is signed in, else the main tabs. */
class MainActivity : AppCompatActivity() {
    var tabController: MainTabController? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!UserManager.getInstance().isLoggedIn) {
            ARouter.getInstance().build("/account/login").navigation(this)
            finish()
            // Returns before setContentView, so tabController stays null on this path.
            return
        }
        setContentView(R.layout.activity_main)
        // The tab key "1" maps to MineFragment and is selected at once.
        tabController = MainTabController(supportFragmentManager, R.id.main_container, "1" to MineFragment::class.java).apply { selectTab("1") }
    }
}
