/*
 * Runs the one-tap login screen, which logs in with the number the carrier supplies and falls back
 * to verification-code login. init wires up the views, shows a masked cached number and builds the
 * protocol text. Tapping the one-tap button asks for phone-state permissions, then
 * startOneKeyLogin checks consent, reports the policy grant to MobSDK, fetches the number one
 * second later and calls presenter.fastLogin(). The outcome callbacks onLoginSuccess,
 * onOneKeyLoginFailed and onRequestFailed each hide the loading dialog that startOneKeyLogin
 * showed. Consent is held by agreeCheckbox, except on the channel where isXiaomi() is true: there
 * the protocol row is hidden and consent is taken as given.
 */
package vchat.account.login.eddielogin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.inno.innosdk.pb.InnoMain;
import com.innotech.deercommon.utils.StatusBarUtil;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.open.biz.login.fastlogin.FastLoginServiceFactory;
import com.norvarel.open.biz.login.fastlogin.callback.FastLoginPhoneCallback;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.base.LoginBridgeParam;
import com.norvarel.open.biz.login.ui.holder.PrivacyProtocolDialog;
import com.norvarel.open.biz.login.ui.util.LoginUiUtils;
import com.kevin.core.app.AppHandler;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.ui.KlLoader;
import com.kevin.core.http.utils.NetWorkUtil;
import com.kevin.core.imageloader.FaceImageView;
import com.mob.MobSDK;
import com.mob.OperationCallback;

import java.util.HashMap;
import java.util.Map;

import vchat.account.R;
import vchat.account.login.bean.Information;
import vchat.account.login.contract.AppRouterBase;
import vchat.account.login.contract.LoginContract;
import vchat.account.login.presenter.EddieLoginPresenter;
import vchat.account.login.view.widget.font.FontsUtil;
import vchat.common.analytics.Analytics;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.UserInfo;
import vchat.common.helper.PermissionHelper;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.LoginManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.util.ChannelUtil;
import vchat.common.util.DeviceInfoUtil;
import vchat.common.util.LoginSpUtil;
import vchat.common.widget.CommonToast;

@Route(path = "/account/eddie_login")
public class EddieLoginActivity extends ForegroundActivity<EddieLoginPresenter> implements LoginContract.EddieView, View.OnClickListener {

    private TextView tvPhone;
    private Button btnCmccLogin, btnOtherLogin;
    private TextView tvProtocol;
    private ImageView ivClose;
    /**
     * Created in init with type 1; onLoginSuccess copies the nickname and avatar into it.
     */
    private Information information;
    private FaceImageView fivLoginBg;
    private ImageView ivAppIcon;
    private CheckBox agreeCheckbox;
    private LinearLayout protocolLayout;
    /**
     * Makes sure the /app/sdk initSdk call runs at most once per activity instance, however often
     * the checkbox is toggled.
     */
    private boolean sdkInitialized = false;

    /**
     * Opens verification-code login marked as coming from this screen, with the protocol flagged
     * as agreed. Both callers reach it only after the box is checked or the privacy dialog is
     * accepted.
     */
    private void goToPhoneLogin() {
        LoginBridgeParam loginBridgeParam = new LoginBridgeParam();
        loginBridgeParam.setLoginWay("tel_login");
        loginBridgeParam.setFromFastLogin(true);
        loginBridgeParam.setProtocolAgreed(true);
        loginBridgeParam.setSource("点击验证码登录跳转验证码登录页面");
        EddieLoginUiKit.getInstance().openLogin(this, loginBridgeParam);
    }

    private void loadAppIcon() {
        ivAppIcon.setImageResource(R.mipmap.ic_app_launcher);
    }

    /**
     * The status bar is made translucent in getStatusBarColorRes, so the content draws under the
     * system bars. These margins add the bar heights back; for example, the protocol row gets 16dp
     * plus the navigation bar height at the bottom.
     */
    private void adjustLayoutMargins() {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        if (StatusBarUtil.checkDeviceHasNavigationBar(this)) {
            int navigationBarHeight = StatusBarUtil.getNavigationHeight(this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) protocolLayout.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtil.dip2px(16f) + navigationBarHeight;
            protocolLayout.setLayoutParams(layoutParams);
        }

        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) ivAppIcon.getLayoutParams();
        // 90dp is converted to px by dip2px and the status bar height, already in px, is added, so
        // the icon keeps its 90dp gap below the bar.
        iconParams.topMargin = ScreenUtil.dip2px(90f) + statusBarHeight;
        ivAppIcon.setLayoutParams(iconParams);

        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) ivClose.getLayoutParams();
        closeParams.topMargin = statusBarHeight;
        ivClose.setLayoutParams(closeParams);
    }

    private void findViews() {
        ivClose = findViewById(R.id.iv_close_login);
        fivLoginBg = findViewById(R.id.fiv_login_bg);
        ivAppIcon = findViewById(R.id.img_app_icon);
        tvPhone = findViewById(R.id.tv_phone);
        btnCmccLogin = findViewById(R.id.tv_cmcc_login);
        btnOtherLogin = findViewById(R.id.tv_other_login);
        tvProtocol = findViewById(R.id.tv_protocol);
        agreeCheckbox = findViewById(R.id.agree_checkbox);
        protocolLayout = findViewById(R.id.protocol_layout);

        // Checking the box starts the SDKs routed at /app/sdk the first time only. Unchecking it
        // does not undo that.
        agreeCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && !sdkInitialized) {
                sdkInitialized = true;
                AppRouterBase appRouter = (AppRouterBase) ARouter.getInstance().build("/app/sdk").navigation();
                appRouter.initSdk(this);
            }
        });

        // On the isXiaomi() channel the consent row is hidden. Elsewhere the box is explicitly
        // unchecked, so the user must agree before either login button proceeds.
        if (isXiaomi()) {
            protocolLayout.setVisibility(View.GONE);
        } else {
            agreeCheckbox.setChecked(false);
        }
    }

    /**
     * False when dtu is null or empty; otherwise true only on an exact match with the channel
     * constant.
     */
    private boolean isXiaomi() {
        String dtu = AppUtil.getDtu(KlCore.getContext());
        return !TextUtils.isEmpty(dtu) && dtu.equals(ChannelUtil.XIAOMI);
    }

    /**
     * The background is loaded from a fixed remote image on every init.
     */
    private void loadBackground() {
        fivLoginBg.loadImage("http://static.cdn.example/image/sp/2021/04/07/c90fa24f6a1728f7ad90971583802b05.png");
    }

    /**
     * The flag decides whether a successful tap is reported as "1" through LoginUiUtils. The retry
     * from the privacy dialog passes false, because that path has already reported "0" for the
     * refusal.
     */
    private void startOneKeyLogin(boolean uiOneKeyLoginActionSuccessReport) {
        if (agreeCheckbox.isChecked() || isXiaomi()) {
            // The policy grant goes to MobSDK before any number lookup. Only onComplete continues
            // the flow, and onFailure goes straight to the failure path, which opens code login
            // and closes this screen.
            MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
                @Override
                public void onComplete(Void data) {
                    toggleLoading(true);
                    // The number lookup runs one second after the loading dialog appears, while
                    // the request-tracking event below is sent at once.
                    AppHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FastLoginServiceFactory.getInstance().getFastLoginService().getPhone(EddieLoginActivity.this, new FastLoginPhoneCallback() {
                                @Override
                                public void onResult(String operator, int code, String message, String phone) {
                                    Log.e("EddieLoginActivity", "onResult: eddie3 operator--->" + operator + ",code-->" + code + ",message--->" + message + ",mobile-->" + phone);
                                    HashMap<String, Object> map = new HashMap<>();
                                    // Only an 11-digit number is masked and cached. For example,
                                    // 13800001234 becomes "138 **** 1234": 3 + 6 + 4 = 13
                                    // characters. The font span covers indices 0–3 and 9–13, which
                                    // leaves the stars and the spaces unstyled.
                                    if (null != phone && phone.length() == 11) {
                                        String maskedPhone = phone.substring(0, 3).concat(" **** ").concat(phone.substring(7, phone.length()));
                                        SpannableStringBuilder style = new SpannableStringBuilder(maskedPhone);
                                        //设置字体
                                        style.setSpan(FontsUtil.getInstance(EddieLoginActivity.this).createSpan(), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                        style.setSpan(FontsUtil.getInstance(EddieLoginActivity.this).createSpan(), 9, style.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                        // The view update is posted to the UI thread and skipped
                                        // when the activity is finishing.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isFinishing() && null != tvPhone) {
                                                    tvPhone.setText(style);
                                                    tvPhone.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                                        // The full number is cached under KEY_PHONE so that init
                                        // can show it masked on a later visit.
                                        LoginSpUtil.putString(KlCore.getContext(), LoginSpUtil.KEY_PHONE, phone);
                                        map.put("code", "get_one_key_login_phone_success");
                                        map.put("enable4G", true);
                                    } else {
                                        // A missing or non-11-digit number is still tracked, with
                                        // the raw phone value, operator, message and code.
                                        map.put("code", "get_one_key_login_phone_error");
                                        map.put("enable4G", "un-know");
                                    }
                                    map.put("phone", phone);
                                    map.put("msg", message);
                                    map.put("r_code", code);
                                    map.put("operator", operator);
                                    Analytics.getInstance().track("oneKeyLogin", map);
                                    // presenter.fastLogin() runs in both branches, after the event
                                    // has been tracked.
                                    presenter.fastLogin();
                                }
                            });
                        }
                    }, 1000);
                    // A second, separate oneKeyLogin event records the tap itself, with String
                    // values only.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("msg", "点击一键登录");
                    map.put("code", "req_login");
                    // enable4G reflects mobile data only when Wi-Fi is off. With Wi-Fi on, the
                    // bearer cannot be told, so the value is "un-know".
                    if (!NetWorkUtil.isWifiConnected(KlCore.getContext())) {
                        map.put("enable4G", NetWorkUtil.isMobileConnected(KlCore.getContext()) ? "true" : "false");
                    } else {
                        map.put("enable4G", "un-know");
                    }

                    Analytics.getInstance().track("oneKeyLogin", map);
                    if (uiOneKeyLoginActionSuccessReport) {
                        LoginUiUtils.getInstance().reportOneKeyLogin("1");
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    onOneKeyLoginFailed(throwable);
                }
            });
        } else {
            // Without consent the refusal is reported as "0" and the privacy dialog opens.
            // Accepting it checks the box, which triggers the one-time SDK init, and retries
            // without the success report.
            Toast.makeText(this, getString(R.string.agree_protocol), Toast.LENGTH_SHORT).show();
            LoginUiUtils.getInstance().reportOneKeyLogin("0");
            PrivacyProtocolDialog privacyProtocolDialog = new PrivacyProtocolDialog(this);
            privacyProtocolDialog.setAction(() -> {
                agreeCheckbox.setChecked(true);
                startOneKeyLogin(false);
            });
            privacyProtocolDialog.show();
        }
    }

    /**
     * Shows or hides the shared KlLoader dialog. Every outcome callback in this activity calls it
     * with false.
     */
    private void toggleLoading(boolean show) {
        if (show) {
            KlLoader.showLoading(this, "登录中...");
        } else {
            KlLoader.dismissLoading();
        }
    }

    /**
     * Called from MobSDK's onFailure above and through the view contract. It hides loading, tracks
     * sdk_login_fail, opens verification-code login with the application context, then finishes
     * this screen, so the user never stays here after a failure.
     */
    @Override
    public void onOneKeyLoginFailed(Throwable e) {
        toggleLoading(false);

        HashMap<String, String> map = new HashMap<>();
        map.put("code", "sdk_login_fail");
        // An empty SIM info string is replaced by a fixed note saying no SIM could be read.
        map.put("sim", TextUtils.isEmpty(DeviceInfoUtil.getSimInfo(KlCore.getContext())) ? "获取不到sim卡" : DeviceInfoUtil.getSimInfo(KlCore.getContext()));
        // The message joins the exception text (empty for null) with the code. The code is filled
        // only for LoginApiException, so other errors end in "code=".
        map.put("msg", "一键登录sdk失败" + (null != e ? e.toString() : "") + ",code=" + (e instanceof LoginApiException ? ((LoginApiException) e).code : ""));
        if (!NetWorkUtil.isWifiConnected(KlCore.getContext())) {
            map.put("enable4G", NetWorkUtil.isMobileConnected(KlCore.getContext()) ? "true" : "false");
        } else {
            map.put("enable4G", "un-know");
        }

        Analytics.getInstance().track("oneKeyLogin", map);

        LoginBridgeParam loginBridgeParam = new LoginBridgeParam();
        loginBridgeParam.setLoginWay("tel_login");
        loginBridgeParam.setFromFastLogin(true);
        loginBridgeParam.setProtocolAgreed(true);
        loginBridgeParam.setSource("一键登录失败之后跳转的验证码登录");
        EddieLoginUiKit.getInstance().openLogin(KlCore.getContext(), loginBridgeParam);
        finish();
    }

    @Nullable
    @Override
    protected EddieLoginPresenter createPresenter() {
        return new EddieLoginPresenter();
    }

    /**
     * A null result is ignored: loading is hidden but the screen stays open.
     */
    @Override
    public void onLoginSuccess(UserInfo result) {
        toggleLoading(false);
        if (null != result && result instanceof UserInfo) {
            Map<String, Object> map = new HashMap<>();
            map.put("action", "login");
            map.put("member_id", result.userId);
            map.put("oaid", DeviceInfoUtil.getOaid(this));
            // The member id and OAID are passed to InnoMain on each successful login.
            InnoMain.changeValueMap(map);
            information.nickname = result.nickname;
            information.avatar = result.avatar;
            Log.e("EddieLoginActivity", "loginSuccess: eddie3 result--->" + JSONUtils.toJSON(result));
            // The user must be stored before routing, since the next page and finishLogin come
            // after this step.
            UserManager.getInstance().setUser(result); // also stores it
            ConfigInfo.LoginConfig loginConfig = ConfigManager.getInstance().getConfig().login;
            boolean isShowUserFillPage = result.isShowUserFillPage();
            boolean isShowLoginInfoPageSwitchOpen = (null != loginConfig && loginConfig.isShow);
            // The fill page opens only when the user needs it, the login config switch is on, and
            // the phone differs from skipedUser. A null login config, for instance, leads straight
            // to finishLogin.
            if (isShowUserFillPage && isShowLoginInfoPageSwitchOpen && !TextUtils.equals(loginConfig.skipedUser, result.telephone)) {
                Bundle bundle = new Bundle();
                Postcard postcard = ARouter.getInstance().build("/account/fill_first_page");
                postcard.with(bundle);
                postcard.navigation();
                finish();
            } else {
                LoginManager.Companion.getInstance().finishLogin();
                finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eddie_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        findViews();
        loadBackground();
        adjustLayoutMargins();
        information = new Information();
        information.type = 1;
        btnCmccLogin.setOnClickListener(this);
        btnOtherLogin.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        loadAppIcon();
        // The cached number is shown only when SIM info is present. The value was stored as 11
        // digits by the lookup, so substring(7) keeps the last four, masked the same way.
        if (!TextUtils.isEmpty(DeviceInfoUtil.getSimInfo(KlCore.getContext()))) {
            String phone = LoginSpUtil.getString(KlCore.getContext(), LoginSpUtil.KEY_PHONE);
            Log.e("EddieLoginActivity", "init: eddie3---phone----》" + phone);
            if (!TextUtils.isEmpty(phone)) {
                SpannableStringBuilder style = new SpannableStringBuilder(phone.substring(0, 3).concat(" **** ").concat(phone.substring(7)));
                //设置字体
                style.setSpan(FontsUtil.getInstance(this).createSpan(), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                style.setSpan(FontsUtil.getInstance(this).createSpan(), 9, style.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvPhone.setText(style);
            }
        }
        // Builds the clickable agreement and privacy text, passing "fast_login" as the event id.
        HolderUtil.setupProtocolText(this, tvProtocol, "fast_login");
    }

    @Override
    public void onRequestFailed(Throwable ex) {
        toggleLoading(false);
    }

    @SuppressLint({"WrongConstant", "InlinedApi"})
    @Override
    public void onClick(View v) {
        // Taps that ClickUtil counts as double clicks are dropped, so a second login cannot start
        // on top of the first.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (R.id.tv_cmcc_login == id) {
            PermissionHelper permissionHelper = new PermissionHelper(this);
            // One-tap login starts only once both phone-state permissions are granted. A denial
            // shows a toast and leaves the user on this screen.
            permissionHelper.onGranted(permissions -> startOneKeyLogin(true));
            permissionHelper.onDenied((permission, permissions, requestCode) -> CommonToast.show("未授予电话权限，不能手机号一键登录"));
            permissionHelper.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        } else if (id == R.id.iv_close_login) {
            finish();
        } else if (id == R.id.tv_other_login) {
            // Code login needs the same consent as one-tap. Unlike startOneKeyLogin, this check
            // has no isXiaomi() exception.
            if (agreeCheckbox.isChecked()) {
                goToPhoneLogin();
            } else {
                Toast.makeText(this, getString(R.string.agree_protocol), Toast.LENGTH_SHORT).show();
                LoginUiUtils.getInstance().reportOneKeyLogin("0");
                PrivacyProtocolDialog privacyProtocolDialog = new PrivacyProtocolDialog(this);
                privacyProtocolDialog.setAction(() -> {
                    agreeCheckbox.setChecked(true);
                    goToPhoneLogin();
                });
                privacyProtocolDialog.show();
            }
        }
    }

    @Override
    protected int getStatusBarColorRes() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        return R.color.common_transparent;
    }
}
