/*
 * Builds the consent line on the one-tap login screen: "我已同意 " in white, then "<app name>用户协议" and
 * "隐私政策" as underlined clickable spans in color_ffff2f7e, joined by " 和 ". Each link reads its H5
 * address from ConfigManager at click time and opens it with WebUtil. When the address is missing,
 * it asks ConfigServiceHandler to request the config instead.
 */
package vchat.account.login.eddielogin;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norvarel.open.biz.login.fastlogin.FastLoginServiceFactory;
import com.kevin.core.app.KlCore;

import vchat.account.login.view.widget.span.Spans;
import vchat.common.R;
import vchat.common.helper.config.ConfigServiceHandler;
import vchat.common.manager.ConfigManager;
import vchat.common.web.WebUtil;

/**
 * A static helper that keeps no state of its own.
 */
public class HolderUtil {
    /**
     * 设置一键登录页的用户协议与隐私政策文案
     */
    public static void setupProtocolText(final Activity mActivity, TextView view, String eventId) {
        final TextView textView = view;
        // The operator is read, but no case changes anything, so every operator gets the same
        // text.
        String operator = FastLoginServiceFactory.getInstance().getFastLoginService().getOperator();
        // 当前各运营商文案相同
        switch (operator) {
            case "cmcc":
                break;
            case "ctcc":
                break;
            case "cucc":
                break;
        }
        // The app name comes from the common module's resources and prefixes the agreement label.
        String app_name = KlCore.getContext().getResources().getString(R.string.app_name_launcher);
        ClickableSpan protocolSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Log.e("HolderUtil", "onClick: --->widget-->" + widget.getClass().getSimpleName());
                // The link is checked on each click rather than when the text is built, so config
                // that arrives later is picked up. If h5 or its protocol address is missing, a
                // config request is made and no page opens.
                if (null == ConfigManager.getInstance().getConfig().h5 || TextUtils.isEmpty(ConfigManager.getInstance().getConfig().h5.protocol)) {
                    openConfigService(mActivity);
                } else {
                    WebUtil.open(mActivity, mActivity.getString(vchat.account.R.string.common_user_agreement), ConfigManager.getInstance().getConfig().h5.protocol);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default link styling, so both links share this color and underline
                // whatever the TextView's link color is.
                ds.setColor(textView.getContext().getResources().getColor(vchat.account.R.color.color_ffff2f7e));
                ds.setUnderlineText(true);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Log.e("HolderUtil", "onClick: --->widget-->" + widget.getClass().getSimpleName());
                // Same fallback as the agreement link, keyed on h5.policy instead.
                if (null == ConfigManager.getInstance().getConfig().h5 || TextUtils.isEmpty(ConfigManager.getInstance().getConfig().h5.policy)) {
                    openConfigService(mActivity);
                } else {
                    WebUtil.open(mActivity, mActivity.getString(vchat.account.R.string.common_user_privacy_policy), ConfigManager.getInstance().getConfig().h5.policy);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(textView.getContext().getResources().getColor(vchat.account.R.color.color_ffff2f7e));
                ds.setUnderlineText(true);
            }
        };
        // Segments are appended in reading order. Each is followed by font size 11, its color and,
        // for the two links, its click span.
        Spans.Builder builder = Spans.builder();
        builder.append("我已同意 ");
        builder.setFontSize(11);
        builder.setForegroundColor(textView.getContext().getResources().getColor(vchat.account.R.color.white));
        builder.append(app_name + "用户协议");
        builder.setFontSize(11);
        builder.setForegroundColor(textView.getContext().getResources().getColor(vchat.account.R.color.color_ffff2f7e));
        builder.setClickSpan(textView, protocolSpan);
        builder.append(" 和 ");
        builder.setFontSize(11);
        builder.setForegroundColor(textView.getContext().getResources().getColor(vchat.account.R.color.white));
        builder.append("隐私政策");
        builder.setFontSize(11);
        builder.setForegroundColor(textView.getContext().getResources().getColor(vchat.account.R.color.color_ffff2f7e));
        builder.setClickSpan(textView, privacySpan);

        textView.setText(builder.create());
    }

    /**
     * The fallback for a missing link: it asks ConfigServiceHandler to request the config with the
     * given activity.
     */
    private static void openConfigService(Activity context) {
        ConfigServiceHandler.requestConfig(context);
    }
}
