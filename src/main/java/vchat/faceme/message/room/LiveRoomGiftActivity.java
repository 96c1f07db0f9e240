/*
 * Shows a translucent gift panel for a live room. On creation it reads a gift type from the
 * intent, asks the presenter for the gift list and the user's VIP balance, and fills a container
 * with one tappable view per gift. Tapping a gift passes it and the gift type to the presenter,
 * whose callbacks close the panel on success or start a charge path on failure. The gift type
 * decides whether charging opens an H5 page or posts a quick-charge event and closes the panel. An
 * EventBus subscription lets other screens close the panel.
 */
package vchat.faceme.message.room;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SizeUtils;
import com.kevin.core.utils.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.base.view.BaseFullTranslucentActivity;
import vchat.common.entity.GiftBean;
import vchat.common.event.CloseGiftPannelEvent;
import vchat.common.event.VideoQuickChargeEvent;
import vchat.common.manager.LocalH5Provider;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.faceme.message.R;
import vchat.faceme.message.contract.LiveRoomGiftContract;
import vchat.faceme.message.presenter.LiveRoomGiftsPresenter;
import vchat.faceme.message.widget.LiveRoomGiftView;

@Route(path = "/message/nightclubroom/gift")
public class LiveRoomGiftActivity extends BaseFullTranslucentActivity<LiveRoomGiftsPresenter> implements LiveRoomGiftContract.View {
    /**
     * Set once in onCreate, defaulting to 4 when the intent has no extra, and used for the gift
     * request, every send and both charge branches.
     */
    int giftType;

    private AppCompatTextView diamondsText;

    private LinearLayout giftContainer;


    @Override
    public void onSendGiftFailed(int giftType)
    {
        LogUtil.d("LiveRoomGiftActivity", "onSendGiftFailed() type== " + giftType);
        // Only types 4 and 5 act here; any other type just logs and leaves the panel open.
        switch (giftType) {

            case 4:
                LocalH5Provider.getInstance().openChargePage(LiveRoomGiftActivity.this, "", "?from=37","gift");
                break;
            // Unlike type 4, which opens the charge page over a panel that stays open, type 5
            // hands charging off through the event bus and closes the panel.
            case 5:
                EventBus.getDefault().post(new VideoQuickChargeEvent());
                finish();
                break;
        }
    }

    @Nullable
    @Override
    protected LiveRoomGiftsPresenter createPresenter() {
        return new LiveRoomGiftsPresenter();
    }

    @Override
    public void onGetGiftsSuccess(ArrayList<GiftBean> gifts)
    {
       LogUtil.d("LiveRoomGiftActivity", "onGetGiftsSuccess() gift size== " + (gifts == null ? null : Integer.valueOf(gifts.size())));
        // Returning before removeAllViews means a null or empty reply leaves any gifts already
        // shown in place.
        if (gifts == null || gifts.isEmpty()) {
            return;
        }

        giftContainer.removeAllViews();

        for (int i = 0; i < gifts.size(); i++){
            GiftBean bean = gifts.get(i);
            // Null entries are skipped, so fewer views than gifts.size() can be added.
            if (bean == null) {
                continue;
            }

            LiveRoomGiftView childView = new LiveRoomGiftView(this);
            childView.setLayoutParams(new RelativeLayout.LayoutParams(SizeUtils.dp2px(91.5f), SizeUtils.dp2px(100.5f)));
            childView.setGiftBean(bean);
            // Each listener captures its own bean, while giftType is read when the click happens.
            childView.setOnClickListener(v->{
                mPresenter.sendGift(bean, giftType);
            });
            giftContainer.addView(childView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void faceVideoFinish(CloseGiftPannelEvent event){
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish() so the override applies to every close in this class,
        // including the event, send-success and empty-area paths.
        overridePendingTransition(0, -1);
    }

    @Override
    public void onGotVipInfo(VipManager.VipInfo info)
    {
        LogUtil.d("LiveRoomGiftActivity", "onGotVipInfo() diamonds== " + (info == null ? null : Long.valueOf(info.getDiamonds())));
        if(info != null) {

            // The shown balance is the sum of both counts, e.g. 120 diamonds plus 30 extra shows
            // "150"; a null info keeps the previous text.
            diamondsText.setText(String.valueOf(info.getDiamonds() + info.getExtraDiamonds()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_liveroomgits);
        giftType = getIntent().getIntExtra("gift_type", 4);


        diamondsText = findViewById(R.id.left_diamonds);
        View chargeView = findViewById(R.id.tv_charge);
        View bottomLayout = findViewById(R.id.bottom_layout);

        View emptyLayout = findViewById(R.id.empty_layout);


        View line2 = findViewById(R.id.line2);

        giftContainer = findViewById(R.id.content_container);

        // MCN and online-master users get the bottom layout and line2 hidden; everyone else sees
        // them.
        if (UserManager.getInstance().getUser().isMcnUser() || UserManager.getInstance().getUser().isOnLineMasterUser()) {
            bottomLayout.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);

        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);

        }


        chargeView.setOnClickListener(v -> {
            if(giftType == 4) {
                LocalH5Provider.getInstance().openChargePage(LiveRoomGiftActivity.this, "", "?from=37","gift");
            }else if(giftType == 5) {
                EventBus.getDefault().post(new VideoQuickChargeEvent());
                finish();
            }
        });
        emptyLayout.setOnClickListener(v -> {
            finish();
        });

        // Both requests are asynchronous from this method's view, with results coming back through
        // onGetGiftsSuccess and onGotVipInfo.
        mPresenter.requestGifts(giftType);
        mPresenter.requestVipInfo();
        // The check avoids a second register call, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so a destroyed panel no longer receives close
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSendSuccess()
    {
        LogUtil.d("LiveRoomGiftActivity", "sendSuccess()");
        finish();
    }
}
