/*
 * Drives a phone-number and SMS-captcha login screen. Text watchers on the two inputs call
 * updateButtonState, which enables the confirm and get-captcha controls, and a change in the
 * captcha field also calls tryLogin, so a complete code can start login with no button tap.
 * getCaptcha registers an SMS receiver and requests a code; success starts a 60-second countdown
 * whose state is stored under "key_find_pwd_countdown_tel", and onViewShown resumes that
 * countdown. doLogin checks the protocol, readiness and number, saves the phone, and posts a
 * CaptchaInputEvent on EventBus rather than logging in itself.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.RegexUtil;
import com.norvarel.open.biz.login.LoginKit;
import com.norvarel.open.biz.login.callback.IRequestCallback;
import com.norvarel.open.biz.login.model.SmsCaptchaModel;
import com.norvarel.open.biz.login.repository.GeneralResponse;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.activity.GraphVerifyDialog;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.activity.NotGetCaptchaDialog;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.event.CaptchaInputEvent;
import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.open.biz.login.ui.util.CaptchaUtil;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginUiUtils;
import com.norvarel.open.biz.login.ui.util.ReportUtil;
import com.norvarel.open.biz.login.ui.widget.CaptchaCountdownTimer;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.qukan.pop.DialogManager;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

import vchat.video.R;

/**
 * 手机验证码登录 ViewHolder
 */
public class PhoneLoginViewHolder extends V2BaseLoginViewHolder implements CaptchaCountdownTimer.Listener {
    @BindView(vchat.faceme.R.mipmap.icon_arrow_right)
    public ClearEditText edtLoginPhone;
    @BindView(vchat.faceme.R.mipmap.icon_female_uncheck)
    ClearEditText edtLoginCaptcha;
    @BindView(vchat.faceme.R.mipmap.heart_draw_ring)
    TextView tvGetCaptcha;
    @BindView(vchat.faceme.R.mipmap.icon_home_reward_ad_enter)
    TextView tvNotGetCaptcha;
    @BindView(vchat.faceme.R.mipmap.icon_friend_close)
    TextView tvToPwdLogin;
    @BindView(R.mipmap.ic_beauty_contrast)
    Button btnConfirm;
    @BindView(com.norvarel.open.biz.login.ui.R.mipmap.icon_login_close)
    Button btnOtherLogin;
    @BindView(com.norvarel.open.biz.login.ui.R.mipmap.icon_login_policy_agree)
    CheckBox cbProtocolCheck;
    @BindView(vchat.faceme.R.mipmap.ic_audition)
    View viewLine1;
    @BindView(R.mipmap.ic_back_white_small)
    View viewLine2;
    @BindView(R.mipmap.icon_login_logo)
    LinearLayout mProtocolLayout;
    @BindView(vchat.faceme.R.mipmap.icon_liveroom_diamond)
    LinearLayout llGirls;
    @BindView(vchat.faceme.R.mipmap.icon_jinbi_reward)
    ImageView ivSenddiamond;
    @BindView(com.norvarel.open.biz.login.ui.R.mipmap.icon_alipay)
    TextView loginTitle;
    /**
     * Non-null only while registered: registerSmsReceiver returns early when it is set and
     * unregisterSmsReceiver nulls it, so at most one receiver is registered at a time.
     */
    private LoginSmsReceiver smsReceiver; // 短信监听器
    /**
     * Set by updateButtonState and tryLogin to "exactly 11 characters once spaces are removed";
     * getCaptcha reads this cached value instead of re-checking the text.
     */
    private boolean phoneValid = false;
    /**
     * Kept so tryLogin can ignore further captcha edits while the dialog is on screen, which stops
     * a second dialog from opening over it.
     */
    private PrivacyProtocolDialog protocolDialog = null; // 隐私协议弹窗
    /**
     * Created lazily by startCountdown or onViewShown and then reused; release cancels it.
     */
    private CaptchaCountdownTimer countdownTimer;
    private NotGetCaptchaDialog notGetCaptchaDialog;
    private GraphVerifyDialog graphVerifyDialog;

    /**
     * pagePath is assigned before the base initialization runs, so it is already set when the base
     * setup runs and in every report this holder makes.
     */
    public PhoneLoginViewHolder(Context mContext, View contentView, OnLoginClickListener listener, boolean showGuide) {
        pagePath = "/login/phone";
        super.initializeWithGuide(mContext, contentView, listener, showGuide);
    }

    /**
     * 发送验证码
     */
    private void sendSmsCaptcha(final String phone) {
        // The same type value 7 is passed to GraphVerifyDialog on the 40171 path, so both requests
        // use one value.
        LoginKit.getInstance().requestSmsCaptcha(context, phone, 7, "",
                0, new IRequestCallback<GeneralResponse<SmsCaptchaModel>>() {

                    @Override
                    public void onFailed(Throwable e) {
                        // Any failure drops the receiver that getCaptcha registered, so it does
                        // not stay registered after a failed request.
                        unregisterSmsReceiver();

                        // The context must be a JFLoginActivity; any other context makes this cast
                        // throw ClassCastException.
                        LoginBaseActivity activity = (JFLoginActivity) context;
                        if (e instanceof LoginApiException) {
                            LoginApiException apiE = (LoginApiException) e;
                            // Error code 40171 opens a graph verification dialog, and only while
                            // the activity is alive. Its callback starts the countdown whatever
                            // result value it receives.
                            if (apiE.code == 40171) {
                                if (activity.isAlive()) {
                                    graphVerifyDialog = new GraphVerifyDialog(
                                            activity, phone, 7, new GraphVerifyDialog.Listener() {
                                                @Override
                                                public void onResult(int result) {
                                                    startCountdown();
                                                }
                                            });
                                    DialogManager.showDialog(activity, graphVerifyDialog);
                                }
                            } else {
                                LoginUiUtils.showError(context, apiE);
                            }
                        } else {
                            // Any throwable that is not a LoginApiException gets this generic
                            // toast.
                            LoginUiUtils.showToast(context, "连接失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSuccess(GeneralResponse<SmsCaptchaModel> result) {
                        SmsCaptchaModel data = result.data;
                        LoginUiUtils.showToast(context, "验证码已发送");
                        // updateButtonState runs after the countdown starts, so the get-captcha
                        // text takes the hint colour while the countdown runs.
                        startCountdown();
                        updateButtonState();
                    }
                });
    }

    /**
     * 尝试登录
     */
    private void tryLogin() {
        // Returns while the protocol dialog is open, so further captcha edits cannot open another
        // dialog.
        if (protocolDialog != null && protocolDialog.isShowing()) {
            return;
        }
        if (!protocolAgreed) {
            return;
        }
        // Example: "138 0013 8000" strips to 11 characters and counts as valid. The captcha also
        // needs at least 4 characters before login is tried.
        int length = edtLoginPhone.getText().toString().replace(" ", "").length();
        phoneValid = length == 11;
        if (phoneValid && edtLoginCaptcha.getText().toString().length() >= 4) {
            String dtu = AppUtil.getDtu(App.get());
            // When needProtocolCheck is set the checkbox decides, otherwise the base class's
            // isProtocolAccepted does. A dtu of "9110001" skips the dialog and goes straight to
            // login.
            if (needProtocolCheck ? !cbProtocolCheck.isChecked() : !isProtocolAccepted()) {
                if (!dtu.equals("9110001")) {
                    LoginUiUtils.getInstance().reportProtocolState("0");
                    protocolDialog = new PrivacyProtocolDialog(context);
                    protocolDialog.setAction(new PrivacyProtocolDialog.IAction() {
                        @Override
                        public void onAgree() {
                            cbProtocolCheck.setChecked(true);
                            doLogin();
                        }
                    });
                    protocolDialog.show();
                    return;
                }
            }
            // reportProtocolState receives "0" when the dialog is shown and "1" when login goes
            // ahead directly.
            LoginUiUtils.getInstance().reportProtocolState("1");
            doLogin();
        }
    }

    /**
     * A zero in buttonBackground, loginStyle or buttonTextRes means the value is not configured,
     * and the default is kept.
     */
    private void applyStyles() {
        if (buttonBackground != 0) {
            btnConfirm.setBackgroundResource(buttonBackground);
        }
        if (loginStyle != 0) {
            // Reflection writes TextView's private cursor drawable resource field on both inputs.
            // Any exception, such as the field being absent, is swallowed and the default cursor
            // stays.
            try {
                // 获取字段对象
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                // 设为可访问
                field.setAccessible(true);
                // 为字段设置新值
                field.set(edtLoginPhone, loginStyle);
                field.set(edtLoginCaptcha, loginStyle);
            } catch (Exception e) {
            }
        }
        if (enableProtocol) {
            loginTitle.setVisibility(View.GONE);
        }
        if (buttonTextRes != 0) {
            btnConfirm.setText(buttonTextRes);
        }
    }

    /**
     * 注册SMS监听器
     */
    private void registerSmsReceiver() {
        if (smsReceiver != null) {
            return;
        }

        Activity activity = (JFLoginActivity) context;
        // Registration happens only when the activity still exists and the captcha view is bound;
        // otherwise smsReceiver stays null and auto-fill is off.
        if (ActivityUtil.checkActivityExist(activity) && edtLoginCaptcha != null) {
            smsReceiver = new LoginSmsReceiver(new LoginSmsReceiver.ISMSListener() {
                @Override
                public void onCaptchaReceived(String number) {
                    fillCaptcha(number);
                }
            });

            IntentFilter intentFilter = new IntentFilter();
            // The receiver listens for the system SMS_RECEIVED broadcast, and its listener passes
            // a code to fillCaptcha.
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            activity.registerReceiver(smsReceiver, intentFilter);
        }
    }

    /**
     * An empty or null code is ignored and the receiver stays registered. Setting the text fires
     * the captcha watcher, which runs updateButtonState and tryLogin, so an auto-filled code can
     * start login at once.
     */
    final void fillCaptcha(String captchaCode) {
        if (!TextUtils.isEmpty(captchaCode)) {
            edtLoginCaptcha.setText(captchaCode);
            LoginUiUtils.showToast(context, "已为您自动填写验证码");
            unregisterSmsReceiver();
        }
    }

    private void updateButtonState() {
        // Nothing is updated until protocolAgreed is true, so both controls keep their current
        // state until then.
        if (!protocolAgreed) {
            return;
        }
        int length = edtLoginPhone.getText().toString().replace(" ", "").length();
        phoneValid = length == 11;
        if (phoneValid && edtLoginCaptcha.getText().toString().length() >= 4) {
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }
        // Get-captcha is enabled whenever the number is valid, even during a countdown; only the
        // colour below shows the countdown, and getCaptcha rejects taps while it runs.
        tvGetCaptcha.setEnabled(phoneValid);

        // A one-element array serves as the output parameter that isCountingDown fills; here only
        // its boolean result is used.
        long[] timeLog = new long[1];
        if (phoneValid && !CaptchaUtil.isCountingDown(
                context, "key_find_pwd_countdown_tel", timeLog)) {
            tvGetCaptcha.setTextColor(context.getResources().getColor(loginColor));
        } else {
            tvGetCaptcha.setTextColor(context.getResources()
                    .getColor(com.norvarel.open.biz.login.ui.R.color.login_input_hint_color));
        }
    }

    /**
     * 取消注册SMS监听器
     */
    private void unregisterSmsReceiver() {
        JFLoginActivity activity = (JFLoginActivity) context;
        if (smsReceiver != null) {
            // Unregister errors are swallowed and the field is nulled anyway, so later calls do
            // nothing.
            try {
                activity.unregisterReceiver(smsReceiver);
            } catch (Exception ignored) {
            }
            smsReceiver = null;
        }
    }

    private void startCountdown() {
        if (!protocolAgreed) {
            return;
        }
        // The timer is bound to tvGetCaptcha and the shared countdown key, so getCaptcha and
        // onViewShown see the same state through CaptchaUtil.
        if (countdownTimer == null) {
            JFLoginActivity activity = (JFLoginActivity) context;
            countdownTimer = new CaptchaCountdownTimer(activity, tvGetCaptcha, "key_find_pwd_countdown_tel", this);
        }

        // A fresh start runs for 60,000 ms with true; onViewShown resumes with the stored time and
        // false instead.
        countdownTimer.start(60 * 1000L, true);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onViewShown() {
        super.onViewShown();
        // A stored "key_select_num" above 1 changes how HolderUtil sets up the phone field; at 1
        // or below the phone field also loses focus.
        int selectNum = PreferenceUtil.getInt(context, "key_select_num");
        HolderUtil.initPhoneInput(context, edtLoginPhone, selectNum > 1);
        if (selectNum <= 1) {
            edtLoginPhone.clearFocus();
        }
        long[] timeLog = new long[1];
        // If a countdown from an earlier showing is still active, the timer restarts with the
        // value isCountingDown wrote into timeLog[0].
        if (CaptchaUtil.isCountingDown(context, "key_find_pwd_countdown_tel", timeLog)) {
            if (countdownTimer == null) {
                JFLoginActivity activity = (JFLoginActivity) context;
                countdownTimer = new CaptchaCountdownTimer(activity, tvGetCaptcha, "key_find_pwd_countdown_tel", this);
            }

            countdownTimer.start(timeLog[0], false);
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen releases the SMS receiver and refreshes the controls.
        unregisterSmsReceiver();
        updateButtonState();
    }

    public void doLogin() {
        // Taps that come too close together are dropped before any check or report.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        String dtu = AppUtil.getDtu(App.get());
        // Same protocol rule as in tryLogin, but here a failing check shows a toast instead of the
        // dialog. Code reached from onAgree passes it because the checkbox is already ticked.
        if (needProtocolCheck ? !cbProtocolCheck.isChecked() : !isProtocolAccepted()) {
            if (!dtu.equals("9110001")) {
                LoginUiUtils.showToast(context, "请勾选同意下方的用户协议");
                return;
            }
        }

        ReportUtil.reportClick(pagePath, "login_click", JFLoginActivity.loginFrom, JFLoginActivity.loginSource);

        // isLoginReady comes from the base class; when it fails, a protocol tip is shown and
        // nothing is posted.
        if (!isLoginReady()) {
            showProtocolTip();
            return;
        }

        String phone = edtLoginPhone.getText().toString().replace(" ", "");
        // The 11-character length check only enables controls; RegexUtil applies the real number
        // format check here.
        if (!RegexUtil.isMobileNO(phone)) {
            LoginUiUtils.showToast(context, "您输入的手机号不正确");
            return;
        }

        // The phone is saved before the event is posted, so it is kept even if the login that
        // follows fails.
        HolderUtil.savePhone(context, phone);

        String captcha = edtLoginCaptcha.getText().toString();
        CaptchaInputEvent event = new CaptchaInputEvent();
        event.captcha = captcha;
        event.phone = phone;
        // The login request itself is left to whatever subscribes to CaptchaInputEvent.
        EventBus.getDefault().post(event);
    }

    /**
     * 焦点状态改变处理
     */
    @OnFocusChange({2131558724, 2131558748})
    public void focusChange(View v, boolean hasFocus) {
        // Dispatches on view id, forwards to the ClearEditText's own focus handling, and tints the
        // matching underline with loginColor on focus and the line colour on blur.
        if (v.getId() == com.norvarel.open.biz.login.ui.R.id.edt_login_captcha) {
            edtLoginCaptcha.onFocusChange(v, hasFocus);
            if (hasFocus) {
                ReportUtil.reportFocus(pagePath, "captcha", JFLoginActivity.loginFrom, JFLoginActivity.loginSource);
                viewLine2.setBackgroundColor(context.getResources().getColor(loginColor));
            } else {
                viewLine2.setBackgroundColor(context.getResources()
                        .getColor(com.norvarel.open.biz.login.ui.R.color.login_line_color));
            }
        } else if (v.getId() == com.norvarel.open.biz.login.ui.R.id.edt_login_phone) {
            edtLoginPhone.onFocusChange(v, hasFocus);
            if (hasFocus) {
                ReportUtil.reportFocus(pagePath, "phone", JFLoginActivity.loginFrom, JFLoginActivity.loginSource);
                viewLine1.setBackgroundColor(context.getResources().getColor(loginColor));
            } else {
                viewLine1.setBackgroundColor(context.getResources()
                        .getColor(com.norvarel.open.biz.login.ui.R.color.login_line_color));
            }
        }
    }

    @OnClick(2131558559)
    public void getCaptcha() {
        // The click reports run before the double-click and validity checks, so even ignored taps
        // are reported.
        ReportUtil.reportClick(pagePath, "get_captcha_click", JFLoginActivity.loginFrom, JFLoginActivity.loginSource);
        String phoneNumber = edtLoginPhone.getText().toString().replace(" ", "");
        LoginUiUtils.getInstance().reportGetCaptcha(context, phoneNumber, JFLoginActivity.loginFrom);
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        // Uses the phoneValid value cached by the last text change.
        if (!phoneValid) {
            return;
        }

        long[] timeLog = new long[1];
        // A countdown that is still running blocks a new request and shows a wait toast.
        if (CaptchaUtil.isCountingDown(context, "key_find_pwd_countdown_tel", timeLog)) {
            LoginUiUtils.showToast(context, "请稍后再试");
            return;
        }

        // The receiver is registered before the request is sent, so an SMS that arrives quickly is
        // still caught; focus and keyboard move to the captcha field first.
        edtLoginCaptcha.requestFocus();
        KeyboardUtil.openSoftKeyboard(edtLoginCaptcha);
        registerSmsReceiver();
        sendSmsCaptcha(phoneNumber);
    }

    @Override
    public void init() {
        // The base init runs first, then applyStyles, before any visibility is changed here.
        super.init();
        applyStyles();

        // The password-login link is shown only when the configured login ways include
        // "account_login".
        if (LoginUiUtils.getConfig().getLoginWays().contains("account_login")) {
            tvToPwdLogin.setVisibility(View.VISIBLE);
        }

        if (PreferenceUtil.getBoolean(context, "is_hide_other", false)) {
            hideOtherWay();
        }

        HolderUtil.setupProtocol(tvProtocol, "tel_login");
        HolderUtil.setInputTextSize(edtLoginPhone, 16, 20);
        HolderUtil.setInputTextSize(edtLoginCaptcha, 16, 20);
        HolderUtil.addPhoneFormatter(edtLoginPhone);

        Typeface typeface = Typeface.createFromAsset(App.get().getAssets(), "fonts/qtt_num_typeface.ttf");
        edtLoginPhone.setTypeface(typeface);
        edtLoginCaptcha.setTypeface(typeface);

        String dtu = AppUtil.getDtu(App.get());
        // The protocol row is hidden when no checkbox check is needed or when dtu is "9110001";
        // otherwise the box starts unticked.
        if (needProtocolCheck) {
            if (dtu.equals("9110001")) {
                mProtocolLayout.setVisibility(View.GONE);
            } else {
                cbProtocolCheck.setChecked(false);
            }
        } else {
            mProtocolLayout.setVisibility(View.GONE);
        }

        // A dtu of "9110004" hides both the diamond image and the girls row, and one specific
        // package name hides only the diamond image.
        if (dtu.equals("9110004")) {
            ivSenddiamond.setVisibility(View.GONE);
            llGirls.setVisibility(View.GONE);
        }
        if (App.get().getPackageName().equals("com.livechat.mitu.app")) {
            ivSenddiamond.setVisibility(View.GONE);
        }


        edtLoginCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each captcha edit also calls tryLogin, so a valid phone plus a fourth captcha
                // character starts login; the double-click guard in doLogin limits repeats.
                updateButtonState();
                tryLogin();
            }
        });
        edtLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Phone edits only refresh the controls and never start login.
                updateButtonState();
            }
        });
    }

    @OnClick(2131558578)
    public void loginBtnClick() {
        // The button uses the same tryLogin path as typing, including its dialog and length
        // checks.
        tryLogin();
    }

    @Override
    public void release() {
        super.release();
        // The timer exists only if a countdown was ever started or resumed, hence the null check.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        unregisterSmsReceiver();
    }

    @OnClick(2131558750)
    public void showDialog() {
        ReportUtil.reportClick(pagePath, "no_captcha_click", JFLoginActivity.loginFrom, JFLoginActivity.loginSource);
        // The dialog is built once and reused on later taps.
        if (notGetCaptchaDialog == null) {
            notGetCaptchaDialog = new NotGetCaptchaDialog(context);
        }
        DialogManager.showDialog((JFLoginActivity) context, notGetCaptchaDialog);
    }

    @OnClick(2131558753)
    public void showOtherLogin() {
        // The button is hidden before the other login ways are revealed.
        btnOtherLogin.setVisibility(View.GONE);
        showOtherWay();
    }

    @OnClick(2131558749)
    public void toPwdLogin() {
        ReportUtil.reportClick(pagePath, "to_account_login", JFLoginActivity.loginFrom, JFLoginActivity.loginSource);
        if (listener != null) {
            // Type 1 is passed to the listener only when one was supplied to the constructor.
            listener.switchLoginType(1);
        }
    }

}
