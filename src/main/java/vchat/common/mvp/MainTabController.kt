/*
 * Shows one fragment at a time in a single container, chosen by a string tag mapped to a fragment
 * class. `selectTab` reuses the fragment the `FragmentManager` already holds under that tag, or
 * creates one from the map. It hides the current fragment capped at STARTED, shows the target at
 * RESUMED and commits at once. It then tells listeners and records the new current tag and
 * fragment. Selecting the tab already shown only calls `onCurrentTabClickAgain` on it.
 */
package vchat.common.mvp

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.kevin.core.app.KlCore
import vchat.common.manager.ConfigManager
import vchat.common.manager.UserManager

class MainTabController(
    val manager: FragmentManager,
    @IdRes private val mContainerId: Int,
    vararg fragments: Pair<String, Class<out ForegroundFragment<*>>>
) {
    private val tabClasses = HashMap<String, Class<out ForegroundFragment<*>>>()

    private val tabChangeListeners = mutableListOf<OnTabChangeListener>()


    init {
        fragments.forEach {
            // If two pairs share a tag, the later class replaces the earlier one.
            tabClasses[it.first] = it.second
        }
    }

    /**
     * Stays null until the first switch succeeds.
     */
    var currentTag: String? = null
        private set
    private var currentFragment: Fragment? = null


    fun addOnTabChangeListener(listener: OnTabChangeListener) {
        tabChangeListeners.add(listener)
    }

    interface OnTabChangeListener {
        fun onTabChanged(oldTag: String?, newTag: String)
    }


    fun selectTab(tag: String) {
        switchTab(tag)
    }

    private fun switchTab(tabTag: String) {
        var tag = tabTag

        // Tab "1" is replaced by tab "6" when the redirect applies
        if ("1" == tabTag && shouldRedirectToTabSix()) {
            // Example: `selectTab("1")` with the redirect on shows tab "6", and `currentTag`
            // becomes "6".
            tag = "6"
        }
        if (tag == currentTag) {
            (currentFragment as? TabChildFragment)?.onCurrentTabClickAgain()
            return
        }

        var targetFragment = manager.findFragmentByTag(tag)
        if (targetFragment == null) {
            // An unknown tag with no existing fragment returns without a transaction, listener
            // call or state change.
            val cls = tabClasses[tag] ?: return
            targetFragment = Fragment.instantiate(KlCore.getContext(), cls.name, null)
        }
        val targetFragmentTemp = targetFragment
        val transaction = manager.beginTransaction()
        currentFragment?.let {
            // Capping at STARTED pauses the hidden fragment while it stays added.
            transaction.setMaxLifecycle(it, Lifecycle.State.STARTED)
            transaction.hide(it)
            (currentFragment as? TabChildFragment)?.onTabChangeHide(tag)
        }
        if (!targetFragmentTemp.isAdded) {
            transaction.add(mContainerId, targetFragmentTemp, tag)
        }
        transaction.setMaxLifecycle(targetFragmentTemp, Lifecycle.State.RESUMED)
        transaction.show(targetFragmentTemp)
        (targetFragment as? TabChildFragment)?.onTabChangeShow(tag)
        // Committing now applies the switch before listeners run; allowing state loss lets it run
        // after state is saved.
        transaction.commitNowAllowingStateLoss()

        // Runs before `currentTag` is updated, so listeners receive the previous tag as `oldTag`.
        notifyTabChanged(currentTag, tag)

        currentTag = tag
        currentFragment = targetFragmentTemp

    }


    private fun notifyTabChanged(oldTag: String?, newTag: String) {
        tabChangeListeners.forEach {
            it.onTabChanged(oldTag, newTag)
        }
    }

    private fun shouldRedirectToTabSix(): Boolean {
        val userInfo = UserManager.getInstance().getUser()
        // All four conditions must hold, so there is no redirect when no user is signed in.
        return KlCore.getContext().packageName == "com.livechat.mitu.app" && ConfigManager.getInstance().isTabSixRedirectEnabled && userInfo != null && !userInfo.isMcnUser
    }

}
