/*
 * Runs the current user's profile screen: it shows the avatar, name, ID, constellation badge, VIP
 * status, diamond balance, a visitor dot and a WhatsApp binding entry, and it routes taps to other
 * pages. Loading is handed to MinePresenter, which answers through the MineContract.View callbacks
 * such as updateVipInfo, onCountriesLoaded, updateVisitorCount and onWhatsAppBound. EventBus
 * events posted elsewhere trigger the matching refresh on the main thread. The fragment registers
 * on the bus in initViews and unregisters in onDestroy. Users for whom isOnLineMasterUser is true
 * get the paid and promotional views hidden. initViews uses the bound view fields, so they must be
 * set before it runs.
 */
package vchat.account.login.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.kevin.core.utils.DateUtil;
import com.kevin.core.utils.LogUtil;
import com.innotech.deercommon.utils.StatusBarUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

import vchat.account.R;
import vchat.account.R2;
import vchat.account.login.contract.MineContract;
import vchat.account.login.editinfo.SelfInfoEditActivity;
import vchat.account.login.presenter.MinePresenter;
import vchat.common.analytics.Analytics;
import vchat.common.entity.VerifyInfoBean;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.ConversationPageFinishEvent;
import vchat.common.event.TaskCountChangeEvent;
import vchat.common.event.UserInfoChangeEvent;
import vchat.common.event.VisitorChangeEvent;
import vchat.common.event.VisitorsCountChangeEvent;
import vchat.common.helper.ConstellationHelper;
import vchat.common.log.monitor.MonitorLogActivity;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.CountryManager;
import vchat.common.manager.LocalH5Provider;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipChangeEvent;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundFragment;
import vchat.common.widget.UserAvatarView;
import vchat.common.widget.UserNameView;
import vchat.common.widget.customview.MarqueeTextView;
import vchat.common.widget.customview.MyDiamondView;
import vchat.common.widget.dialog.WhatsAppDialog;

public class MineFragment extends ForegroundFragment<MinePresenter> implements MineContract.View {

    @BindView(R2.id.avatar)
    UserAvatarView avatar;
    @BindView(R2.id.name)
    UserNameView name;
    @BindView(R2.id.ID)
    TextView ID;
    @BindView(R2.id.constellation)
    TextView constellation;
    @BindView(R2.id.item_vip)
    ItemVip itemVip;
    @BindView(R2.id.recommend)
    ItemMine mRecommend;
    @BindView(R2.id.view_recommend)
    View viewRecommend;
    @BindView(R2.id.visitor)
    ItemMine itemVisitor;
    @BindView(R2.id.set_my_cost)
    ItemMine setMyCost;
    @BindView(R2.id.view_set_my_cost)
    View viewSetMyCost;
    @BindView(R2.id.my_diamond_view)
    MyDiamondView my_diamond_view;
    @BindView(R2.id.view_vip)
    LinearLayout viewVip;
    @BindView(R2.id.tv_whatsapp)
    MarqueeTextView tv_whatsapp;
    @BindView(R2.id.person_home_view)
    TextView mPersonHomeView;

    /**
     * Looked up by id in initViews rather than bound; refreshUserInfo hides it, so the lookup must
     * come before the first refreshUserInfo call.
     */
    private AppCompatImageView auditingView;
    /**
     * Stays "+" until onCountriesLoaded finds the user's country. It is read only when the
     * WhatsApp dialog is first built, so a later change does not reach a dialog that already
     * exists.
     */
    private String currencySymbol = "+";
    /**
     * Built lazily on the first WhatsApp tap and then reused for every later tap.
     */
    private WhatsAppDialog whatsAppDialog;

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter();
    }

    /**
     * The presenter's answer comes back through updateVipInfo.
     */
    private void refreshVip() {
        presenter.loadVipInfo();
    }

    @Override
    public void updateVipInfo(VipManager.VipInfo info) {
        // A null info or a non-positive day count is shown as not VIP. Otherwise the count picks
        // the wording: 1 gives "1" plus vip_day, and 30 gives "30" plus vip_days.
        if (info != null && info.getVipDays() > 0) {
            if (info.getVipDays() == 1) {
                itemVip.setTitle(info.getVipDays() + getString(R.string.vip_day));
            } else {
                itemVip.setTitle(info.getVipDays() + getString(R.string.vip_days));
            }
            itemVip.setActionTitle(getString(R.string.common_text_renew));
            avatar.setVip(true);
            name.showVip();
        } else {
            itemVip.setTitle(getString(R.string.common_text_become_vip));
            itemVip.setActionTitle(getString(R.string.common_text_subscribe));
            avatar.setVip(false);
            name.hideVip();
        }
        // A null info or a non-positive balance shows 0.
        if (info != null && info.getDiamonds() > 0) {
            my_diamond_view.setDiamond(info.getDiamonds());
        } else {
            my_diamond_view.setDiamond(0);
        }
    }

    private void refreshUserInfo() {
        // Runs before the null and attachment checks, so diamond visibility is updated even when
        // the rest of the refresh is skipped.
        updateDiamondView();
        final UserInfo user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // Skips the view updates when the fragment is not attached to an activity.
        if (isAdded() == false) {
            return;
        }
        auditingView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(user.getThumbnailAvatar())) {
            avatar.loadAvatar(user.getThumbnailAvatar());
        }
        // Installed again on every refresh; each call replaces the previous long-click listener.
        initAvatarLongClick();
        // With an empty nickId the ID label keeps whatever text it had before.
        if (!TextUtils.isEmpty(user.nickId)) {
            ID.setText("ID:" + user.nickId);
        }

        name.setText(user.getNickname());

        // The birthday is parsed with DateUtil.DATE_FORMAT and put into a Calendar so
        // ConstellationHelper can choose the badge background. An empty birthday leaves the badge
        // as it was.
        if (!TextUtils.isEmpty(user.birthday)) {
            Date date = DateUtil.parseDate(user.birthday, DateUtil.DATE_FORMAT);
            long age = Math.abs(TimeUtils.getTimeSpanByNow(date, TimeConstants.DAY)) / 365;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int icon = ConstellationHelper.getConstellationRes(calendar);
            constellation.setBackgroundResource(icon);
        }

        // The result arrives in onCountriesLoaded, which sets currencySymbol.
        presenter.loadCountries(user.nation);
    }

    private void refreshVisitors() {
        presenter.loadVisitorCount();
    }

    @Override
    public void updateCount(int count) {
    }

    private void updateDiamondView() {
        if (UserManager.getInstance().getUser() == null) {
            return;
        }
        // Master users lose the diamond view and its recharge action. Other users see it, and a
        // tap on it opens the diamond page.
        if (UserManager.getInstance().getUser().isOnLineMasterUser()) {
            hideMasterViews();
        } else {
            my_diamond_view.setVisibility(View.VISIBLE);
            my_diamond_view.setClickRechargeListener(view -> LocalH5Provider.getInstance().openDiamondPage(context, "Diamonds", "?from=33"));
        }
    }

    /**
     * The entry shows only for charge users whose isBindWhatsApp is 0. Master users return early,
     * and hideMasterViews already hid the entry for them; so does a screen with no user.
     */
    private void updateWhatsAppEntry() {
        if (UserManager.getInstance().getUser() == null || UserManager.getInstance().getUser().isOnLineMasterUser()) {
            return;
        }

        if (UserManager.getInstance().getUser().isChargeUser() && UserManager.getInstance().getUser().isBindWhatsApp == 0) {
            tv_whatsapp.setVisibility(View.VISIBLE);
            presenter.loadWhatsAppConfig();
        } else {
            tv_whatsapp.setVisibility(View.GONE);
        }
    }

    /**
     * Of these views, only my_diamond_view and tv_whatsapp are set back to VISIBLE anywhere in
     * this class. The cost, VIP and recommend views stay hidden for the life of the fragment once
     * this runs.
     */
    private void hideMasterViews() {
        setMyCost.setVisibility(View.GONE);
        viewSetMyCost.setVisibility(View.GONE);
        my_diamond_view.setVisibility(View.GONE);
        my_diamond_view.setClickRechargeListener(null);
        viewVip.setVisibility(View.GONE);
        mRecommend.setVisibility(View.GONE);
        viewRecommend.setVisibility(View.GONE);
        tv_whatsapp.setVisibility(View.GONE);
    }

    /**
     * Recounts tasks whenever a TaskCountChangeEvent is posted, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void taskCountChange(TaskCountChangeEvent event) {
        presenter.loadTaskCount();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews(View v) {
        auditingView = v.findViewById(R.id.iv_auditing);
        // Top padding equals the status bar height so content starts below it; the bottom is
        // padded by 56dp.
        v.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, ScreenUtil.dip2px(56));
        avatar.setVip(false);
        refreshUserInfo();
        refreshVip();
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshVisitors();
        presenter.loadTaskCount();
        updateDiamondView();
        // Runs after refreshUserInfo so the user-dependent views are set before the entry's
        // visibility is decided.
        updateWhatsAppEntry();
        Drawable arrowRight = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_right_arrow, null);
        if (arrowRight != null) {
            int wh = ScreenUtil.dip2px(11);
            // The arrow is drawn at about two thirds of its height in width. For example, if 11dp
            // converts to 33px, the bounds are 22 by 33. setCompoundDrawables draws nothing unless
            // bounds are set first.
            arrowRight.setBounds(0, 0, (int) (wh * 0.667f), wh);
            mPersonHomeView.setCompoundDrawables(null, null, arrowRight, null);
        }

    }

    private void initAvatarLongClick() {
        avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // A null user or config throws here, and the catch swallows it. The log
                    // monitor opens only when the user's ryId equals the configured
                    // receive_targetId. Every path returns false, so the long press is not marked
                    // as consumed.
                    String ryId = UserManager.getInstance().getUser().ryId;
                    ConfigInfo.LogMonitorConfig logMonitorConfig = ConfigManager.getInstance().getConfig().logMonitor;
                    if (logMonitorConfig != null && !TextUtils.isEmpty(logMonitorConfig.receive_targetId) && ryId.equals(logMonitorConfig.receive_targetId)) {
                        Intent intent = new Intent(getActivity(), MonitorLogActivity.class);
                        startActivity(intent);
                        return false;
                    }
                } catch (Exception e) {

                }
                return false;
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void conversationFinish(ConversationPageFinishEvent event) {
        // Refreshes the unread state with false whenever a conversation page reports it has
        // finished.
        presenter.refreshUnread(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipChange(VipChangeEvent event) {
        refreshVip();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userInfoChange(UserInfoChangeEvent event) {
        refreshUserInfo();
        // Both run because the WhatsApp entry depends on isBindWhatsApp, which can change with the
        // user info.
        updateWhatsAppEntry();
    }

    @OnClick({R2.id.iv_arrow, R2.id.task_center, R2.id.recommend, R2.id.wallet,
            R2.id.visitor, R2.id.setting, R2.id.set_my_cost, R2.id.mcn_feedback,
            R2.id.tv_whatsapp, R2.id.person_home_view})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Ids are compared one by one; a tap on task_center falls into an empty branch and does
        // nothing.
        if (id == R.id.iv_arrow) {
            Intent intent = new Intent(getContext(), SelfInfoEditActivity.class);
            startActivity(intent);
            Analytics.getInstance().logEvent("41");
        } else if (id == R.id.task_center) {

        } else if (id == R.id.recommend) { // 推荐
            Analytics.getInstance().logEvent("43");
            LocalH5Provider.getInstance().openRecommendPage(getActivity(), getString(R.string.text_be_recommended));
        } else if (id == R.id.wallet) {
            Analytics.getInstance().logEvent("44");
            LocalH5Provider.getInstance().openWalletPage(getActivity(), getString(R.string.common_text_my_wallet), "?from=3");
        } else if (id == R.id.visitor) {
            Analytics.getInstance().logEvent("45");
            ARouter.getInstance().build("/account/login/visitor").navigation(getContext());
        } else if (id == R.id.setting) {
            Analytics.getInstance().logEvent("47");
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.set_my_cost) {
            Analytics.getInstance().logEvent("49");
            LocalH5Provider.getInstance().openSetCostPage(getActivity(), getString(R.string.set_my_cost));
        } else if (id == R.id.mcn_feedback) {
            LocalH5Provider.getInstance().openFeedbackPage(context, "201");
        } else if (id == R.id.tv_whatsapp) {
            if (whatsAppDialog == null) {
                // The dialog hands back the entered number, which goes to the presenter. A
                // successful bind is reported through onWhatsAppBound. The lambda must return a
                // value, hence the null.
                whatsAppDialog = new WhatsAppDialog(getContext(), currencySymbol, number -> {
                    LogUtil.log("jdoe_whatsapp", number);
                    presenter.bindWhatsApp(number);
                    return null;
                });
            }

            whatsAppDialog.show();

        } else if (id == R.id.person_home_view) {
            // Without a logged-in user the tap does nothing; otherwise the user's id is passed to
            // the contact detail route as "user_id".
            UserInfo userInfo = UserManager.getInstance().getUser();
            if (userInfo != null) {
                Postcard card = ARouter.getInstance().build("/contacts/detail");
                card.withLong("user_id", userInfo.userId);
                card.navigation();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void visitorChange(VisitorChangeEvent event) {
        refreshVisitors();
    }

    @Override
    protected void onForeground() {
        super.onForeground();
    }

    @Override
    public void onCountriesLoaded(List<CountryManager.Country> countries) {
        // Reads getUser() without a null check. The loop does not stop at a match, so if several
        // countries share the nation the last one's code wins. With no match the previous symbol
        // stays.
        int nation = UserManager.getInstance().getUser().nation;

        for (CountryManager.Country country : countries) {
            if (country.getNation() == nation) {
                currencySymbol = country.getCode();
            }
        }
    }

    @Override
    public void onWhatsAppBound() {
        // Hides the entry at once, without waiting for the reloaded user info.
        tv_whatsapp.setVisibility(View.GONE);
        UserManager.getInstance().reloadUserInfo();
    }

    @Override
    public void updateVisitorCount(long totalVisitors) {
        // The event is posted on every result, whatever the count. The dot shows only for a total
        // above 0, so 0 hides it.
        EventBus.getDefault().post(new VisitorsCountChangeEvent());

        if (totalVisitors > 0) {
            itemVisitor.setDotVisible(View.VISIBLE);
        } else {
            itemVisitor.setDotVisible(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews so the bus no longer delivers events to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because unbinding sets the bound fields to null.
        if (my_diamond_view != null) {
            my_diamond_view.refresh();
        }
    }

}
