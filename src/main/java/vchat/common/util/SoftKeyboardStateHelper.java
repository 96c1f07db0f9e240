/*
 * Registers itself on the root view's layout pass, measures how much of the window lies below the
 * visible frame, and notifies every listener only when the open or closed state flips.
 */
package vchat.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/** Tells when the soft keyboard opens (with its height) and closes, from the window's layout. */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;
    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    /**
     * Starts false, so a first layout with the keyboard down sends nothing.
     */
    private boolean opened;

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }

    public SoftKeyboardStateHelper(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // E.g. a root 2000 px high with a visible bottom at 1200 gives 800, over the 500 limit, so
        // it reports opened with height 800; a 120 px bar alone stays closed.
        int hidden = rootView.getRootView().getHeight() - visible.bottom;
        // More than a quarter of the screen hidden is the keyboard, not a bar.
        boolean nowOpened = hidden > rootView.getRootView().getHeight() / 4;
        if (nowOpened != opened) {
            opened = nowOpened;
            for (SoftKeyboardStateListener listener : listeners) {
                if (opened) {
                    // The height passed on counts everything below the visible frame, any bar
                    // included.
                    listener.onSoftKeyboardOpened(hidden);
                } else {
                    listener.onSoftKeyboardClosed();
                }
            }
        }
    }
}
