/*
 * Pairs a foreground view type with an abstract presenter bound to it; neither adds members.
 */
package vchat.common.task

import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

class TaskCheckContract {
    interface View : ForegroundView

    abstract class Presenter : ForegroundPresenter<View>()
}
