/*
 * Collects the phone number to log in with and decides how to proceed. Init reads the device's
 * dial code and country ISO, asks the presenter for the country list and requests phone-state
 * permissions. showCountryList maps the ISO to a dial code, nation and name, while fillLocalNumber
 * prefills the SIM number with its country prefix stripped. The next button either logs in
 * directly when the field still holds that SIM number, or sends an SMS code, or opens the code
 * screen at once when a code for the number was sent in the last minute. The country picker result
 * updates the same dial code, nation and name fields.
 */
package vchat.account.login.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.inno.innosdk.pb.InnoMain;
import com.innotech.deercommon.ui.FaceToolbar;
import com.innotech.deercommon.utils.StatusBarUtil;
import com.jakewharton.rxbinding3.view.RxView;
import com.kevin.core.app.AppManager;
import com.kevin.core.http.ui.KlLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import vchat.account.R;
import vchat.account.R2;
import vchat.account.login.contract.LoginMobileContract;
import vchat.account.login.presenter.LoginMobilePresenter;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.helper.PermissionHelper;
import vchat.common.manager.CountryManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.util.StringUtil;
import vchat.common.widget.CommonToast;

@Route(path = "/account/login_mobile")
public class LoginMobileActivity extends ForegroundActivity<LoginMobilePresenter> implements
    LoginMobileContract.View {

  @BindView(R2.id.tv_district)
  TextView mTvDistrict;
  @BindView(R2.id.et_mobile)
  EditText mEtMobile;
  @BindView(R2.id.tv_next)
  TextView mTvNext;
  @BindView(R2.id.clean)
  ImageView clean;
  @BindView(R2.id.toolbar)
  FaceToolbar faceToolbar;

  /**
   * Null until the presenter delivers the list; fillLocalNumber skips the list lookup while it is
   * null.
   */
  private List<CountryManager.Country> countries;
  /**
   * Empty means isInputValid accepts any non-empty input.
   */
  private String mobilePattern = "";
  private boolean inputChanged = false;
  /**
   * Number read from the SIM; a field equal to it switches the button to direct login.
   */
  private String simNumber = "";
  private String dialCode;
  private String countryIso;
  private String countryName;
  /**
   * 0 means no country is set yet; showCountryList then falls back to 998.
   */
  private int nationCode;
  /**
   * Prefixes stripped from the SIM number after the country-list pass.
   */
  private String[] fallbackPrefixes = { "+91", "+86", "+1" };

  private boolean isInputValid() {
    // Spaces are dropped before the checks; when a pattern is set, the whole text must match it.
    String text = mEtMobile.getText().toString().replaceAll(" ", "");
    if (TextUtils.isEmpty(text)) {
      return false;
    } else if (TextUtils.isEmpty(mobilePattern)) {
      return true;
    } else {
      return Pattern.matches(mobilePattern, text);
    }
  }

  private void showLoading(boolean show) {
    if (show) {
      KlLoader.showLoading(this);
    } else {
      KlLoader.dismissLoading();
    }
  }

  private void showKeyboard() {
    if (mEtMobile == null) {
      return;
    }
    // Waits 400 ms and checks that the screen is still alive before showing the soft keyboard.
    mEtMobile.postDelayed(() -> {
      if (!isFinishing() && mEtMobile != null) {
        KeyboardUtils.showSoftInput(mEtMobile, InputMethodManager.SHOW_IMPLICIT);
      }
    }, 400);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_login_mobile;
  }

  private String getCountryName() {
    if (!TextUtils.isEmpty(countryName)) {
      return countryName;
    }
    return getString(R.string.common_text_china);
  }

  @Override
  protected void init(Bundle bundle) {
    faceToolbar.setTitleText(getString(R.string.common_text_login));
    faceToolbar.setOnBackClickListener(v -> finish());
    // Device values used until the country list arrives; dialCode gets a leading plus.
    dialCode = "+".concat(StringUtil.getDialCode(getApplicationContext()));
    countryIso = StringUtil.getCountryIso(getApplicationContext());
    presenter.loadCountryList();
    mEtMobile.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!inputChanged) {
          inputChanged = true;
        }
        if (!TextUtils.isEmpty(s.toString())) {
          clean.setVisibility(View.VISIBLE);
        } else {
          clean.setVisibility(View.INVISIBLE);
        }
        // Compares against the raw text, spaces included, so any edit of the SIM number changes
        // the label to get code.
        if (!TextUtils.isEmpty(simNumber) && simNumber.equals(s.toString())) {
          mTvNext.setText(getString(R.string.common_text_login));
        } else {
          mTvNext.setText(getString(R.string.account_get_code));
        }
        mTvNext.setEnabled(isInputValid());
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });
    // throttleFirst takes the first tap and ignores others within 300 ms, so one press does not
    // start two requests.
    RxView.clicks(mTvNext).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(unit -> {
      if (!TextUtils.isEmpty(simNumber) && simNumber.equals(mEtMobile.getText().toString())) {
        showLoading(true);
        // The district text loses its plus sign, so '+91' is sent as '91'.
        presenter.loginWithAutoRegister(nationCode, mTvDistrict.getText().toString().replaceAll("\\+", ""),
            getCountryName(),
            mEtMobile.getText().toString());
      } else {
        // The last send time is stored by onSmsCodeSent under the raw field text; with no entry
        // stored, the gap is large and a code is sent. Within 60 s the code screen opens without a
        // new request and resumes its own countdown.
        if ((System.currentTimeMillis() - SPUtils.getInstance().getLong(
            mEtMobile.getText().toString())) > 60 * 1000) {
          showLoading(true);
          presenter.sendSmsCode(mTvDistrict.getText().toString().replaceAll("\\+", ""),
              mEtMobile.getText().toString().replaceAll(" ", ""));
        } else {
          Postcard postcard = ARouter.getInstance().build("/account/login_code");
          postcard.withInt("nation", nationCode);
          postcard.withString("mobile", mEtMobile.getText().toString().replaceAll(" ", ""));
          postcard.withString("countyCode", mTvDistrict.getText().toString().replaceAll("\\+", ""));
          postcard.withString("countyName", getCountryName());
          postcard.navigation();
        }
      }
    });
    PermissionHelper permissionHelper = new PermissionHelper(this);
    // A granted permission leads to prefilling from the SIM; a denial just shows the keyboard for
    // manual entry.
    permissionHelper.onGranted((permissions) -> {
      fillLocalNumber();
    });
    permissionHelper.onDenied((permission, permissions, requestCode) -> {
      showKeyboard();
    });
    permissionHelper.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
  }

  @Override
  protected int getStatusBarColorRes() {
    StatusBarUtil.setTransparent(this);
    BarUtils.addMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
    return R.color.common_transparent;
  }

  /**
   * Picks the dial code, nation and name of the device's country from the country list
   */
  @Override
  public void showCountryList(List<CountryManager.Country> countryList) {
    if (countryList == null || isFinishing()) {
      return;
    }
    countries = countryList;
    // A SIM number filled before the list arrived still has its dial code; fill it again without.
    if (simNumber != null && simNumber.startsWith("+")) {
      fillLocalNumber();
    }
    // The loop does not stop on a match, so the last entry with the device's ISO wins.
    for (CountryManager.Country country : countryList) {
      if (TextUtils.equals(country.getIso(), countryIso)) {
        dialCode = country.getCode();
        nationCode = country.getNation();
        countryName = country.getName();
        if (mTvDistrict != null) {
          mTvDistrict.setText(dialCode);
        }
      }
    }
    // With no match and no nation picked, the district shows a bare plus and nation is set to 998.
    if (nationCode == 0) {
      dialCode = "+";
      nationCode = 998;
      if (mTvDistrict != null) {
        mTvDistrict.setText("+");
      }
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only press-down events are checked, and the event is always passed on, so taps still reach
    // their views.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (isTouchOutside(v, ev)) {
        hideKeyboard(v.getWindowToken());
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  //定义一个函数，判断我们点击的区域是否落在EditText上，若不是则返回true

  protected boolean isTouchOutside(View v, MotionEvent event) {
    boolean outside = false;
    // No focus or a non-EditText focus counts as inside, so the keyboard stays. Bounds are in
    // window coordinates: a field at left 40 with width 600 treats x 700 as outside.
    if (v != null && (v instanceof EditText)) {
      int[] location = {0, 0};
      //获得当前输入框位置
      v.getLocationInWindow(location);
      int left = location[0],
          top = location[1],
          bottom = top + v.getHeight(),
          right = left + v.getWidth();
      outside = event.getX() < left || event.getX() > right || event.getY() > bottom
          || event.getY() < top;
    }
    return outside;
  }

  //定义一个方法，用来隐藏键盘

  private void hideKeyboard(IBinder token) {
    // A null token means there is no focused window to hide the keyboard from.
    if (token != null) {
      InputMethodManager mInputManager = (InputMethodManager) getSystemService(
          Activity.INPUT_METHOD_SERVICE);
      mInputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  @Override
  public void showError(String detail) {
    showLoading(false);
    Log.v("jdoe", "detail: " + detail);
    CommonToast.show(detail);
  }

  @Override
  public void onSmsCodeFailed() {
    // Only the loader is closed; the field and button stay as they were so the user can retry.
    showLoading(false);
  }

  @Override
  public void onSmsCodeSent() {
    showLoading(false);
    // Records the send time under the raw field text, the key the next button checks for its 60 s
    // window. The code screen gets the number without spaces and the dial code without its plus.
    SPUtils.getInstance().put(mEtMobile.getText().toString(), System.currentTimeMillis());
    CommonToast.showRes(R.string.common_login_verification_sended);
    Postcard postcard = ARouter.getInstance().build("/account/login_code");
    postcard.withInt("nation", nationCode);
    postcard.withString("mobile", mEtMobile.getText().toString().replaceAll(" ", ""));
    postcard.withString("countyCode", mTvDistrict.getText().toString().replaceAll("\\+", ""));
    postcard.withString("countyName", getCountryName());
    postcard.navigation();
  }

  @Override
  public void onLoginSuccess() {
    Map<String, Object> valueMap = new HashMap<>();
    valueMap.put("action", "saveUserInfo");
    valueMap.put("member_id", String.valueOf(UserManager.getInstance().getUser().userId));
    InnoMain.changeValueMap(valueMap);
    showLoading(false);
    finish();
  }

  /**
   * 尝试填充本机号码
   */
  private void fillLocalNumber() {
    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    // Empty when the SIM does not report a number; the user then types it.
    String number = tm.getLine1Number();
    if (TextUtils.isEmpty(number)) {
      showKeyboard();
      return;
    }
    // Only numbers starting with plus and longer than three characters are stripped. The first
    // country code they start with is removed, then the first matching fallback prefix, so
    // '+919876543210' becomes '9876543210'.
    if (number.startsWith("+") && number.length() > 3) {
      if (countries != null && !countries.isEmpty()) {
        for (int i = 0; i < countries.size(); i++) {
          if (number.startsWith(countries.get(i).getCode())) {
            number = number.replace(countries.get(i).getCode(), "");
            break;
          }
        }
      }
      for (int i = 0; i < fallbackPrefixes.length; i++) {
        if (number.startsWith(fallbackPrefixes[i])) {
          number = number.replace(fallbackPrefixes[i], "");
          break;
        }
      }
    }
    // simNumber is set before setText so the text watcher sees the match and labels the button
    // login.
    simNumber = number;
    if (mEtMobile == null) {
      return;
    }
    mEtMobile.setText(number);
  }



  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      // Request 1 is the country picker started in onViewClicked; its code, name and nation
      // replace those from the device lookup.
      if (requestCode == 1) {
        String countryCode = data.getStringExtra("code");
        String flag = data.getStringExtra("flag");
        countryName = data.getStringExtra("name");
        nationCode = data.getIntExtra("nation", 0);
        mTvDistrict.setText(countryCode);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Back handling is left to AppManager instead of the default finish.
    AppManager.getInstance().handleBackPressed(this);
  }

  @Nullable
  @Override
  protected LoginMobilePresenter createPresenter() {
    return new LoginMobilePresenter();
  }

  @Override
  protected void onDestroy() {
    // Removes pending posts on the field's handler, such as the delayed keyboard request.
    if (mEtMobile.getHandler() != null) {
      mEtMobile.getHandler().removeCallbacksAndMessages(null);
    }
    super.onDestroy();
  }

  @OnClick({R2.id.ll_district, R2.id.clean})
  public void onViewClicked(View view) {
    if (view.getId() == R.id.ll_district) {
      // Passes the current dial code to the picker; the result returns through onActivityResult
      // with request 1.
      startActivityForResult(
          new Intent(this, CountrySelectActivity.class).putExtra("code", mTvDistrict.getText().toString()), 1);
    } else if (view.getId() == R.id.clean) {
      // Clearing triggers the text watcher, which hides this button and disables next.
      mEtMobile.setText("");
    }
  }
}
