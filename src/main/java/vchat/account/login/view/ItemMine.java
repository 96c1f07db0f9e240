/*
 * Inflates its row layout into itself and reads the icon drawable and the title text from the
 * view's XML attributes. It keeps the dot view so setDotVisible can switch it later.
 */
package vchat.account.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vchat.account.R;

/** A menu row of the Mine tab: icon, title and a dot for news (attributes of the ItemMine styleable). */
public class ItemMine extends LinearLayout {
    private final android.view.View dot;

    public ItemMine(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_item_mine, this);
        dot = findViewById(R.id.iv_dot);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ItemMine);
        ((ImageView) findViewById(R.id.iv_icon)).setImageDrawable(attributes.getDrawable(R.styleable.ItemMine_imageSrc));
        ((TextView) findViewById(R.id.tv_content)).setText(attributes.getString(R.styleable.ItemMine_contentStr));
        // A TypedArray must be recycled once read so the system can reuse it.
        attributes.recycle();
    }

    public void setDotVisible(int visibility) {
        // Takes a View visibility constant such as VISIBLE or GONE.
        dot.setVisibility(visibility);
    }
}
