/*
 * Wires LoginMobileActivity's fields and click handlers to views found in a source view. Each
 * field is looked up by id, and a required view that is missing or of the wrong type fails the
 * binding. The clean button and the district row both forward clicks to onViewClicked through
 * debouncing listeners. unbind clears the fields and listeners and may run only once.
 */
package vchat.account.login.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innotech.deercommon.ui.FaceToolbar;

import vchat.account.R;

public class LoginMobileActivity_ViewBinding implements Unbinder {
  private LoginMobileActivity target;

  private View viewClean;

  private View viewDistrict;

  @UiThread
  public LoginMobileActivity_ViewBinding(final LoginMobileActivity target, View source) {
    this.target = target;

    View view;
    // The quoted field names only label the error raised when a view is missing or of the wrong
    // type.
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mEtMobile'", EditText.class);
    target.mTvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'mTvNext'", TextView.class);
    target.mTvDistrict = Utils.findRequiredViewAsType(source, R.id.tv_district, "field 'mTvDistrict'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clean, "field 'clean' and method 'onViewClicked'");
    target.clean = Utils.castView(view, R.id.clean, "field 'clean'", ImageView.class);
    viewClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.faceToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'faceToolbar'", FaceToolbar.class);
    view = Utils.findRequiredView(source, R.id.ll_district, "method 'onViewClicked'");
    viewDistrict = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginMobileActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtMobile = null;
    target.mTvNext = null;
    target.mTvDistrict = null;
    target.clean = null;
    target.faceToolbar = null;

    // The listener views are kept in fields so their click listeners can be removed here.
    viewClean.setOnClickListener(null);
    viewClean = null;
    viewDistrict.setOnClickListener(null);
    viewDistrict = null;
  }
}
