/*
 * Drives the WeChat login page. The constructor sets this page's path and runs the base
 * initialization. When a guide is requested, it shows a Lottie view, loads the guide animation
 * from the network and loops it once it arrives. init adds touch feedback, the custom button
 * background and the protocol text. The main button starts WeChat login after the double-click and
 * protocol checks, and the secondary button asks the listener to switch the login method.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.open.biz.login.LoginKit;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.ReportUtil;
import com.norvarel.open.biz.login.ui.widget.click.ViewClickEffectListener;

import vchat.faceme.R;

public class WechatLoginViewHolder extends V2BaseLoginViewHolder {


    @BindView(R.mipmap.icon_contacts_detail_detailed_info)
    Button tvOtherLogin;
    @BindView(R.mipmap.icon_contacts_detail_info_label)
    Button tvWechatLogin;

    public WechatLoginViewHolder(Context context, View layoutView, OnLoginClickListener listener, boolean showGuide) {
        // Must be set before initialization, because the base initialize compares pagePath to
        // choose icon bounds and every reported event carries it.
        pagePath = "/login/wechat";
        super.initializeWithGuide(context,layoutView,listener,showGuide);
        if (this.showGuide){
            LottieAnimationView view = (LottieAnimationView) layoutView.findViewById(com.norvarel.open.biz.login.ui.R.id.lav);
            view.setVisibility(View.VISIBLE);
           // Loading is asynchronous, and the listener plays the composition only when it arrives;
           // until then the view is visible but shows nothing.
           LottieCompositionFactory.fromUrl(App.get(),"https://cdn.example/lottie/login_guide.json")
                   .addListener(compose -> playComposition(view,compose));
        }

    }

    private void applyButtonBackground() {
        // Zero means the config gave no background, so the button keeps the one from its layout.
        if(buttonBackground != 0) {
            tvWechatLogin.setBackgroundResource(buttonBackground);
        }
    }

    static void playComposition(LottieAnimationView view ,LottieComposition composition){
        view.setComposition(composition);
        // An INFINITE repeat count loops forever, restarting from the first frame.
        view.setRepeatCount(LottieDrawable.INFINITE);
        view.setRepeatMode(LottieDrawable.RESTART);
        view.setVisibility(View.VISIBLE);
        view.playAnimation();
    }

    @Override
    public void onViewShown() {
        // The base call reports the page view and shows the last-login badge before the keyboard
        // is closed.
        super.onViewShown();
        if (tvWechatLogin != null) {
            KeyboardUtil.closeSoftKeyboard(tvWechatLogin);
        }
    }

    @Override
    public void init() {
        // super.init must run first so that the base shows the configured login rows.
        super.init();

        tvOtherLogin.setOnTouchListener(new ViewClickEffectListener());
        applyButtonBackground();

        HolderUtil.setupProtocolText(tvProtocol, "wechat_login");
    }

    @OnClick(2131558737)
    public void loginByWechat(View view){
        if (ClickUtil.isFastDoubleClick(view.getId())){
            return ;
        }
        // Unlike the base handler, this reports the click before the protocol check, so blocked
        // attempts are counted too.
        ReportUtil.reportEvent(pagePath, "login_click", JFLoginActivity.sourcePage, JFLoginActivity.sourceType);

        if (!isProtocolAccepted()){
            showProtocolTip();
            return ;
        }

        if (listener != null){
            listener.onWechatLoginClick();
        }
    }


    @OnClick(2131558734)
    public void toOtherLogin(){
        ReportUtil.reportEvent(pagePath, "to_other_click", JFLoginActivity.sourcePage, JFLoginActivity.sourceType);
        // With no listener, nothing switches, though the click has already been reported. The call
        // passes 2 when LoginKit reports fast login as available and 0 otherwise.
        if (listener != null){
            if (LoginKit.get().isFastLoginAvailable()){
                listener.onSwitchLoginWay(2);
                return ;
            }
            listener.onSwitchLoginWay(0);
        }
    }




}
