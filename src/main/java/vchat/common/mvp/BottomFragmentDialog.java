/*
 * Base for dialogs docked at the bottom of the screen. onCreate makes the subclass's presenter and
 * attaches the dialog to it. onStart places the window at the bottom at full width with wrapped
 * height. onDestroy detaches the presenter.
 */
package vchat.common.mvp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/** A dialog across the bottom of the screen, with a presenter attached while it exists. */
public abstract class BottomFragmentDialog<P extends ForegroundPresenter> extends DialogFragment {
    private P presenter;

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter must not return null, because onCreate and onDestroy both use its result
        // without a check.
        presenter = createPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and the window is then
        // left alone.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroy() {
        // Once detached, ExecPresenter drops the callbacks of tasks that check the view.
        presenter.detachView();
        super.onDestroy();
    }
}
