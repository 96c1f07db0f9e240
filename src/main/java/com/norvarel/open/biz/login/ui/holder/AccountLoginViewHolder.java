/*
 * Runs the phone-and-password login screen. It binds the two input fields, applies optional
 * styling from base-class values during init, and keeps the confirm button's enabled state in step
 * with the typed text. Focus changes and taps are reported through ReportUtil under this page's
 * path. On confirm, the checks run in order: double tap, protocol, then phone format. Only after
 * all three pass are the stripped phone and the raw password handed to the listener.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.RegexUtil;
import com.norvarel.open.biz.login.ui.activity.JFFindPwdActivity;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.ReportUtil;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import vchat.video.R;

public class AccountLoginViewHolder extends V2BaseLoginViewHolder {

    @BindView(R.mipmap.icon_camera_close)
    TextView tvToPhoneLogin;
    @BindView(R.mipmap.ic_beauty_contrast)
    Button btnConfirm;
    @BindView(vchat.faceme.R.mipmap.icon_arrow_right)
    ClearEditText edtLoginPhone;
    @BindView(vchat.faceme.R.mipmap.icon_audition)
    ClearEditText edtLoginPwd;
    @BindView(R.mipmap.ic_back_white_small)
    View viewLine2;
    @BindView(vchat.faceme.R.mipmap.ic_audition)
    View viewLine1;
    @BindView(R.mipmap.ic_beauty_brightness)
    TextView tvShowPwd;
    @BindView(com.norvarel.open.biz.login.ui.R.mipmap.icon_alipay)
    TextView loginTitle;

    /**
     * Initial enabled state that init applies to the confirm button. Nothing in this class assigns
     * it again, so later changes come only from updateConfirmButton.
     */
    private boolean confirmEnabled = false;

    {
        // An instance initializer runs before the constructor body. pagePath is therefore set
        // before initializeWithGuide runs, and every report call in this class uses it as the page
        // key.
        pagePath = "/login/account";
    }

    public AccountLoginViewHolder(Context context, View rootView, OnLoginClickListener listener,boolean showGuide) {
        super.initializeWithGuide(context, rootView, listener,showGuide);
    }
    /**
     * Each customization is applied only when its base-class value is non-zero or true. A zero
     * resource id leaves the layout's default in place.
     */
    private void applyCustomStyle() {
        if (buttonBackground != 0) {
            btnConfirm.setBackgroundResource(buttonBackground);
        }

        if (loginStyle != 0) {
            // Swap the cursor drawable through the hidden TextView field
            try {
                // Writes the cursor drawable id straight into a private TextView field through
                // reflection. Any exception is swallowed, in which case both fields keep their
                // default cursor.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(edtLoginPhone, loginStyle);
                f.set(edtLoginPwd, loginStyle);
            } catch (Exception ignored) {
            }
        }
        if(enableProtocol){
            loginTitle.setVisibility(View.GONE);
        }
        if(protocolLayout !=0){
            // protocolLayout is used here as a string resource id for the confirm button's label.
            btnConfirm.setText(protocolLayout);
        }
    }
    /**
     * Does nothing until protocolAgreed is true, so the button keeps whatever state it had. Spaces
     * are stripped from the phone before measuring. For example, "138 0013 8000" becomes 11
     * characters and, with password "abc123" (6 characters), enables the button. A password of
     * "abc12" disables it.
     */
    private void updateConfirmButton() {
        if(!protocolAgreed){
            return;
        }
        String phone = edtLoginPhone.getText().toString().replace(" ", "");
        String pwd = edtLoginPwd.getText().toString();
        if (phone.length() == 11 && pwd.length() >= 6) {
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }
    }

    @Override
    public void onViewShown() {
        super.onViewShown();
        // A stored count above 1 asks initPhoneInput for its alternate mode. At 1 or below, the
        // phone field also drops focus so it does not open already focused.
        final int selectNum = PreferenceUtil.getInt(context, "key_select_num");
        HolderUtil.initPhoneInput(context, edtLoginPhone, selectNum > 1);
        if (selectNum <= 1) {
            edtLoginPhone.clearFocus();
        }
    }

    @OnFocusChange({com.norvarel.open.biz.login.ui.R.id.edt_login_phone, com.norvarel.open.biz.login.ui.R.id.edt_login_pwd})
    public void focusChange(View v, boolean hasFocus) {
        // Each branch first passes the event to the field's own onFocusChange, then recolors that
        // field's underline. Focused uses loginColor; unfocused uses the shared line color. The
        // password is reported when it loses focus, while the phone is reported when it gains
        // focus.
        if (v.getId() == com.norvarel.open.biz.login.ui.R.id.edt_login_pwd) {
            edtLoginPwd.onFocusChange(v, hasFocus);
            if (hasFocus) {
                viewLine2.setBackgroundColor(context.getResources().getColor(loginColor));
            } else {
                ReportUtil.reportInput(pagePath, "pwd", JFLoginActivity.loginSource, JFLoginActivity.loginChannel);
                viewLine2.setBackgroundColor(context.getResources().getColor(com.norvarel.open.biz.login.ui.R.color.login_line_color));
            }
        } else if (v.getId() == com.norvarel.open.biz.login.ui.R.id.edt_login_phone) {
            edtLoginPhone.onFocusChange(v, hasFocus);
            if (hasFocus) {
                ReportUtil.reportInput(pagePath, "phone", JFLoginActivity.loginSource, JFLoginActivity.loginChannel);
                viewLine1.setBackgroundColor(context.getResources().getColor(loginColor));
            } else {
                viewLine1.setBackgroundColor(context.getResources().getColor(com.norvarel.open.biz.login.ui.R.color.login_line_color));
            }
        }
    }

    @Override
    public void init() {
        super.init();
        applyCustomStyle();
        HolderUtil.setupProtocol(tvProtocol, "account_login");
        HolderUtil.setInputTextSize(edtLoginPhone, 16, 20);
        HolderUtil.setInputTextSize(edtLoginPwd, 16, 20);
        HolderUtil.setupPhoneFormat(edtLoginPhone);
        edtLoginPhone.setTypeface(Typeface.createFromAsset(App.get().getAssets(), "fonts/qtt_num_typeface.ttf"));
        btnConfirm.setEnabled(confirmEnabled);
    }

    @OnClick({com.norvarel.open.biz.login.ui.R.id.tv_phone_login})
    public void toPhoneLogin() {
        ReportUtil.reportClick(pagePath, "to_phone_login", JFLoginActivity.loginSource, JFLoginActivity.loginChannel);
        if (listener != null) {
            listener.onSwitchLogin(0);
        }
    }

    /**
     * Fires after every edit of either field, so the button state is recomputed on each keystroke
     * in both inputs.
     */
    @OnTextChanged(value = {com.norvarel.open.biz.login.ui.R.id.edt_login_pwd, com.norvarel.open.biz.login.ui.R.id.edt_login_phone}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        updateConfirmButton();
    }

    @OnClick({com.norvarel.open.biz.login.ui.R.id.btn_confirm})
    public void loginByAccount(View view) {
        ReportUtil.reportClick(pagePath, "login_click", JFLoginActivity.loginSource, JFLoginActivity.loginChannel);
        // The click is reported before the double-tap check, so a rejected second tap is still
        // counted.
        if (ClickUtil.isFastDoubleClick(view.getId())) return;

        // The protocol check comes before phone validation. A user who has not agreed sees the tip
        // even if the number is malformed.
        if (!isProtocolAccepted()) {
            showProtocolTip();
            return;
        }
        String phone = edtLoginPhone.getText().toString().replace(" ", "");
        // An invalid number returns silently: no tip is shown and nothing is saved.
        if (!RegexUtil.isMobileNO(phone)) return;

        String pwd = edtLoginPwd.getText().toString();
        // The phone is saved before the listener is checked, so it is stored even when no listener
        // is attached.
        HolderUtil.savePhone(context, phone);

        if (listener != null) {
            listener.onAccountLogin(phone, pwd);
        }
    }

    @OnClick({com.norvarel.open.biz.login.ui.R.id.tv_to_find_pwd})
    public void toFindPwd() {
        ReportUtil.reportClick(pagePath, "find_pwd_click", JFLoginActivity.loginSource, JFLoginActivity.loginChannel);
        String phone = edtLoginPhone.getText().toString().replace(" ", "");
        // Only a number that passes isMobileNO is forwarded, URL-encoded. Anything else becomes an
        // empty string, so the find-password screen always receives a value.
        JFFindPwdActivity.start(context, URLEncoder.encode(RegexUtil.isMobileNO(phone) ? phone : ""));
    }

    @OnClick({com.norvarel.open.biz.login.ui.R.id.tv_show_pwd})
    public void trigger() {
        ReportUtil.reportClick(pagePath, "show_pwd_click", JFLoginActivity.loginSource, JFLoginActivity.loginChannel);
        // The selection is captured before the transformation method is swapped so it can be
        // restored afterwards.
        int start = edtLoginPwd.getSelectionStart();
        int end = edtLoginPwd.getSelectionEnd();
        // The label's current text serves as the toggle state. Only the exact first label string
        // takes the reveal branch; any other text takes the hide branch.
        if ("显示密码".equals(tvShowPwd.getText().toString())) {
            edtLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            if (TextUtils.isEmpty(edtLoginPwd.getText().toString())) {
                // In both branches the size depends only on emptiness: 14sp when empty, 18sp when
                // there is text.
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            tvShowPwd.setText("隐藏密码");
        } else {
            edtLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            if (TextUtils.isEmpty(edtLoginPwd.getText().toString())) {
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }

            tvShowPwd.setText("显示密码");
        }
        CharSequence text = edtLoginPwd.getText();
        // Restores the selection only when text exists and both indices are non-negative. For
        // example, a selection of 2..5 in "abcdef" is put back unchanged.
        if (text != null && text.length() > 0 && start >= 0 && end >= 0) {
            edtLoginPwd.setSelection(start, end);
        }
        // Focus returns to the password field so editing can continue after the toggle.
        if (!edtLoginPwd.hasFocus()) {
            edtLoginPwd.requestFocus();
        }
    }
}
