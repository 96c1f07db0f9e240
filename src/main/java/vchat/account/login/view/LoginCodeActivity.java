/*
 * Shows the verification-code screen reached from the phone-number screen, with the number passed
 * in as routed extras. A resend countdown is resumed from the send time stored in SPUtils under
 * the mobile number, so leaving and reopening the screen keeps the remaining wait. When the code
 * view reports a complete entry, the code goes to the presenter, which answers through showError
 * or onLoginSuccess. The resend row asks the presenter for a new code, and onSmsCodeSent restarts
 * the countdown and records the new send time. On success it also finishes LoginMobileActivity so
 * both screens close.
 */
package vchat.account.login.view;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.inno.innosdk.pb.InnoMain;
import com.innotech.deercommon.base.BaseActivity;
import com.innotech.deercommon.ui.FaceToolbar;
import com.innotech.deercommon.utils.StatusBarUtil;
import com.kevin.core.app.AppManager;
import com.kevin.core.http.ui.KlLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import vchat.account.R;
import vchat.account.R2;
import vchat.account.login.contract.LoginCodeContract;
import vchat.account.login.presenter.LoginCodePresenter;
import vchat.common.manager.UserManager;
import vchat.common.util.SoftKeyboardStateHelper;
import vchat.common.widget.CommonToast;
import vchat.common.widget.IdentifyingCodeView;

@Route(path = "/account/login_code")
public class LoginCodeActivity extends BaseActivity<LoginCodePresenter> implements LoginCodeContract.View {

  private Uri SMS_INBOX = Uri.parse("content://sms/inbox");
  @Autowired(name = "nation")
  public int nation;
  @Autowired(name = "countyCode")
  public String mCountyCode;
  @Autowired(name = "countyName")
  public String mCountyName;
  @Autowired(name = "mobile")
  public String mMobile;
  @BindView(R2.id.ll_resend)
  LinearLayout mLlResend;
  @BindView(R2.id.tv_resend)
  TextView mTvResend;
  @BindView(R2.id.icv)
  IdentifyingCodeView mIcv;
  @BindView(R2.id.sent_mobile)
  TextView sentMobile;
  @BindView(R2.id.toolbar)
  FaceToolbar faceToolbar;
  private SmsObserver smsObserver;
  /**
   * 倒计时
   */
  private CountDownTimer countDownTimer;
  /**
   * Length of the resend wait in ms. Init shortens it by the time already elapsed since the last
   * send, and onFinish restores it so a later countdown runs in full.
   */
  int countdownMillis = 59500;

  private void showLoading(boolean show) {
    if (show) {
      KlLoader.showLoading(this, getString(R.string.common_text_verifying));
    } else {
      KlLoader.dismissLoading();
    }
  }

  private void focusCodeInput() {
    // Delayed by 300 ms so the keyboard request runs after layout, and null-checked so it is
    // skipped if the field has been cleared meanwhile.
    mIcv.postDelayed(() -> {
      if (mIcv != null) {
        mIcv.setKeyboardVisible(true);
      }
    }, 300);
  }

  private void startCountDown() {
    // Cancelling first keeps only one timer ticking when a resend restarts the countdown.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    countDownTimer = new CountDownTimer(countdownMillis, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        if (isFinishing()) {
          return;
        }
        // Shows whole seconds rounded up: with 59500 ms left the first tick gives 59500/1000 + 1 =
        // 60. Resend stays disabled until onFinish.
        mTvResend.setText(
                String.format(getString(R.string.common_resend_count_time), millisUntilFinished / 1000 + 1));
        mLlResend.setEnabled(false);
        mTvResend.setEnabled(false);
      }

      @Override
      public void onFinish() {
        if (isFinishing()) {
          return;
        }
        // Restores the full wait so a resend after this countdown is not shortened by the earlier
        // adjustment in init.
        countdownMillis = 59500;
        mTvResend.setText(getString(R.string.common_resend));
        mLlResend.setEnabled(true);
        mTvResend.setEnabled(true);
      }
    }.start();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_login_code;
  }

  @Override
  protected void init(Bundle bundle) {
    // Injection fills the Autowired fields from the route extras; nation is then reread straight
    // from the intent, with 0 as default.
    ARouter.getInstance().inject(this);
    this.nation = getIntent().getIntExtra("nation", 0);
    faceToolbar.setTitleText(getString(R.string.verification_code));
    faceToolbar.setOnBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Send time stored under this number by onSmsCodeSent or the phone-number screen. Example: a
    // send 20000 ms ago gives 59500 - 20000 = 39500 ms left; if the stored time is older than the
    // full wait, the wait stays at 59500.
    long time = SPUtils.getInstance().getLong(mMobile);
    if ((System.currentTimeMillis() - time) < countdownMillis) {
      countdownMillis = (int) (countdownMillis - (System.currentTimeMillis() - time));
    }
    startCountDown();

    // Fires once the code view holds a full code. The keyboard is hidden and the loader shown
    // before the request, and the presenter's reply closes the loader in showError or
    // onLoginSuccess.
    mIcv.setInputCompleteListener(() -> {
      mIcv.setKeyboardVisible(false);
      showLoading(true);
      presenter.loginWithSmsCode(nation, mCountyCode, mCountyName, mMobile, mIcv.getTextContent());
    });
    focusCodeInput();
    sentMobile.setText("+" + mCountyCode + " " + mMobile);
    // Raises the resend row by the keyboard height while the keyboard is open so it stays visible
    // above it, and drops the margin when the keyboard closes.
    new SoftKeyboardStateHelper(getWindow().getDecorView()).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
      @Override
      public void onSoftKeyboardOpened(int keyboardHeight) {
        if (mLlResend != null) {
          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlResend.getLayoutParams();
          layoutParams.bottomMargin = keyboardHeight;
          mLlResend.setLayoutParams(layoutParams);
        }
      }

      @Override
      public void onSoftKeyboardClosed() {
        if (mLlResend != null) {
          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlResend.getLayoutParams();
          layoutParams.bottomMargin = 0;
          mLlResend.setLayoutParams(layoutParams);
        }
      }
    });
  }

  @Override
  protected int getStatusBarColorRes() {
    StatusBarUtil.setTransparent(this);
    BarUtils.addMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
    return R.color.common_transparent;
  }

  @Nullable
  @Override
  protected LoginCodePresenter createPresenter() {
    return new LoginCodePresenter();
  }

  @Override
  public void showError(String detail) {
    // Skips UI work when the reply arrives after the screen has started finishing.
    if (isFinishing()) {
      return;
    }
    showLoading(false);
    Log.v("jdoe", "detail: " + detail);
    CommonToast.show(detail);
    // Clears the wrong code and refocuses so the user can type again straight away.
    mIcv.clearContent();
    focusCodeInput();
  }

  @Override
  public void onSmsCodeSent() {
    CommonToast.showRes(R.string.common_login_verification_sended);
    startCountDown();
    // Same key that init and the phone-number screen read to work out the remaining wait.
    SPUtils.getInstance().put(mMobile, System.currentTimeMillis());
  }

  @Override
  public void onLoginSuccess() {
    // Passes the logged-in user's id to InnoMain under a saveUserInfo action.
    Map<String, Object> valueMap = new HashMap<>();
    valueMap.put("action", "saveUserInfo");
    valueMap.put("member_id", String.valueOf(UserManager.getInstance().getUser().userId));
    InnoMain.changeValueMap(valueMap);
    showLoading(false);
    try {
      // Closes the phone-number screen so back does not return to it; any exception from the
      // lookup or finish is ignored.
      AppManager.getInstance().getActivity(LoginMobileActivity.class).finish();
    } catch (Exception e) {}
    mIcv.setKeyboardVisible(false);
    finish();
  }

  @Override
  protected void onDestroy() {
    // The timer is created in init, so it exists here; cancelling it stops ticks after the views
    // go away.
    countDownTimer.cancel();
    try {
      if (smsObserver != null) {
        getContentResolver().unregisterContentObserver(smsObserver);
      }
      // Drops pending posts on the window handler, such as the delayed keyboard request.
      getWindow().getDecorView().getHandler().removeCallbacksAndMessages(null);
    } catch (Exception e) {}
    super.onDestroy();
  }


  class SmsObserver extends ContentObserver {

    protected SmsObserver() {
      super(null);
    }
  }

  @OnClick(R2.id.ll_resend)
  public void onViewClicked(View view) {
    if (view.getId() == R.id.ll_resend) {
      // The presenter's success comes back through onSmsCodeSent, which restarts the countdown.
      presenter.sendSmsCode(mCountyCode, mMobile);
    }
  }

  // Unused: an empty Handler and the 4-digit SMS code pattern
  static {
    new Handler() {

    };
    Pattern.compile("\\d{4}(?!\\d)");
  }

}
