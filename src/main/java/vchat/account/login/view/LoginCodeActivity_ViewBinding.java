/*
 * Looks up the login code screen's views in the source and assigns them to the activity's fields.
 * It also wires the resend row to onViewClicked through a debouncing listener. The resend view is
 * kept here so unbind can remove its listener after nulling the fields. unbind may run only once,
 * since it clears the target first.
 */
package vchat.account.login.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innotech.deercommon.ui.FaceToolbar;

import vchat.account.R;
import vchat.common.widget.IdentifyingCodeView;

/** Binds this screen's views and the resend click. unbind() reverses every step once. */
public class LoginCodeActivity_ViewBinding implements Unbinder {
  private LoginCodeActivity target;

  private View viewResend;

  @UiThread
  public LoginCodeActivity_ViewBinding(final LoginCodeActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, which is why the error message names
    // both.
    view = Utils.findRequiredView(source, R.id.ll_resend, "field 'mLlResend' and method 'onViewClicked'");
    target.mLlResend = Utils.castView(view, R.id.ll_resend, "field 'mLlResend'", LinearLayout.class);
    // Kept because unbind nulls the activity's field but must still remove the listener from this
    // view.
    viewResend = view;
    // The debouncing listener drops taps that come in quick succession, so a burst of taps
    // triggers one resend.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvResend = Utils.findRequiredViewAsType(source, R.id.tv_resend, "field 'mTvResend'", TextView.class);
    target.mIcv = Utils.findRequiredViewAsType(source, R.id.icv, "field 'mIcv'", IdentifyingCodeView.class);
    target.sentMobile = Utils.findRequiredViewAsType(source, R.id.sent_mobile, "field 'sentMobile'", TextView.class);
    target.faceToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'faceToolbar'", FaceToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlResend = null;
    target.mTvResend = null;
    target.mIcv = null;
    target.sentMobile = null;
    target.faceToolbar = null;

    viewResend.setOnClickListener(null);
    viewResend = null;
  }
}
