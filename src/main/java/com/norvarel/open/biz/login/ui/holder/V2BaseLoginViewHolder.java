/*
 * Shared base for login page holders. initialize binds optional views with ButterKnife and reads
 * the theme colour, allowed login types, button background, protocol settings and shake animation
 * from the login UI config. init then reveals the WeChat and Alipay rows that the config allows,
 * and onViewShown reports a page view and marks the last login method used. A login click that
 * fails the protocol check starts a chain on tvProtocol: an 80 ms delay, the shake animation, a 50
 * ms delay, then a tip bubble. Subclasses must set pagePath before initialize, and must call
 * initialize before init, onViewShown or release.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.popupwindow.BubblePopupWindow;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.util.LoginUiUtils;
import com.norvarel.open.biz.login.ui.util.ReportUtil;
import com.norvarel.open.biz.login.ui.widget.click.ViewClickEffectListener;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import vchat.faceme.R;

public class V2BaseLoginViewHolder implements BaseLoginViewHolder {
    protected boolean needProtocolCheck;
    protected boolean enableProtocol;
    protected int protocolLayout;
    protected String pagePath= "";
    protected Context context;
    protected OnLoginClickListener listener;
    @BindView(com.norvarel.open.biz.login.ui.R.mipmap.icon_back_arrow_gray)
    @Nullable
    TextView tvProtocol;
    @BindView(R.mipmap.icon_default_effect)
    @Nullable
    LinearLayout llOtherWay;
    @BindView(vchat.video.R.mipmap.icon_diamond_bg)
    @Nullable
    TextView tvOtherWayWechat;
    @BindView(R.mipmap.icon_feedback)
    @Nullable
    TextView tvOtherWayAlipay;
    @BindView(vchat.video.R.mipmap.icon_edt_clean)
    @Nullable
    RelativeLayout rlAlipay;
    @BindView(vchat.video.R.mipmap.icon_diamond)
    @Nullable
    RelativeLayout rlWechat;
    @BindView(R.mipmap.icon_edit_group_name)
    @Nullable
    TextView tvLastLoginWechat;
    @BindView(R.mipmap.icon_female_check)
    @Nullable
    TextView tvLastLoginAlipay;
    /**
     * Set true by onViewShown and cleared by release.
     */
    protected boolean protocolAgreed = false;

     protected int loginStyle;

    /**
     * Copied from the UI config in initialize; WechatLoginViewHolder treats 0 as no custom
     * background.
     */
    protected int buttonBackground;
    private Unbinder unbinder;
    private Animation shakeAnimation;
    protected int loginColor;
    protected boolean showGuide;
    private Drawable selectedIcon;
    private Drawable unselectedIcon;
    /**
     * Never null after initialize, which substitutes an empty list, so init can call contains
     * without a null check.
     */
    private List<String> loginTypes;


    /**
     * Second step of the tip chain; the animation listener set in initialize shows the bubble when
     * the shake ends, so initialize must already have loaded shakeAnimation.
     */
    final void startShake(){
        if (tvProtocol == null) return;
        tvProtocol.startAnimation(shakeAnimation);
    }


    /**
     * Builds a new bubble on each call, anchored to the protocol text.
     */
    final void showProtocolBubble(){
        if (tvProtocol == null) return;

        BubblePopupWindow.Builder builder = new BubblePopupWindow.Builder();
        builder.setOutsideTouchable(true);
        builder.setContext(context);
        builder.setArrowGravity(4);
        builder.setFocusable(false);
        builder.setTextSize(12);
        builder.setBackgroundColor(com.norvarel.open.biz.login.ui.R.color.black_80);
        builder.setCornerRadius(4);
        builder.setOffset(0);
        builder.setText("请勾选同意下方的用户协议");

        BubblePopupWindow bubblePopupWindow = builder.build();

        // The four-argument showAsDropDown that takes a gravity exists only from KitKat on, hence
        // the split. Both calls shift the bubble dip2px(8) to the left and subtract the anchor's
        // height plus dip2px(47) from the drop-down position, which lifts the bubble from below
        // the protocol text to above it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            bubblePopupWindow.showAsDropDown(tvProtocol, -ScreenUtil.dip2px(8.0F), -tvProtocol.getHeight() - ScreenUtil.dip2px(47.0F));
        }
        else {
            bubblePopupWindow.showAsDropDown(tvProtocol, -ScreenUtil.dip2px(8.0F), -tvProtocol.getHeight() - ScreenUtil.dip2px(47.0F), 0);
        }
    }

    /**
     * Starts the tip chain after 80 ms through tvProtocol's message queue; without a protocol
     * view, nothing is shown.
     */
    protected void showProtocolTip(){
        if (tvProtocol == null) return;
        tvProtocol.postDelayed(()->{
            startShake();
        }, 80);


    }


    @OnClick(2131558742)
    @Optional()
    public void LoginByWechat(View view){
        // Ignores rapid repeat taps on the same view id.
        if (ClickUtil.isFastDoubleClick(view.getId())){
            return ;
        }

        // This class returns true from isProtocolAccepted, so the tip path runs only in a subclass
        // that overrides the check.
        if (!isProtocolAccepted()){
            showProtocolTip();
            return ;
        }

        if (listener != null){
            listener.onWechatLoginClick();
        }
        // Reported only after the listener has been called, so attempts blocked by the
        // double-click or protocol checks produce no event here.
        ReportUtil.reportEvent(pagePath, "wechat_login_click", JFLoginActivity.sourcePage, JFLoginActivity.sourceType);
    }


    /**
     * Hook for subclasses; this base version always returns true.
     */
    protected boolean isProtocolAccepted(){
        return true;
    }


    protected void hideOtherWay() {
        if (llOtherWay != null) {
            llOtherWay.setVisibility(View.GONE);
        }
    }


    @Override
    public void onViewShown() {
        ReportUtil.reportEvent(pagePath, "view_page", JFLoginActivity.sourcePage, JFLoginActivity.sourceType);
        // The empty default means no badge is shown when no login type has been stored.
        String lastLoginType = PreferenceUtil.getString(context, "key_login_type", "");
        // Only the badge that matches the stored type is made visible; nothing here hides a badge,
        // so a badge shown earlier stays visible.
        if (lastLoginType.equals("wechat_login") && tvLastLoginWechat != null){
            tvLastLoginWechat.setVisibility(View.VISIBLE);
        }

        if (lastLoginType.equals("alipay_login") && tvLastLoginAlipay != null){
            tvLastLoginAlipay.setVisibility(View.VISIBLE);
        }

        // The protocol counts as agreed; the stored flag is read but not applied.
        protocolAgreed = true;
        PreferenceUtil.getBoolean(context, "is_agree_protocol", false);
    }


    /**
     * Sets context, loginTypes and shakeAnimation, which init, onViewShown and the tip chain all
     * read. pagePath must already hold the subclass value, because it picks the icon bounds below.
     */
    public void initialize(Context context, View layoutView, OnLoginClickListener listener) {
        this.context = context;
        this.listener = listener;
        unbinder = ButterKnife.bind(this, layoutView);

        loginColor = LoginUiUtils.getUiConfig().getThemeColor();
        // A zero theme colour falls back to a colour resource id, and the value is later passed to
        // getColor, so loginColor holds a resource id rather than a packed colour.
        if (loginColor == 0){
            loginColor = com.norvarel.open.biz.login.ui.R.color.login_light_color;
        }
        loginTypes = LoginUiUtils.getUiConfig().getLoginTypes();
        if (loginTypes == null){
            loginTypes  = new ArrayList<>();
        }
        buttonBackground = LoginUiUtils.getUiConfig().getButtonBackground();
        loginStyle = LoginUiUtils.getUiConfig().getLoginStyle();
        // mutate gives this drawable its own state, so the tint does not spread to other users of
        // the same icon resource.
        selectedIcon = DrawableCompat.wrap(context.getResources().getDrawable(com.norvarel.open.biz.login.ui.R.mipmap.icon_selected).mutate());
        DrawableCompat.setTint(
                selectedIcon, context.getResources().getColor(loginColor)
        );
        unselectedIcon = context.getResources().getDrawable(com.norvarel.open.biz.login.ui.R.mipmap.icon_unselected);

        // On the fast-login page both icons shift up 10 px; for a 40 px tall icon, the bounds run
        // from -10 to 30 instead of 0 to 40. The unselected icon takes its size from the selected
        // icon.
        if (pagePath.equals("/page/fast_login")){
            selectedIcon.setBounds(0,-10,selectedIcon.getMinimumWidth(),selectedIcon.getMinimumHeight() - 10);
            unselectedIcon.setBounds(0,-10,selectedIcon.getMinimumWidth(),selectedIcon.getMinimumHeight() - 10);
        }
        else {
            selectedIcon.setBounds(0,0,selectedIcon.getMinimumWidth(),selectedIcon.getMinimumHeight());
            unselectedIcon.setBounds(0,0,selectedIcon.getMinimumWidth(),selectedIcon.getMinimumHeight());
        }


        protocolLayout = LoginUiUtils.getUiConfig().getProtocolLayout();
        // Any non-zero protocol mode enables the protocol.
        enableProtocol = LoginUiUtils.getUiConfig().getProtocolMode() != 0;
        needProtocolCheck = LoginUiUtils.getUiConfig().isProtocolCheckNeeded();
        shakeAnimation = AnimationUtils.loadAnimation(context, com.norvarel.open.biz.login.ui.R.anim.anim_shake);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The null check covers a holder whose views were unbound by release before the
                // shake finished.
                if (tvProtocol == null) return;
                tvProtocol.postDelayed(this::onShakeEnd, 50);
            }

            void onShakeEnd(){
                showProtocolBubble();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Stores showGuide before initialize runs, so it is already set when subclass code that runs
     * after this call reads it.
     */
    public void initializeWithGuide(Context context, View layoutView, OnLoginClickListener listener,boolean showGuide) {
        this.showGuide = showGuide;
        initialize(context, layoutView, listener);
    }


    public boolean isOtherWayShown() {
        return LoginUiUtils.getUiConfig().isOtherWayShown();
    }

    protected void showOtherWay() {
        if (llOtherWay != null) {
           llOtherWay.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void init() {

        if (tvOtherWayWechat != null) {
            tvOtherWayWechat.setOnTouchListener(new ViewClickEffectListener());
        }
        if (loginTypes.contains("wechat_login") && rlWechat != null) {
            rlWechat.setVisibility(View.VISIBLE);
        }

        if (loginTypes.contains("alipay_login") && rlAlipay != null) {
            rlAlipay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void release() {
        protocolAgreed = false;
        unbinder.unbind();
        protocolAgreed = false;
    }
}
