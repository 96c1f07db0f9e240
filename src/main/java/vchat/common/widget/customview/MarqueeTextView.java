/*
 * Always reports itself focused, whatever its real focus; line count and ellipsizing are not set
 * here.
 */
package vchat.common.widget.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** One line of text that scrolls when too long: a marquee only runs in a focused view, so it says it is. */
public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
