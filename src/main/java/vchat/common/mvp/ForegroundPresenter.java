/*
 * Holds a view reference that attachView sets and detachView clears, and bases ExecPresenter's
 * delivery check on it. Results of view-checking tasks therefore reach only an attached view.
 */
package vchat.common.mvp;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.kevin.core.app.KlCore;

/** A presenter bound to one view (an activity or fragment) between attachView and detachView. */
public class ForegroundPresenter<V> extends ExecPresenter {
    public V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    @Override
    protected boolean canDeliver() {
        return isViewAttached();
    }

    public Context getContext() {
        // Prefers the activity, then an attached fragment's context. When detached, or when the
        // view is neither, it falls back to KlCore's application context.
        if (mView instanceof Activity) {
            return (Activity) mView;
        }
        if (mView instanceof Fragment && ((Fragment) mView).getContext() != null) {
            return ((Fragment) mView).getContext();
        }
        return KlCore.getContext();
    }
}
