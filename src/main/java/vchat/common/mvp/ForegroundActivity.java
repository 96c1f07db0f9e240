/*
 * Ties screen setup and teardown together. onCreate runs in a fixed order, and onDestroy detaches
 * every presenter before unbinding the views. Extra presenters are kept in a list and looked up by
 * class. The main presenter is optional. Subclasses supply the layout and the presenter, and hook
 * in through init and onCreateExtendPresenters.
 */
package vchat.common.mvp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the screens: sets the layout, binds its views, colours the status bar, creates and
 * attaches the presenter (and any extra presenters), then calls {@link #init(Bundle)}.
 */
public abstract class ForegroundActivity<P extends ForegroundPresenter> extends AppCompatActivity {
    protected P presenter;
    private final List<ForegroundPresenter> extendPresenters = new ArrayList<>();
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which finds the annotated views in it.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        int color = getStatusBarColorRes();
        // 0 means no colour resource, so the theme's status bar colour stays.
        if (color != 0) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, color));
        }
        // Applied to every screen; a subclass returns false from light() to get light icons on a
        // dark bar.
        BarUtils.setStatusBarLightMode(this, light());
        presenter = createPresenter();
        // A null presenter is allowed: the screen then has none, and onDestroy skips it.
        if (presenter != null) {
            presenter.attachView(this);
        }
        onCreateExtendPresenters();
        // init runs last, so it can use the bound views and the attached presenters.
        init(savedInstanceState);
    }

    protected abstract int getLayoutId();

    @Nullable
    protected abstract P createPresenter();

    /** Runs once the views are bound and the presenters attached. */
    protected void init(Bundle savedInstanceState) {
    }

    /** The status bar colour resource; 0 leaves the theme's. */
    protected int getStatusBarColorRes() {
        return 0;
    }

    /** Whether the status bar shows dark icons, for a light page. */
    protected boolean light() {
        return true;
    }

    /** Lets the page run under the status bar, which becomes transparent. */
    protected void expandActivity(int mode) {
        // LAYOUT_FULLSCREEN draws the content under the status bar, and LAYOUT_STABLE keeps the
        // insets steady when the bars show or hide.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** Place to register extra presenters with {@link #registerExtendPresenter}. */
    protected void onCreateExtendPresenters() {
    }

    protected void registerExtendPresenter(ForegroundPresenter extra) {
        // Attached at once and detached in onDestroy together with the main presenter.
        extra.attachView(this);
        extendPresenters.add(extra);
    }

    /**
     * Returns the first registered presenter that is an instance of type, subclasses included, or
     * null. When several match, registration order decides.
     */
    public <T> T getExtendPresenter(Class<T> type) {
        for (ForegroundPresenter extra : extendPresenters) {
            if (type.isInstance(extra)) {
                return type.cast(extra);
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        for (ForegroundPresenter extra : extendPresenters) {
            extra.detachView();
        }
        // Views are unbound only after the presenters have let go of them.
        unbinder.unbind();
        super.onDestroy();
    }
}
