/*
 * Switches a text view between the VIP colour and the colours it had when constructed.
 */
package vchat.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import vchat.common.R;

/** A user's name; VIP users' names show in the VIP colour. */
public class UserNameView extends AppCompatTextView {
    private final ColorStateList plainColors;

    public UserNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read after super applies the layout attributes, so hideVip restores the layout's whole
        // colour state list, not just one colour.
        plainColors = getTextColors();
    }

    public void showVip() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.common_vip_name));
    }

    public void hideVip() {
        setTextColor(plainColors);
    }
}
