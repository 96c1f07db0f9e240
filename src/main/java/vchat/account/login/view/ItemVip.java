/*
 * A compound row that inflates its own layout into this LinearLayout, binds a title text and an
 * action text, and sets the title from the contentStr XML attribute. Tapping the action logs an
 * analytics event and opens the vip center web page, and setTitle and setActionTitle replace
 * either text later.
 */
package vchat.account.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vchat.account.R;
import vchat.account.R2;
import vchat.common.analytics.Analytics;
import vchat.common.manager.LocalH5Provider;

public class ItemVip extends LinearLayout {

  private Context context;

  @BindView(R2.id.iv_vip)
  AppCompatTextView content;
  @BindView(R2.id.tv_action)
  AppCompatTextView vipCharge;

  public ItemVip(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs, 0);
  }

  private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
    this.context = context;
    inflate(context, R.layout.layout_item_vip, this);
    // Must follow inflate, because binding looks the two text views up among the children that
    // inflate just added.
    ButterKnife.bind(this);
    // Attributes are read from the ItemMine styleable; without contentStr in the XML the title
    // keeps the text the layout gives it.
    TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ItemMine, defStyleAttr, 0);
    if (attributes != null) {
      attributes.hasValue(R.styleable.ItemMine_imageSrc);
      if (attributes.hasValue(R.styleable.ItemMine_contentStr)) {
        String title = attributes.getString(R.styleable.ItemMine_contentStr);
        setTitle(title);
      }
      attributes.recycle();
    }

    // The context kept in initView is the one passed to openPage here.
    vipCharge.setOnClickListener(v -> {
      Analytics.getInstance().logEvent("42");
      LocalH5Provider.getInstance().openPage(ItemVip.this.context, "Vip Center", "?from=3");
    });
  }

  public void setActionTitle(String title) {
    vipCharge.setText(title);
  }

  public ItemVip(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs, defStyleAttr);
  }

  public void setTitle(String title) {
    content.setText(title);
  }
}
