/*
 * Builds a horizontal bar in code, with no layout file: a back label followed by a title, both
 * vertically centred. Callers set the title text and a click listener on the back label; the bar
 * itself does nothing when back is tapped.
 */
package com.innotech.deercommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A title bar: a back button and the title. */
public class FaceToolbar extends LinearLayout {
    private final TextView back;
    private final TextView title;

    public FaceToolbar(Context context) {
        this(context, null);
    }

    public FaceToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        back = new TextView(context);
        back.setText("Back");
        // Padding is in raw pixels, not dp, so the tap area's physical size changes with screen
        // density.
        back.setPadding(24, 24, 24, 24);
        addView(back);
        title = new TextView(context);
        title.setTextSize(18);
        addView(title);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }
}
