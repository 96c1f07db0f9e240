/*
 * Gift tile that inflates its layout into itself, stacks the children vertically and centered, and
 * fills the name and price texts from a GiftBean.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import vchat.common.entity.GiftBean;
import vchat.faceme.message.R;

/** One tile of the gift panel: the gift's name and its price in diamonds. */
public class LiveRoomGiftView extends LinearLayout {
    public LiveRoomGiftView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.live_room_gift_view, this);
    }

    /**
     * The price goes through the live_room_gift_price format string, so its wording lives in
     * resources rather than code.
     */
    public void setGiftBean(GiftBean bean) {
        ((TextView) findViewById(R.id.tv_gift_name)).setText(bean.name);
        ((TextView) findViewById(R.id.tv_gift_price)).setText(getContext().getString(R.string.live_room_gift_price, bean.price));
    }
}
