/*
 * Connects MineFragment's annotated fields to views in the inflated layout and routes taps on ten
 * views to onViewClicked. The constructor looks up each view by id; Utils.findRequiredView fails
 * with an exception naming the field or method when an id is missing, and the cast helpers fail
 * when the view has the wrong type. The views that carry listeners are also kept in this object so
 * unbind can detach them. unbind clears the fragment's fields and those listeners, and it may
 * succeed only once.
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

import vchat.account.R;
import vchat.common.widget.UserAvatarView;
import vchat.common.widget.UserNameView;
import vchat.common.widget.customview.MarqueeTextView;
import vchat.common.widget.customview.MyDiamondView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as already cleared.
   */
  private MineFragment target;

  /**
   * These fields hold each clicked view only so unbind can remove its listener; fragment fields
   * alone would not cover iv_arrow, task_center, wallet, setting and mcn_feedback.
   */
  private View mcnFeedbackView;

  private View arrowView;

  private View settingView;

  private View personHomeView;

  private View taskCenterView;

  private View recommendView;

  private View setMyCostView;

  private View whatsAppView;

  private View visitorView;

  private View walletView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Reused for each view that is both a field and a click target, so one lookup serves both
    // roles.
    View view;
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", UserAvatarView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", UserNameView.class);
    target.ID = Utils.findRequiredViewAsType(source, R.id.ID, "field 'ID'", TextView.class);
    target.constellation = Utils.findRequiredViewAsType(source, R.id.constellation, "field 'constellation'", TextView.class);
    target.itemVip = Utils.findRequiredViewAsType(source, R.id.item_vip, "field 'itemVip'", ItemVip.class);
    view = Utils.findRequiredView(source, R.id.recommend, "field 'mRecommend' and method 'onViewClicked'");
    // castView checks that the view found above is an ItemMine before assigning it.
    target.mRecommend = Utils.castView(view, R.id.recommend, "field 'mRecommend'", ItemMine.class);
    recommendView = view;
    // DebouncingOnClickListener drops a click that arrives before its shared debounce resets, so a
    // burst of taps across these views reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewRecommend = Utils.findRequiredView(source, R.id.view_recommend, "field 'viewRecommend'");
    view = Utils.findRequiredView(source, R.id.visitor, "field 'itemVisitor' and method 'onViewClicked'");
    target.itemVisitor = Utils.castView(view, R.id.visitor, "field 'itemVisitor'", ItemMine.class);
    visitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_my_cost, "field 'setMyCost' and method 'onViewClicked'");
    target.setMyCost = Utils.castView(view, R.id.set_my_cost, "field 'setMyCost'", ItemMine.class);
    setMyCostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewSetMyCost = Utils.findRequiredView(source, R.id.view_set_my_cost, "field 'viewSetMyCost'");
    target.my_diamond_view = Utils.findRequiredViewAsType(source, R.id.my_diamond_view, "field 'my_diamond_view'", MyDiamondView.class);
    target.viewVip = Utils.findRequiredViewAsType(source, R.id.view_vip, "field 'viewVip'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_whatsapp, "field 'tv_whatsapp' and method 'onViewClicked'");
    target.tv_whatsapp = Utils.castView(view, R.id.tv_whatsapp, "field 'tv_whatsapp'", MarqueeTextView.class);
    whatsAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_home_view, "field 'mPersonHomeView' and method 'onViewClicked'");
    target.mPersonHomeView = Utils.castView(view, R.id.person_home_view, "field 'mPersonHomeView'", TextView.class);
    personHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_arrow gets a click handler but no fragment field; the string names only the method for
    // the error message.
    view = Utils.findRequiredView(source, R.id.iv_arrow, "method 'onViewClicked'");
    arrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.task_center, "method 'onViewClicked'");
    taskCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wallet, "method 'onViewClicked'");
    walletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'onViewClicked'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mcn_feedback, "method 'onViewClicked'");
    mcnFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind fails here rather than running the clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so a failure part way through still counts as unbound.
    this.target = null;

    // Nulling the fragment's fields lets code such as onResume's null check see that the views are
    // gone.
    target.avatar = null;
    target.name = null;
    target.ID = null;
    target.constellation = null;
    target.itemVip = null;
    target.mRecommend = null;
    target.viewRecommend = null;
    target.itemVisitor = null;
    target.setMyCost = null;
    target.viewSetMyCost = null;
    target.my_diamond_view = null;
    target.viewVip = null;
    target.tv_whatsapp = null;
    target.mPersonHomeView = null;

    // Each listener captures target, so removing them stops the views from holding the fragment
    // after unbind.
    recommendView.setOnClickListener(null);
    recommendView = null;
    visitorView.setOnClickListener(null);
    visitorView = null;
    setMyCostView.setOnClickListener(null);
    setMyCostView = null;
    whatsAppView.setOnClickListener(null);
    whatsAppView = null;
    personHomeView.setOnClickListener(null);
    personHomeView = null;
    arrowView.setOnClickListener(null);
    arrowView = null;
    taskCenterView.setOnClickListener(null);
    taskCenterView = null;
    walletView.setOnClickListener(null);
    walletView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    mcnFeedbackView.setOnClickListener(null);
    mcnFeedbackView = null;
  }
}
