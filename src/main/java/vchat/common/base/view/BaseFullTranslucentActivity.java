/*
 * onCreate clears the status bar color and attaches the presenter that createPresenter builds.
 * onDestroy detaches it before the activity is torn down. A null presenter is allowed and skips
 * both steps.
 */
package vchat.common.base.view;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import vchat.common.mvp.ForegroundPresenter;

/**
 * A screen drawn over the one below it (translucent theme, transparent status bar), with a
 * presenter attached from onCreate to onDestroy. Subclasses set their own layout.
 */
public abstract class BaseFullTranslucentActivity<P extends ForegroundPresenter> extends AppCompatActivity {
    protected P mPresenter;

    @Nullable
    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // The presenter's raw type takes this activity as its view, hence the unchecked
            // suppression.
            mPresenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
