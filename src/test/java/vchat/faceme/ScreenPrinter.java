/*
 * Writes a plain-text outline of an activity to standard output. The outline has a header with the
 * class name and whether the activity is finishing, the non-empty text of every visible TextView
 * in its view tree, and the screen it has asked to start next.
 */
package vchat.faceme;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Shadows;

/** Prints what a screen shows, so a person can follow the app under Robolectric. */
final class ScreenPrinter {
    private ScreenPrinter() {
    }

    static void print(Activity activity) {
        StringBuilder out = new StringBuilder("== screen " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finished)" : "") + "\n");
        if (activity.getWindow() != null && !activity.isFinishing()) {
            describe(activity.getWindow().getDecorView(), out);
        }
        // Only peeks, so a test can still take the intent afterwards; the application's queue is
        // checked before the activity's.
        Intent next = Shadows.shadowOf(activity.getApplication()).peekNextStartedActivity();
        if (next == null) {
            next = Shadows.shadowOf(activity).peekNextStartedActivity();
        }
        if (next != null) {
            // An intent without a component, such as one that views a URL, is printed whole.
            out.append("next screen: ").append(next.getComponent() == null ? next : next.getComponent().getClassName()).append('\n');
        }
        System.out.print(out);
    }

    private static void describe(View view, StringBuilder out) {
        // A hidden or gone view drops its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
