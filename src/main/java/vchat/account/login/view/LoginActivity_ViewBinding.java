/*
 * Wires LoginActivity's annotated fields and click handler to views found in the given source.
 * Five fields are looked up and assigned, and five clickable views get debouncing listeners that
 * all call onViewClicked. The click views are kept so that unbind can detach their listeners.
 * unbind clears every reference and may run only once.
 */
package vchat.account.login.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vchat.account.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null to mark the binding as cleared.
   */
  private LoginActivity target;

  private View viewFacebook;

  private View viewGoogle;

  private View viewPhone;

  private View viewPrivacyPolicy;

  private View viewAgreement;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if the id is absent or, for the typed ones, if the view has
    // another type; the quoted text names the field or method in that message.
    target.checkProtocl = Utils.findRequiredViewAsType(source, R.id.check_protocol, "field 'checkProtocl'", CheckBox.class);
    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'loginLayout'", LinearLayout.class);
    target.navigation = Utils.findRequiredView(source, R.id.navigation, "field 'navigation'");
    target.phonenumberLayout = Utils.findRequiredViewAsType(source, R.id.phonenumber_layout, "field 'phonenumberLayout'", RelativeLayout.class);
    target.phonenumberClose = Utils.findRequiredViewAsType(source, R.id.phonenumber_close, "field 'phonenumberClose'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.facebook, "method 'onViewClicked'");
    viewFacebook = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.google, "method 'onViewClicked'");
    viewGoogle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone, "method 'onViewClicked'");
    viewPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'onViewClicked'");
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onViewClicked'");
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkProtocl = null;
    target.loginLayout = null;
    target.navigation = null;
    target.phonenumberLayout = null;
    target.phonenumberClose = null;

    // Listeners are removed so that these views no longer hold callbacks referring to the
    // activity.
    viewFacebook.setOnClickListener(null);
    viewFacebook = null;
    viewGoogle.setOnClickListener(null);
    viewGoogle = null;
    viewPhone.setOnClickListener(null);
    viewPhone = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;
  }
}
