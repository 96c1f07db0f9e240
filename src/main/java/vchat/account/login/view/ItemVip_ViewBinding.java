/*
 * Assigns ItemVip's content and vipCharge fields from views found under the source. Binding fails
 * if either view is missing or has the wrong type. unbind sets both fields back to null.
 */
package vchat.account.login.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vchat.account.R;

/** Binds ItemVip's annotated fields to the views of layout_item_vip; unbind clears them. */
public class ItemVip_ViewBinding implements Unbinder {
  private ItemVip target;

  @UiThread
  public ItemVip_ViewBinding(ItemVip target) {
    // With no separate source, the views are looked up inside the item itself.
    this(target, target);
  }

  @UiThread
  public ItemVip_ViewBinding(ItemVip target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'content'", AppCompatTextView.class);
    target.vipCharge = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'vipCharge'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemVip target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.vipCharge = null;
  }
}
