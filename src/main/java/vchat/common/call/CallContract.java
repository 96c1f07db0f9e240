/*
 * Declares an empty view interface and a presenter that has no view type or methods of its own.
 */
package vchat.common.call;

import vchat.common.mvp.ForegroundPresenter;

/** Calls placed from a screen: the screen is the view, CallPresenter does the work. */
public interface CallContract {
    interface View {
    }

    class Presenter extends ForegroundPresenter<Object> {
    }
}
