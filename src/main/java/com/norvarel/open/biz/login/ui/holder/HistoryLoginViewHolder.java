/*
 * Shows previously used accounts as tappable rows, using the list and optional warning passed to
 * the constructor. Each row is inflated in init and shows the avatar, nickname and description,
 * with a tag on the first row only. Tapping a row maps the entry's stored login type to a local
 * code and dispatches on it. Code 0 runs LoginKit's auth login directly, while the other codes go
 * through the listener. A link at the bottom switches to other login methods with code 0.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginKit;
import com.norvarel.open.biz.login.callback.IRequestCallback;
import com.norvarel.open.biz.login.model.HistoryLoginModel;
import com.norvarel.open.biz.login.repository.GeneralResponse;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.ReportUtil;
import com.norvarel.open.biz.login.ui.widget.click.ViewClickEffectListener;
import com.norvarel.qukan.ui.imageloader.ImageLoader;

import java.util.List;

import vchat.faceme.R;

public class HistoryLoginViewHolder extends V2BaseLoginViewHolder {

    @BindView(R.mipmap.icon_contacts_detail_detailed_info)
    Button tvOtherLogin;
    @BindView(R.mipmap.icon_contacts_detail_info_interests)
    TextView tv_history_login_warning;
    @BindView(R.mipmap.icon_contacts_detail_evaluation_label)
    LinearLayout ll_history_login_container;

    /**
     * Held as given and may be null. init adds no rows when it is null or empty.
     */
    private final List<HistoryLoginModel.ListBean> historyList;
    private String warningMessage;

    public HistoryLoginViewHolder(Context context, View rootView, OnLoginClickListener listener, List<HistoryLoginModel.ListBean> list, String warningMessage) {
        // Uses initialize rather than initializeWithGuide, so this screen takes no guide flag.
        super.initialize(context, rootView, listener);
        historyList = list;
        this.warningMessage = warningMessage;
    }
    @Override
    public void onViewShown() {
        super.onViewShown();
        // The keyboard is closed unconditionally, against the other-login button.
        KeyboardUtil.closeSoftKeyboard(tvOtherLogin);
    }
    @Override
    public void init() {
        super.init();
        if (historyList != null && !historyList.isEmpty()) {
            for (int i = 0; i < historyList.size(); i++) {
                final HistoryLoginModel.ListBean item = historyList.get(i);

                // Inflated with attachToRoot set to false so the container's layout params are
                // used. The row is then added to the container explicitly below.
                LinearLayout ll_item_container = (LinearLayout) LayoutInflater.from(context)
                        .inflate(com.norvarel.open.biz.login.ui.R.layout.item_view_history_login, ll_history_login_container, false);
                ImageView iv_avatar = (ImageView) ll_item_container.findViewById(com.norvarel.open.biz.login.ui.R.id.iv_avatar);
                TextView tv_account_name = (TextView) ll_item_container.findViewById(com.norvarel.open.biz.login.ui.R.id.tv_account_name);
                TextView tv_account_description = (TextView) ll_item_container.findViewById(com.norvarel.open.biz.login.ui.R.id.tv_account_description);
                View view_tag = ll_item_container.findViewById(com.norvarel.open.biz.login.ui.R.id.view_tag);

                ImageLoader.with(context)
                        .asCircle()
                        .load(item.getAvatar())
                        .into(iv_avatar);
                tv_account_name.setText(item.getNickname());
                tv_account_description.setText(item.getDescription());
                // Only the first entry gets the visible tag.
                if (i == 0) {
                    view_tag.setVisibility(View.VISIBLE);
                }

                ll_history_login_container.addView(ll_item_container);
                // item is a final local taken per iteration, so each row's listener dispatches on
                // its own entry.
                ll_item_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String strLoginType = item.getLoginType();
                        // Maps the stored type name to a local code. Unknown or missing names stay
                        // -1, and phone_login's 3 has no case of its own.
                        int loginType = -1;
                        switch (strLoginType == null ? "" : strLoginType) {
                            case "qtt_login":
                                loginType = 0;
                                break;
                            case "one_step_login":
                                loginType = 1;
                                break;
                            case "weixin_login":
                                loginType = 2;
                                break;
                            case "phone_login":
                                loginType = 3;
                                break;
                        }
                        switch (loginType) {
                            case 0:
                                // On success, the screen closes only when the context is an
                                // Activity. Failure and cancel do nothing, so the list stays on
                                // screen.
                                LoginKit.get().authLogin(context, new IRequestCallback<GeneralResponse<UserModel>>() {
                                    @Override
                                    public void onSuccess(GeneralResponse<UserModel> data) {
                                        if (context instanceof Activity) {
                                            ((Activity) context).finish();
                                        }
                                    }

                                    @Override
                                    public void onFailed(Throwable error) {
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }, false);
                                break;
                            case 1:
                                // Code 1 asks the listener to switch with code 2.
                                if (listener != null) {
                                    listener.onSwitchLogin(2);
                                }
                                break;
                            case 2:
                                if (listener != null) {
                                    listener.onWechatLogin();
                                }
                                break;
                            default:
                                // Phone login and unknown types fall back to phone login
                                if (listener != null) {
                                    // Passes 0 and the entry's stored phone. This also covers code
                                    // 3 and the -1 produced for missing or unmatched names.
                                    listener.onPhoneLogin(0, item.getPhone());
                                }
                                break;
                        }
                    }
                });
            }
        }

        // The warning is shown only for a non-null, non-empty message; otherwise the view keeps
        // its layout visibility.
        if (!TextUtils.isEmpty(warningMessage)) {
            tv_history_login_warning.setVisibility(View.VISIBLE);
            tv_history_login_warning.setText(warningMessage);
        }
        tvOtherLogin.setOnTouchListener(new ViewClickEffectListener());
        hideOtherWay();
        // Sets up the protocol with an empty tag, whereas the account screen passes
        // "account_login".
        HolderUtil.setupProtocol(tvProtocol, "");
    }

    @OnClick({com.norvarel.open.biz.login.ui.R.id.tv_other_login})
    public void toOtherLogin() {
        // Reports under pagePath, then asks the listener to switch with code 0, the same code the
        // fast login screen uses for its other-login link.
        ReportUtil.reportClick(pagePath, "to_other_click", JFLoginActivity.loginSource, JFLoginActivity.loginChannel);
        if (listener != null) {
            listener.onSwitchLogin(0);
        }
    }
}
