/*
 * Runs the one-tap login screen. In init it fills a masked phone number from FastLoginService and
 * decorates the screen with an icon, title and image from LoginUiUtils. Those decorations are
 * hidden again when the protocol or guide is enabled. The main button checks double taps and
 * protocol consent before calling the listener's onFastLogin. The secondary link asks the listener
 * to switch with code 0.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.open.biz.login.fastlogin.FastLoginService;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginUiUtils;
import com.norvarel.open.biz.login.ui.util.ReportUtil;
import com.norvarel.open.biz.login.ui.widget.click.ViewClickEffectListener;
import com.norvarel.qukan.utils.FontsUtil;

public class FastLoginViewHolder extends V2BaseLoginViewHolder {

    @BindView(vchat.faceme.R.mipmap.heart_draw_go)
    TextView tvPhone;
    @BindView(vchat.faceme.R.mipmap.icon_complete)
    Button tvCmccLogin;
    @BindView(vchat.faceme.R.mipmap.icon_close_tran10_10)
    ImageView imgAppIcon;
    @BindView(vchat.faceme.R.mipmap.icon_contacts_detail_detailed_info)
    Button tvOtherLogin;
    @BindView(vchat.faceme.R.mipmap.icon_clear)
    TextView fastLoginTitle;
    @BindView(R.mipmap.icon_close_notify_open)
    ImageView fastLoginImg;
    {
        // Set before the constructor body runs, and used as the page key in every report call in
        // this class.
        pagePath = "/login/fast";
    }

    public FastLoginViewHolder(Context context, View rootView, OnLoginClickListener listener,boolean showGuide) {
        super.initializeWithGuide(context, rootView, listener,showGuide);

    }

    @Override
    public void onViewShown() {
        super.onViewShown();
        // The soft keyboard is closed against the login button. This is skipped if that field is
        // not bound.
        if (tvCmccLogin != null) {
            KeyboardUtil.closeSoftKeyboard(tvCmccLogin);
        }
    }

    private void applyCustomStyle() {
        // A return of 0 means no custom icon, so the bundled logo is used instead.
        int icon = LoginUiUtils.getInstance().getAppIcon();
        if(icon == 0){
            icon = R.mipmap.icon_login_logo;
        }
        imgAppIcon.setImageResource(icon);


        String title = LoginUiUtils.getInstance().getFastLoginTitle();
        // A null or empty title leaves the title view at its layout visibility. Only a non-empty
        // title sets the text and makes the view visible.
        if(title != null && !title.equals("")){
            HolderUtil.setTitleText(fastLoginTitle,title);
            fastLoginTitle.setVisibility(View.VISIBLE);
        }

        int fastImg = LoginUiUtils.getInstance().getFastLoginImage();
        if(fastImg !=0){
            fastLoginImg.setImageResource(fastImg);
            fastLoginImg.setVisibility(View.VISIBLE);
        }


        if(buttonBackground !=0){
            tvCmccLogin.setBackgroundResource(buttonBackground);
        }


        // Runs last so it overrides the VISIBLE set above. With the protocol or guide enabled, all
        // three decorations are hidden regardless of what LoginUiUtils returned.
        if(enableProtocol || showGuide){
            imgAppIcon.setVisibility(View.GONE);
            fastLoginTitle.setVisibility(View.GONE);
            fastLoginImg.setVisibility(View.GONE);
        }
    }
    @Override
    public void init() {
        super.init();
        tvOtherLogin.setOnTouchListener(new ViewClickEffectListener());
        applyCustomStyle();
        String phone = FastLoginService.getInstance().getPhoneNumber();
        // Masking applies only to exactly 11 characters; any other value leaves tvPhone as laid
        // out. For example, "13812345678" becomes "138 **** 5678" (13 characters). The spans cover
        // 0..3 and 9..13, which are exactly the visible digits; "138 **** " is 9 characters.
        if (phone != null && phone.length() == 11) {
            // Mask the middle digits and style the visible ones
            String number = phone.substring(0, 3).concat(" **** ").concat(phone.substring(7));
            SpannableStringBuilder builder = new SpannableStringBuilder(number);
            builder.setSpan(FontsUtil.getInstance(context).newTypefaceSpan(), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(FontsUtil.getInstance(context).newTypefaceSpan(), 9, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvPhone.setText(builder);
        }
        HolderUtil.setupFastLoginProtocol(tvProtocol, "fast_login");
    }

    @OnClick({R.id.btn_verify_login})
    public void loginByCmcc(View v) {
        // Here the double-tap check comes before reporting, so rapid repeats are not reported on
        // this screen.
        if (ClickUtil.isFastDoubleClick(v.getId())) {
            return;
        }
        ReportUtil.reportClick(pagePath, "login_click", JFLoginActivity.loginSource, JFLoginActivity.loginChannel);
        if (!isProtocolAccepted()) {
            showProtocolTip();
            return;
        }

        if (listener != null) {
            listener.onFastLogin();
        }
    }

    @OnClick({R.id.tv_other_login})
    public void toOtherLogin() {
        ReportUtil.reportClick(pagePath, "to_other_click", JFLoginActivity.loginSource, JFLoginActivity.loginChannel);
        if (listener != null) {
            listener.onSwitchLogin(0);
        }
    }

}
