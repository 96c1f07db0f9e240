/*
 * Inflates a diamond row into itself, formats a count into its label, forwards recharge clicks and
 * can reload the balance from VipManager.
 */
package vchat.common.widget.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

import vchat.common.R;
import vchat.common.manager.VipManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

/** The user's diamond balance and a recharge button. */
public class MyDiamondView extends LinearLayout {
    private final TextView diamonds;
    private final TextView recharge;

    public MyDiamondView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout to this view, so its children can be found by id right after.
        inflate(context, R.layout.layout_my_diamond, this);
        diamonds = findViewById(R.id.tv_diamonds);
        recharge = findViewById(R.id.tv_recharge);
    }

    public void setDiamond(long count) {
        // The count fills the format argument of common_my_diamonds.
        diamonds.setText(getContext().getString(R.string.common_my_diamonds, count));
    }

    public void setClickRechargeListener(OnClickListener listener) {
        // Replaces any earlier listener on the recharge text.
        recharge.setOnClickListener(listener);
    }

    /** Loads the balance again, e.g. on return from the recharge page. */
    public void refresh() {
        RxTools2Kt.exec(new IExec<VipManager.VipInfo>() {
            @Override
            public VipManager.VipInfo fetchValueSync() {
                return VipManager.getInstance().getVipInfo();
            }

            @Override
            public void onGetValueSuccessful(VipManager.VipInfo info) {
                // Only the diamond count of the returned info is used.
                setDiamond(info.getDiamonds());
            }

            // On failure the old balance stays shown.
            @Override
            public void onGetValueError(@NotNull LocaleException e) {
            }
        });
    }
}
