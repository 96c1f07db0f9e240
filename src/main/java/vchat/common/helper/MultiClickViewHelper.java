/*
 * Sets a click listener that keeps the last count click times in a ring and fires once count
 * clicks fit within the window.
 */
package vchat.common.helper;

import android.os.SystemClock;
import android.view.View;

/** Reports a number of clicks on a view that all fall within a time window. */
public class MultiClickViewHelper {
    public interface OnMultiClickListener {
        void onMultiClick(View view);
    }

    public void setOnMultiClickListener(View view, final int count, final long windowMillis, final OnMultiClickListener listener) {
        final long[] clicks = new long[count];
        view.setOnClickListener(new View.OnClickListener() {
            private int next;

            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                clicks[next % count] = now;
                next++;
                // next % count now indexes the oldest stored click; e.g. count 3 and clicks at 0,
                // 200 and 400 ms with window 500: 400 - 0 <= 500 fires, and next resets so a new
                // burst must start.
                if (next >= count && now - clicks[next % count] <= windowMillis) {
                    next = 0;
                    listener.onMultiClick(v);
                }
            }
        });
    }
}
