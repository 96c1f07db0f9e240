/*
 * Lazily keeps one shared instance and hands out fresh medium sans-serif TypefaceSpans.
 */
package vchat.account.login.view.widget.font;

import android.content.Context;
import android.text.style.TypefaceSpan;

/** Spans in the login pages' number font. */
public class FontsUtil {
    private static FontsUtil instance;

    /**
     * Synchronized so that two concurrent first calls still create only one instance.
     */
    public static synchronized FontsUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FontsUtil();
        }
        return instance;
    }

    /** A new span each time: one span can mark only one range. */
    public TypefaceSpan createSpan() {
        return new TypefaceSpan("sans-serif-medium");
    }
}
